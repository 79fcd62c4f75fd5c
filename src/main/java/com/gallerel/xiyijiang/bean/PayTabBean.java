package com.gallerel.xiyijiang.bean;

/**
 * EventBus event: the order with this id has been paid.
 */
public class PayTabBean {

    private IdBean orderId;

    public IdBean getOrderId() {
        return orderId;
    }

    public void setOrderId(IdBean orderId) {
        this.orderId = orderId;
    }
}
