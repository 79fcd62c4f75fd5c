/*
 * Immutable event carrying a single int type fixed at construction.
 */
package com.gallerel.xiyijiang.bean.event;

/**
 * 用于更新list列表的数据
 */

public class UpDataListEvent {

    private int type;

    public UpDataListEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
