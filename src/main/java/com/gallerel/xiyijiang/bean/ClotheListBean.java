package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * A list of garments (sent to wash, or found by wash mark).
 */
public class ClotheListBean {

    private List<ClothesBean> clothes;

    public List<ClothesBean> getClothes() {
        return clothes;
    }
}
