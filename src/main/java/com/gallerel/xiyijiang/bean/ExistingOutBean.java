/*
 * Holds a user ID and a merchant ID as IdBean wrappers, readable through getters only, with no
 * setters.
 */
package com.gallerel.xiyijiang.bean;

public class ExistingOutBean {

    private IdBean userId;

    public IdBean getUserId() {
        return userId;
    }

    public IdBean getMerchantId() {
        return merchantId;
    }

    private IdBean merchantId;
}
