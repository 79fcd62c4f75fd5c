/*
 * Serializable description of one clothing item in a request: a cleaning-method id and name, an
 * item id, three image lists, optional dry-clean and wash-effect selections, and a local count.
 * The image lists start empty and their getters never hand back null, while getListShowWashEffect
 * turns the checked wash effects into one display string.
 */
package com.gallerel.xiyijiang.bean.request;

import com.gallerel.xiyijiang.bean.DryCleanBean;
import com.gallerel.xiyijiang.bean.FlawImgBwan;
import com.gallerel.xiyijiang.bean.WashEffectBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClothesInfo implements Serializable{
    /*清洗方式 id  相当于服务类型*/
    private String cid;

    /*清洗方式 name*/
    private String name;

    /*标识单id*/
    private String id;
    /*标识照片的path*/
    private List<String> markImg =new ArrayList<>();
    /*正面照片*/
    private List<String> frontImg =new ArrayList<>();

    /*服装问题照片*/
    private List<FlawImgBwan> flawImg =new ArrayList<>();

    /*干洗服务具体服务内容*/
    private List<DryCleanBean> dryClean;
/*清洗数量*/
    private transient int count=1;

    /**
     * count is transient, so Java serialization skips it and a deserialized copy reads 0, not the
     * initial 1.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<WashEffectBean.ListBean> getWashEffectLisr() {
        return washEffectLisr;
    }

    public void setWashEffectLisr(List<WashEffectBean.ListBean> washEffectLisr) {
        this.washEffectLisr = washEffectLisr;
    }

    private List<WashEffectBean.ListBean> washEffectLisr;

    /*获得洗护效果*/
    public String getListShowWashEffect() {
        if (washEffectLisr == null) {
            return null;
        }
        // Checked titles A and B build "[A] [B] " with a trailing space; when nothing is checked
        // the empty result becomes null below, the same as for a null list.
        String rString = "";
        for (WashEffectBean.ListBean listBean : washEffectLisr) {
            if (listBean.isCheck()) {
                rString += "[" + listBean.getTitle() + "] ";
            }
        }
        if (rString == null || rString.length() == 0) {
            rString = null;
        }
        return rString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDryClean(List<DryCleanBean> dryClean) {
        this.dryClean = dryClean;
    }

    /**
     * Reads the fields directly, e.g. 2 mark, 1 flaw and 3 front images give 6.
     */
    public  int getAllImgSzie(){
        return markImg.size()+flawImg.size()+frontImg.size();
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public List<DryCleanBean> getDryClean() {
        return dryClean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * A null field yields a fresh empty list that is not stored, so additions to it are lost;
     * otherwise the live list is returned.
     */
    public List<String> getMarkImg() {
        return markImg == null ? new ArrayList<>():markImg;
    }

    public List<String> getFrontImg() {
        return frontImg==null?new ArrayList<>():frontImg;
    }

    public List<FlawImgBwan> getFlawImg() {
        return flawImg==null?new ArrayList<>():flawImg;
    }

}
