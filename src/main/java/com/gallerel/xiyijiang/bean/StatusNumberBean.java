package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Order counts grouped by order status.
 */
public class StatusNumberBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * The number of orders in one status.
     */
    public static class ListBean {
        private int status;
        private int count;

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }
}
