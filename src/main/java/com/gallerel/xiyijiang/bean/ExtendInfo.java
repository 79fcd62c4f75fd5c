/*
 * Holds a credit line and a debt, both stored as strings rather than numbers, so they must be
 * converted before any arithmetic. Each has a getter and setter.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class ExtendInfo implements Serializable {

    private String creditLine;
    private String debt;


    public String getCreditLine() {
        return creditLine;
    }

    public void setCreditLine(String creditLine) {
        this.creditLine = creditLine;
    }

    public String getDebt() {
        return debt;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }
}
