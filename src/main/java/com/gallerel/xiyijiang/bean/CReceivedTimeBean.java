package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * The time an order's clothes were received (交件时间), sent as {"$date": milliseconds}.
 */
public class CReceivedTimeBean implements Serializable {

    private long $date;

    public long get$date() {
        return $date;
    }
}
