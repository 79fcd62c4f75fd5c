package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * The shop's hanger configuration (getMerchantHanger) or all hanger modes there are
 * (getAllHangerCode): the configuration's id and its hanger modes.
 */
public class HangBeanList {

    private IdBean id;
    private List<HangBean> hangerMode;

    public IdBean getId() {
        return id;
    }

    public List<HangBean> getHangerMode() {
        return hangerMode;
    }

    /**
     * One way of hanging clothes (type 2 uses hang points of a region), with its name and whether
     * it is the shop's default. Two modes are the same mode when their types match, whatever
     * their default flags.
     */
    public static class HangBean {
        private String name;
        private int type;
        private boolean def;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isDef() {
            return def;
        }

        public void setDef(boolean def) {
            this.def = def;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof HangBean && ((HangBean) o).type == type;
        }

        @Override
        public int hashCode() {
            return type;
        }
    }
}
