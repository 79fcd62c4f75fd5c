package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A member (customer) of the shop. Amounts (balance, debtFee, creditLine) are in fen. sex is 1
 * for a man, 2 for a woman; type selects the member badge; path 3 marks a member taken over from
 * the old system. merchantId is the store the member belongs to.
 */
public class MemberBean implements Serializable {

    private IdBean userId;
    private IdBean merchantId;
    private String name;
    private String phone;
    private String fixedPhone;
    private int sex;
    private String birth;
    private String city;
    private String district;
    private String serviceRegion;
    private String address;
    private String note;
    private List<String> tag;
    private int type;
    private int path;
    private long balance;
    private long debtFee;
    private long creditLine;
    private WxInfoBean wxInfo;

    public IdBean getUserId() {
        return userId;
    }

    public IdBean getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public int getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getServiceRegion() {
        return serviceRegion;
    }

    /**
     * The street address, or "" when there is none: the detail screens append it to the other
     * address parts as it is.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    /**
     * City, district and building region joined, without the street address; missing parts are
     * left out, so the result is never null.
     */
    public String getAllAddress() {
        return (city == null ? "" : city) + (district == null ? "" : district)
                + (serviceRegion == null ? "" : serviceRegion);
    }

    public String getNote() {
        return note;
    }

    public List<String> getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getPath() {
        return path;
    }

    public long getBalance() {
        return balance;
    }

    public long getDebtFee() {
        return debtFee;
    }

    public long getCreditLine() {
        return creditLine;
    }

    public WxInfoBean getWxInfo() {
        return wxInfo;
    }
}
