/*
 * Pairs a worker ID with a merchant ID, both as IdBean wrappers, each with its own getter and
 * setter.
 */
package com.gallerel.xiyijiang.bean;

public class EmployeeBean {
    private IdBean workerId;
    private IdBean merchantId;

    public IdBean getWorkerId() {
        return workerId;
    }

    public void setWorkerId(IdBean workerId) {
        this.workerId = workerId;
    }

    public IdBean getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(IdBean merchantId) {
        this.merchantId = merchantId;
    }
}
