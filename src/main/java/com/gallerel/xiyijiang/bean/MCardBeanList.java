/*
 * Wraps a read-only list of MCardBean entries in the field cards.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class MCardBeanList {

    private List<MCardBean> cards;

    public List<MCardBean> getCards() {
        return cards;
    }
}
