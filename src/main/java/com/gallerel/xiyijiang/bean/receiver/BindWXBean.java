package com.gallerel.xiyijiang.bean.receiver;

/**
 * Pushed notice about binding a member's WeChat after washing; type is the step the binding
 * reached, shown by MXCodeBindManager.
 */
public class BindWXBean {

    private int type;

    public int getType() {
        return type;
    }
}
