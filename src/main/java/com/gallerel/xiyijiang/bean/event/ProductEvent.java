/*
 * Immutable event that carries one id string, read back through getId.
 */
package com.gallerel.xiyijiang.bean.event;

public class ProductEvent {

    private String id;

    public ProductEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
