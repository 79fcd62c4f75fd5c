package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A garment type a card, discount or coupon applies to: all of it (isAll) or only some of its
 * sub-types, each again whole or only some services and their price items.
 */
public class AvailableService implements Serializable {

    private String name;
    private boolean isAll;
    private List<SubsBean> subs;

    public String getName() {
        return name;
    }

    public boolean isIsAll() {
        return isAll;
    }

    public List<SubsBean> getSubs() {
        return subs;
    }

    /**
     * A sub-type of the garment type.
     */
    public static class SubsBean implements Serializable {
        private String name;
        private boolean isAll;
        private List<ServiceBean> service;

        public String getName() {
            return name;
        }

        public boolean isIsAll() {
            return isAll;
        }

        public List<ServiceBean> getService() {
            return service;
        }

        /**
         * A service of the sub-type with the price items it covers.
         */
        public static class ServiceBean implements Serializable {
            private String name;
            private List<DryCleanPrice> dryCleanPrice;

            public String getName() {
                return name;
            }

            public List<DryCleanPrice> getDryCleanPrice() {
                return dryCleanPrice;
            }

            /**
             * A price item (e.g. dry cleaning, ironing) by name.
             */
            public static class DryCleanPrice implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
