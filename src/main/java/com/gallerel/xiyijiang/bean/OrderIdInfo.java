package com.gallerel.xiyijiang.bean;

/**
 * Answer of createOrder: the id of the created or updated order.
 */
public class OrderIdInfo {

    private IdBean orderId;

    public IdBean getOrderId() {
        return orderId;
    }
}
