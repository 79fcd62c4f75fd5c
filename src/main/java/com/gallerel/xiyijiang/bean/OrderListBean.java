package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getOrderListByStatus: one page of orders.
 */
public class OrderListBean {

    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }
}
