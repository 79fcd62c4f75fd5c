/*
 * Bundles a note with a list of audio entries, both set once in the constructor. The class has no
 * getters or setters.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

public class EextalBean implements Serializable {

    private String note;
    private List<AudioBean> audioBeanList;

    public EextalBean(List<AudioBean> audioBeanList, String note) {
        this.audioBeanList = audioBeanList;
        this.note = note;
    }
}
