package com.gallerel.xiyijiang.bean;

/**
 * A count: the server's answer for a number of orders, and the EventBus event that carries the
 * number of appointment orders to the home screen.
 */
public class NumberBean {

    private int count;

    public NumberBean(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
