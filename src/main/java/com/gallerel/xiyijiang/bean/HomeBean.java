/*
 * Describes a home screen tile: a title, integer image and background color values, a target
 * Class, and optionally a hint, tab count, flag and type. Four constructors fill different
 * subsets, and anything skipped keeps its default. For example, the four-argument form leaves hint
 * null and type 0. Only title, imageId, backgroundColor, activity and flag can change after
 * construction.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class HomeBean implements Serializable {

    private String title;
    private int imageId;
    private int backgroundColor;
    private int type;
    private String hint;

    public String getHint() {
        return hint;
    }

    public int getAllTab() {
        return allTab;
    }

    private int allTab;

    public int getType() {
        return type;
    }

    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Returns a raw Class although the field is Class<?>. The value is whatever was passed in, or
     * null for beans built with HomeBean(int).
     */
    public Class getActivity() {
        return activity;
    }

    public void setActivity(Class activity) {
        this.activity = activity;
    }

    private Class<?> activity;

    public HomeBean(String title, int imageId, int backgroundColor, Class<?> activity) {
        this.title = title;
        this.imageId = imageId;
        this.backgroundColor = backgroundColor;
        this.activity = activity;

    }

    public HomeBean(String title, int imageId, int backgroundColor, Class<?> activity, String hint) {
        this.title = title;
        this.imageId = imageId;
        this.backgroundColor = backgroundColor;
        this.activity = activity;
        this.hint = hint;
    }

    public HomeBean(String title, int imageId, int backgroundColor, Class<?> activity, int allTab, boolean flag, int type) {
        this.title = title;
        this.imageId = imageId;
        this.backgroundColor = backgroundColor;
        this.activity = activity;
        this.allTab = allTab;
        this.flag = flag;
        this.type = type;
    }

    /**
     * Sets only allTab. Title, hint and activity stay null, imageId, backgroundColor and type stay
     * 0, and flag stays false.
     */
    public HomeBean(int allTab) {
        this.allTab = allTab;
    }
}
