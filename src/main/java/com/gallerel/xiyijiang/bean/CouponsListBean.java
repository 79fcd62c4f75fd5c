/*
 * Wraps a list of CouponBean records; the accessors are named couponList but read and write the
 * field coupons.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class CouponsListBean {

    private List<CouponBean> coupons;

    public List<CouponBean> getCouponList() {
        return coupons;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.coupons = couponList;
    }

}
