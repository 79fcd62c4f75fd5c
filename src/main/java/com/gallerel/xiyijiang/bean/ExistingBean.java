package com.gallerel.xiyijiang.bean;

/**
 * The error answer of createMember when the phone already belongs to a member (code -2): its
 * data holds that member's user and store ids.
 */
public class ExistingBean {

    private ExistingOutBean data;

    public ExistingOutBean getData() {
        return data;
    }
}
