/*
 * Wraps a single MCardBean that is exposed through a getter only.
 */
package com.gallerel.xiyijiang.bean;

public class CardListBean {
    private MCardBean card;

    public MCardBean getCard() {
        return card;
    }
}
