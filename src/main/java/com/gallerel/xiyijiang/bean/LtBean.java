/*
 * Wraps one CreateTimeBean value in the field lt, with a getter and setter.
 */
package com.gallerel.xiyijiang.bean;

public class LtBean {

    private CreateTimeBean lt;

    public CreateTimeBean getLt() {
        return lt;
    }

    public void setLt(CreateTimeBean lt) {
        this.lt = lt;
    }
}
