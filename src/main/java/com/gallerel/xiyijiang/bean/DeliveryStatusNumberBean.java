/*
 * Holds three integer counts named atShop, onVisit and other, each with a plain getter and setter;
 * all start at zero.
 */
package com.gallerel.xiyijiang.bean;

public class DeliveryStatusNumberBean {
    private int atShop;
    private int onVisit;
    private int other;

    public int getAtShop() {
        return atShop;
    }

    public void setAtShop(int atShop) {
        this.atShop = atShop;
    }

    public int getOnVisit() {
        return onVisit;
    }

    public void setOnVisit(int onVisit) {
        this.onVisit = onVisit;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }
}
