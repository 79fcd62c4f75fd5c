package com.gallerel.xiyijiang.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One hand-over way of the shop (at the shop or on a visit): whether it is offered and whether it
 * is the preselected one. The JSON key of the latter is "default", a Java keyword.
 */
public class ShopBeanSwitch {

    private boolean on;
    @SerializedName("default")
    private boolean defaultX;

    public boolean isOn() {
        return on;
    }

    public boolean isDefaultX() {
        return defaultX;
    }
}
