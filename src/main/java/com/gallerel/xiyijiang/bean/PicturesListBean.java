package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getPhotoOrderList: the photo tasks of orders still to photograph.
 */
public class PicturesListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One photo task: its id, the order it belongs to and that order's customer.
     */
    public static class ListBean {
        private IdBean _id;
        private IdBean orderId;
        private long orderNo;
        private String contact;
        private String phone;
        private CreateTimeBean createTime;

        public IdBean get_id() {
            return _id;
        }

        public IdBean getOrderId() {
            return orderId;
        }

        public long getOrderNo() {
            return orderNo;
        }

        public String getContact() {
            return contact;
        }

        public String getPhone() {
            return phone;
        }

        public CreateTimeBean getCreateTime() {
            return createTime;
        }
    }
}
