package com.gallerel.xiyijiang.bean;

/**
 * A count the server answers: orders waiting (appointments, orders still to photograph).
 */
public class MessageBean {

    private int count;

    public int getCount() {
        return count;
    }
}
