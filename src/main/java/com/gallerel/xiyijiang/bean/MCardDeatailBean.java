/*
 * Wraps a single MCardBean in the field card, with a getter and setter.
 */
package com.gallerel.xiyijiang.bean;

public class MCardDeatailBean {

    private MCardBean card;

    public MCardBean getCard() {
        return card;
    }

    public void setCard(MCardBean card) {
        this.card = card;
    }

}
