/*
 * Event that carries, in a public field, the name of a class to close.
 */
package com.gallerel.xiyijiang.bean.event;

public class FinshEvent {

    public FinshEvent(String className) {
        this.className = className;
    }

    /**
     * 要关闭的类的名称
     */
    public String className;
}
