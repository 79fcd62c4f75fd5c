package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * A coupon: of the shop (to give to members) or held by a member (count of them). type 1 cash,
 * 2 and 4 free delivery, 3 special price, 5 discount. Amounts (fee, startUseFee) are in fen;
 * discount is in hundredths (85 shows as 8.5折). expireType 1 means it is valid effectiveDays days
 * from day effectiveTime after it is claimed, otherwise from startTime (createTime) to endTime.
 * cardName names the cards it can be combined with. choose marks the coupon picked on screen.
 */
public class CouponsBean {

    private IdBean _id;
    private String name;
    private int type;
    private int count;
    private long fee;
    private double discount;
    private long startUseFee;
    private int limitCount;
    private String desc;
    private CreateTimeBean createTime;
    private CreateTimeBean startTime;
    private CreateTimeBean endTime;
    private int expireType;
    private int effectiveTime;
    private int effectiveDays;
    private List<String> cardName;
    private List<AvailableService> availableService;
    private boolean choose;

    public IdBean get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public long getFee() {
        return fee;
    }

    public double getDiscount() {
        return discount;
    }

    public long getStartUseFee() {
        return startUseFee;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getDesc() {
        return desc;
    }

    public CreateTimeBean getCreateTime() {
        return createTime;
    }

    public CreateTimeBean getStartTime() {
        return startTime;
    }

    public CreateTimeBean getEndTime() {
        return endTime;
    }

    public int getExpireType() {
        return expireType;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public List<String> getCardName() {
        return cardName;
    }

    public List<AvailableService> getAvailableService() {
        return availableService;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
