package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * The shop's coupons that can be given to a member.
 */
public class CouponListBean {

    private List<CouponsBean> couponList;

    public List<CouponsBean> getCouponList() {
        return couponList;
    }
}
