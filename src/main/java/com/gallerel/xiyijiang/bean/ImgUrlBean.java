package com.gallerel.xiyijiang.bean;

/**
 * Answer of an image upload: the address of the stored image.
 */
public class ImgUrlBean {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
