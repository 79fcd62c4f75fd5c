/*
 * Holds one order ID string in a package-visible field, with a getter and setter.
 */
package com.gallerel.xiyijiang.bean;

public class OrderPayBean {

    String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
