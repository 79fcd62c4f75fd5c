/*
 * Plain data holder for an incoming payload: two IdBean references for order and card, a nested
 * UserBean for the member, and four int fields for delivery type, pay flag, status and subtype.
 * Every field is private and moved only through matching getters and setters, with no checks or
 * conversion, so unset ints read as 0 and unset references as null. UserBean groups the member's
 * IdBean, name and phone the same way.
 */
package com.gallerel.xiyijiang.bean.jpushbean;

import com.gallerel.xiyijiang.bean.IdBean;

public class JReceiverBean {
    public static class UserBean {
        private IdBean _id;

        private String name;

        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public IdBean get_id() {
            return _id;
        }

        public void set_id(IdBean _id) {
            this._id = _id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * The int codes are stored exactly as given; this class defines none of their values.
     */
    private int deliverType;
    private IdBean orderId;
    private int payFlag;
    private int status;
    private UserBean member;
    private int subType;

    public UserBean getMember() {
        return member;
    }

    private IdBean cardId;


    public void setMember(UserBean member) {
        this.member = member;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public IdBean getCardId() {
        return cardId;
    }

    public void setCardId(IdBean cardId) {
        this.cardId = cardId;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public IdBean getOrderId() {
        return orderId;
    }

    public void setOrderId(IdBean orderId) {
        this.orderId = orderId;
    }


}
