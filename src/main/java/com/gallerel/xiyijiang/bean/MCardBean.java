/*
 * Describes a card: its IDs, names, several balances and fees held as longs, a discount, counters,
 * status and type codes, and timing values. It also carries rules, discount coupons, available
 * services and first-recharge info. Many fields have only getters, so giveBalance,
 * rechargeBalance, type, remainCount, unlimit and the period fields are read-only here. Lists and
 * nested objects are returned as stored, so edits through them change the bean.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

public class MCardBean implements Serializable {

    /**
     * _id and cardId are separate IdBean fields with their own getters; only _id has a setter.
     */
    private IdBean _id;
    private IdBean cardId;
    private String name;
    private long giveBalance;
    private CreateTimeBean createTime;
    private CreateTimeBean firstRechargeTime;
    private long rechargeBalance;
    /**
     * Held alongside giveBalance and rechargeBalance; no code here derives any one of them from
     * the others.
     */
    private long balance;
    /**
     * Stored as a double, but setDiscount takes an int, so only whole numbers can be set through
     * that setter.
     */
    private double discount;

    private int cardNo;
    private int status;
    private int cardType;
    private UserIdBean userId;
    private IdBean merchantId;

    private List<RuleBean> rule;

    /**
     * Defaults to false and changes only through setSelect; no other field depends on it.
     */
    private boolean isSelect;

    private List<DiscountBean> discountList;//折扣券列表

    private List<AvailableService> availableService;

    private FirstRechargeInfo firstRechargeInfo;


    private long renewStartFee;  //卡续费最低起充值限额

    /**
     * No setter exists, so the value stays true unless the field is written by other means.
     */
    private boolean onSale = true;    //卡是否发售  默认为true

    private int type;

    private int periodType;

    private int periodTime;

    private int remainCount;   //剩余次数

    /**
     * Read through isUnlimit next to remainCount; nothing in this class ties the two together.
     */
    private boolean unlimit;

    private String desc; //描述

    public String getDesc() {
        return desc;
    }

    public boolean isUnlimit() {
        return unlimit;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getPeriodTime() {
        return periodTime;
    }

    public int getPeriodType() {
        return periodType;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public long getRenewStartFee() {
        return renewStartFee;
    }

    public int getType() {
        return type;
    }

    public List<DiscountBean> getDiscountList() {
        return discountList;
    }

    public List<AvailableService> getAvailableService() {
        return availableService;
    }

    public FirstRechargeInfo getFirstRechargeInfo() {
        return firstRechargeInfo;
    }

    public IdBean getCardId() {
        return cardId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * Held apart from name: getName and getCardName return different fields.
     */
    private String cardName;


    public void setSelect(boolean select) {
        isSelect = select;
    }

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }


    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getCardNo() {
        return cardNo;
    }

    public void setCardNo(int cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }


    public CreateTimeBean getCreateTime() {
        return createTime;
    }

    public void setCreateTime(CreateTimeBean createTime) {
        this.createTime = createTime;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }


    public CreateTimeBean getFirstRechargeTime() {
        return firstRechargeTime;
    }

    public void setFirstRechargeTime(CreateTimeBean firstRechargeTime) {
        this.firstRechargeTime = firstRechargeTime;
    }

    public long getGiveBalance() {
        return giveBalance;
    }


    public IdBean getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(IdBean merchantId) {
        this.merchantId = merchantId;
    }

    public long getRechargeBalance() {
        return rechargeBalance;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserIdBean getUserId() {
        return userId;
    }

    public void setUserId(UserIdBean userId) {
        this.userId = userId;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    public void setRule(List<RuleBean> rule) {
        this.rule = rule;
    }
}
