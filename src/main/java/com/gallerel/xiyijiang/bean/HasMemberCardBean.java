package com.gallerel.xiyijiang.bean;

/**
 * Answer of hasMemberCard: whether the member already holds a card.
 */
public class HasMemberCardBean {

    private boolean has;

    public boolean isHas() {
        return has;
    }
}
