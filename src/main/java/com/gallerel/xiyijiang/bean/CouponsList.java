/*
 * Wraps a read-only list of CouponsBean items in the field coupons.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class CouponsList {

    private List<CouponsBean> coupons;

    public List<CouponsBean> getCoupons() {
        return coupons;
    }
}
