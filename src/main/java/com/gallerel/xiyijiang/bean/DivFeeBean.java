/*
 * Holds a single fee amount as a long, with a getter and setter.
 */
package com.gallerel.xiyijiang.bean;

public class DivFeeBean {

    private long divFee;

    public long getDivFee() {
        return divFee;
    }

    public void setDivFee(long divFee) {
        this.divFee = divFee;
    }
}
