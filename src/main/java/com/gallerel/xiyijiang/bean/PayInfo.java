package com.gallerel.xiyijiang.bean;

/**
 * Answer of a QR-code payment request: the text to show as QR code and the order it pays.
 */
public class PayInfo {

    private String payInfo;
    private IdBean orderId;

    public String getPayInfo() {
        return payInfo;
    }

    public IdBean getOrderId() {
        return orderId;
    }
}
