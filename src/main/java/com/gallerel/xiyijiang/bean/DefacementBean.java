/*
 * Carries one entry tied to an order, built in one of two shapes. One holds the order number, user
 * name, phone and a received time; the other holds a clothes item. Both shapes carry a type and an
 * order ID. Fields the chosen constructor skips stay null, and only the received time has a
 * setter.
 */
package com.gallerel.xiyijiang.bean;

public class DefacementBean {
    private String orderNo;
    private String userName;
    private String phone;
    private String orderId;
    private int type;
    private ClothesBean clothesBean;
    private CReceivedTimeBean cReceivedTime;

    public CReceivedTimeBean getcReceivedTime() {
        return cReceivedTime;
    }

    public void setcReceivedTime(CReceivedTimeBean cReceivedTime) {
        this.cReceivedTime = cReceivedTime;
    }

    public DefacementBean(String orderNo, String userName, String phone, int type, String orderId, CReceivedTimeBean cReceivedTime) {
        this.orderNo = orderNo;
        this.userName = userName;
        this.phone = phone;
        this.type = type;
        this.orderId = orderId;
        this.cReceivedTime = cReceivedTime;
    }

    /**
     * Leaves orderNo, userName, phone and cReceivedTime null, so their getters return null for
     * entries built this way.
     */
    public DefacementBean(ClothesBean clothesBean, int type, String orderId) {
        this.type = type;
        this.clothesBean = clothesBean;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public ClothesBean getClothesBean() {
        return clothesBean;
    }
}
