/*
 * Holds a read-only list of old card types, each with a discount, a name and an ID.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class OldCardTypesBean {

    List<OldCardTypes> list;

    public List<OldCardTypes> getList() {
        return list;
    }

    /**
     * A static nested class, so entries can be created without an enclosing OldCardTypesBean.
     */
    public static class OldCardTypes {
        private double discount;
        private String name;
        private IdBean _id;

        public double getDiscount() {
            return discount;
        }

        public IdBean get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
