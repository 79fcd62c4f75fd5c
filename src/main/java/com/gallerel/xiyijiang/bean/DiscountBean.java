package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A discount of a member card or card rule and the services it applies to. discount is in
 * hundredths (85 shows as 0.85).
 */
public class DiscountBean implements Serializable {

    private double discount;
    private List<AvailableService> availableService;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public List<AvailableService> getAvailableService() {
        return availableService;
    }

    public void setAvailableService(List<AvailableService> availableService) {
        this.availableService = availableService;
    }
}
