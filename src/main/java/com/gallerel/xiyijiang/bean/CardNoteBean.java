/*
 * Data holder for a list of ListBean records. Each record bundles amounts (fee as long, giveFee as
 * int), a count and status, identifier objects for the record, card, order, worker and rule, a
 * UserIdBean, a creation time, and text fields such as device number, order number, note, phone
 * and contact. Most fields have both accessors, but status, count, note, orderNo and _id can only
 * be read.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class CardNoteBean {


    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * No constructor sets any field, so until filled, object fields stay null and numeric fields
     * stay 0.
     */
    public static class ListBean {

        private long fee;
        private int giveFee;
        private int count;
        private int status;
        private String orderNo;

        /**
         * The record, card, order, worker and rule references all share the IdBean type, so the
         * compiler cannot tell one from another when they are passed around.
         */
        private IdBean _id;
        private IdBean cardId;
        private CreateTimeBean createTime;
        private String deviceNo;
        private IdBean orderId;
        private int type;
        private String note;

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }

        public String getNote() {
            return note;
        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * Unlike the other references, the user is a UserIdBean rather than an IdBean.
         */
        private UserIdBean userId;
        private IdBean workerId;
        private int rechargeType;
        private IdBean ruleId;
        private String phone;
        private String contact;

        public IdBean get_id() {
            return _id;
        }

        public IdBean getCardId() {
            return cardId;
        }

        public void setCardId(IdBean cardId) {
            this.cardId = cardId;
        }

        public CreateTimeBean getCreateTime() {
            return createTime;
        }

        public void setCreateTime(CreateTimeBean createTime) {
            this.createTime = createTime;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public long getFee() {
            return fee;
        }

        public void setFee(long fee) {
            this.fee = fee;
        }

        /**
         * giveFee is stored as int but read back as long, so setGiveFee accepts only int while
         * getGiveFee widens it; fee is long in both directions.
         */
        public long getGiveFee() {
            return giveFee;
        }

        public void setGiveFee(int giveFee) {
            this.giveFee = giveFee;
        }

        public IdBean getOrderId() {
            return orderId;
        }

        public void setOrderId(IdBean orderId) {
            this.orderId = orderId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public UserIdBean getUserId() {
            return userId;
        }

        public void setUserId(UserIdBean userId) {
            this.userId = userId;
        }

        public IdBean getWorkerId() {
            return workerId;
        }

        public void setWorkerId(IdBean workerId) {
            this.workerId = workerId;
        }

        public int getRechargeType() {
            return rechargeType;
        }

        public void setRechargeType(int rechargeType) {
            this.rechargeType = rechargeType;
        }

        public IdBean getRuleId() {
            return ruleId;
        }

        public void setRuleId(IdBean ruleId) {
            this.ruleId = ruleId;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
