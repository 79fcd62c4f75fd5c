package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * The time a record was last changed, sent as {"$date": milliseconds}.
 */
public class UpdateTimeBean implements Serializable {

    private long $date;

    public long get$date() {
        return $date;
    }
}
