/*
 * Event holding a FlawImgBwan list; the list reference passed in is kept and returned as is, not
 * copied.
 */
package com.gallerel.xiyijiang.bean.event;

import com.gallerel.xiyijiang.bean.FlawImgBwan;

import java.util.List;

/*
订单界面 更新服装图片的
 */
public class UpDataOrderColtheBean {

    private List<FlawImgBwan> bitmapsFilePath;

    public UpDataOrderColtheBean(List<FlawImgBwan> bitmapsFilePath) {
        this.bitmapsFilePath = bitmapsFilePath;
    }

    public List<FlawImgBwan> getBitmapsFilePath() {
        return bitmapsFilePath;
    }
}
