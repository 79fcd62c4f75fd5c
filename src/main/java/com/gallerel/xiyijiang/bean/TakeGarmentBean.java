package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * A pushed notice about an order: its clothes are washed and ready to be taken (count garments),
 * or a photo task (taskId) was requested for it. notificationId is the id of the notification
 * shown for it, so that the notice screen can cancel it.
 */
public class TakeGarmentBean implements Serializable {

    private IdBean orderId;
    private long orderNo;
    private String name;
    private String phone;
    private int count;
    private IdBean taskId;
    private int notificationId;

    public IdBean getOrderId() {
        return orderId;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getCount() {
        return count;
    }

    public IdBean getTaskId() {
        return taskId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
