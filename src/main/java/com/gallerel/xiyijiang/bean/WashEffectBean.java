package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getWashEffect: the wash effects (洗后效果) to pick from.
 */
public class WashEffectBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One wash effect; check marks it picked on the screen.
     */
    public static class ListBean implements Serializable {
        private String title;
        private boolean check;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
