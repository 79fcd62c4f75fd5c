package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One picture of a garment or order: img is the image file name (names holding "xyj_" are local
 * files not yet uploaded), with its written note, voice notes and, for a colour picture, the
 * colour c. name is the label of its kind (破损瑕疵, 颜色附件, 品牌标识). A signature carries its
 * uploaded file name in pic.
 */
public class FlawImgBwan implements Serializable {

    private String img;
    private String name;
    private String note;
    private List<AudioBaseBean> audio;
    private String c;
    private String pic;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public List<AudioBaseBean> getAudio() {
        return audio;
    }

    public String getC() {
        return c;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAudio(List<AudioBaseBean> audio) {
        this.audio = audio;
    }

    public void setC(String c) {
        this.c = c;
    }
}
