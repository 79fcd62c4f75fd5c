/*
 * Holds two DryCleanPriceBean references, numbered 1 and 2, each set and read independently;
 * nothing links them, and each stays null until its setter runs.
 */
package com.gallerel.xiyijiang.bean;

public class SerivceClotheBean {
    private DryCleanPriceBean dryCleanPriceBean1;
    private DryCleanPriceBean dryCleanPriceBean2;

    public void setDryCleanPriceBean1(DryCleanPriceBean dryCleanPriceBean1) {
        this.dryCleanPriceBean1 = dryCleanPriceBean1;
    }

    public void setDryCleanPriceBean2(DryCleanPriceBean dryCleanPriceBean2) {
        this.dryCleanPriceBean2 = dryCleanPriceBean2;
    }

    public DryCleanPriceBean getDryCleanPriceBean1() {
        return dryCleanPriceBean1;
    }

    public DryCleanPriceBean getDryCleanPriceBean2() {
        return dryCleanPriceBean2;
    }
}
