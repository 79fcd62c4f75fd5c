package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * A backend time, sent as {"$date": milliseconds}.
 */
public class CreateTimeBean implements Serializable {

    private long $date;

    public long get$date() {
        return $date;
    }
}
