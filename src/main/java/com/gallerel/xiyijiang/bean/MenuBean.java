package com.gallerel.xiyijiang.bean;

/**
 * One entry of a drop-down menu: an id, the text shown and a number that goes with it (the
 * card type of a member-card entry). The cash entry has a null id and price 0.
 */
public class MenuBean {

    private String id;
    private String title;
    private double price;

    public MenuBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public MenuBean(String id, String title, double price) {
        this.id = id;
        this.title = title;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }
}
