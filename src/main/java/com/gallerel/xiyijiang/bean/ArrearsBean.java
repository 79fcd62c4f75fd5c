/*
 * Data holder for a list of ListBean entries. Each entry carries a debt amount and a write-off
 * amount as long values, a write-off type, an order number, a type code and a creation time. Only
 * the list and each entry's type can be replaced; the other entry fields have getters and no
 * setters.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class ArrearsBean {


    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {


        private long debtFee;
        private long writeOffFee;
        private int writeOffType;
        private String orderNo;
        private int type;
        private CreateTimeBean createTime;

        public long getDebtFee() {
            return debtFee;
        }

        public long getWriteOffFee() {
            return writeOffFee;
        }

        public int getWriteOffType() {
            return writeOffType;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CreateTimeBean getCreateTime() {
            return createTime;
        }
    }
}
