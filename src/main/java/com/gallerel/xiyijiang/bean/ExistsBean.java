/*
 * Holds one boolean flag, read-only here, which is false unless the field is written by other
 * means.
 */
package com.gallerel.xiyijiang.bean;

public class ExistsBean {

    private boolean exists;

    public boolean isExists() {
        return exists;
    }
}
