/*
 * Supplies options for the pickerview library: getPickerViewText returns payName as the text shown
 * for each entry. One constructor sets a name and type, the other a name, ID and discount. Fields
 * the chosen constructor skips stay null or zero.
 */
package com.gallerel.xiyijiang.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class HandleCardBean implements IPickerViewData {
    private String id;
    private String payName;
    private double discount;
    private int type;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public double getDiscount() {
        return discount;
    }

    public HandleCardBean(String payName, int type) {
        this.payName = payName;
        this.type = type;
    }

    public HandleCardBean(String payName, String id,double discount) {
        this.payName = payName;
        this.id = id;
        this.discount = discount;
    }


    @Override
    public String getPickerViewText() {
        return payName;
    }

}
