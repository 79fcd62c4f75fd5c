package com.gallerel.xiyijiang.bean;

/**
 * EventBus event about the number of orders still to photograph. type 0: count is the new
 * number; type 1: one more; type 2: ask the server again.
 */
public class PhotoStatisticBean {

    private int count;
    private int type;

    public PhotoStatisticBean(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
