/*
 * Holds an integer mode, merchant and employee IDs as IdBean wrappers, and a list of StoreBean
 * entries. Every field has a getter and setter. getStore returns the stored list itself, so
 * changes made through it reach this bean.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class LoginBean {

    private int mode;
    private IdBean merchantId;
    private IdBean employeeId;
    private List<StoreBean> store;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public IdBean getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(IdBean merchantId) {
        this.merchantId = merchantId;
    }

    public IdBean getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(IdBean employeeId) {
        this.employeeId = employeeId;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    public void setStore(List<StoreBean> store) {
        this.store = store;
    }
}
