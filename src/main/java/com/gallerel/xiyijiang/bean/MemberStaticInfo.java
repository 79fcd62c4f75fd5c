/*
 * Holds four integer counts, ck, gk, sk and sum, each with a getter and setter. Nothing here
 * computes sum from the other three, so it is whatever value was stored.
 */
package com.gallerel.xiyijiang.bean;

public class MemberStaticInfo {
    private int ck;
    private int gk;
    private int sum;
    private int sk;

    public int getCk() {
        return ck;
    }

    public void setCk(int ck) {
        this.ck = ck;
    }

    public int getSk() {
        return sk;
    }

    public void setSk(int sk) {
        this.sk = sk;
    }

    public int getGk() {
        return gk;
    }

    public void setGk(int gk) {
        this.gk = gk;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
