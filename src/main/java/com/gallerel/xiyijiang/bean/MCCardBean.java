/*
 * Wraps a single MCardBean in the field card, with a getter only.
 */
package com.gallerel.xiyijiang.bean;

public class MCCardBean {

    private MCardBean card;

    public MCardBean getCard() {
        return card;
    }

}
