/*
 * Wraps a single IdBean with a getter and a setter.
 */
package com.gallerel.xiyijiang.bean;

public class ContainIdBean {
    private IdBean id;

    public IdBean getId() {
        return id;
    }

    public void setId(IdBean id) {
        this.id = id;
    }
}
