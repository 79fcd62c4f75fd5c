package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getMerchantFlawList: the shop's flaw names (破损瑕疵) to pick from.
 */
public class FlawBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One flaw name; check marks it picked on the screen.
     */
    public static class ListBean {
        private String name;
        private boolean check;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
