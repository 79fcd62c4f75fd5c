/*
 * Describes a first-recharge rule: a type code, plus a recharge fee and a give fee held as longs,
 * with a rule note and a description. Only the type and the description have setters. The note and
 * both fees are read-only here.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class FirstRechargeInfo implements Serializable {

    private String ruleNote;
    private int firstRechargeType;
    private long firstRechargeFee;
    private String firstRuleDesc;
    private long firstGiveFee;

    public String getRuleNote() {
        return ruleNote;
    }

    public int getFirstRechargeType() {
        return firstRechargeType;
    }

    public void setFirstRechargeType(int firstRechargeType) {
        this.firstRechargeType = firstRechargeType;
    }

    public long getFirstRechargeFee() {
        return firstRechargeFee;
    }

    public String getFirstRuleDesc() {
        return firstRuleDesc;
    }

    public long getFirstGiveFee() {
        return firstGiveFee;
    }

    public void setFirstRuleDesc(String firstRuleDesc) {
        this.firstRuleDesc = firstRuleDesc;
    }
}
