/*
 * Wraps a read-only list of DryCleanPriceBean items in the field dryClean.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class DryCleanPriceList {

    private List<DryCleanPriceBean> dryClean;

    public List<DryCleanPriceBean> getDryClean() {
        return dryClean;
    }
}
