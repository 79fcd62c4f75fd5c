/*
 * Mutable event pairing a ClothesBean with an int position, both set through setters; left unset
 * they stay null and 0.
 */
package com.gallerel.xiyijiang.bean.event;

import com.gallerel.xiyijiang.bean.ClothesBean;

public class UpImgEvent {
    private ClothesBean cb;
    private int position;

    public ClothesBean getClothesBean() {
        return cb;
    }

    public void setClothesBean(ClothesBean cb) {
        this.cb = cb;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
