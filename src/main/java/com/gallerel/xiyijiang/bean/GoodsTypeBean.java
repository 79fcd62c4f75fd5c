/*
 * Three nested levels describe the shop's service catalogue: each garment type holds its
 * sub-types, and each sub-type holds its services. A sub-type also carries its parent's id and
 * name, so it can be shown on its own without the enclosing type.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getServiceWithTypes: the garment types of the shop, each with its sub-types and
 * their services.
 */
public class GoodsTypeBean {

    private List<ServiceTypeBean> serviceType;

    /**
     * Returns the list itself, not a copy, so changes to it change this object; it is null when
     * never set.
     */
    public List<ServiceTypeBean> getServiceType() {
        return serviceType;
    }

    /**
     * A garment type (a tab of the intake screen).
     */
    public static class ServiceTypeBean {
        private IdBean _id;
        private String name;
        private List<SubTypeBean> subType;

        public IdBean get_id() {
            return _id;
        }

        /**
         * IdBean has no setter, so changing an id means passing a new IdBean here.
         */
        public void set_id(IdBean _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SubTypeBean> getSubType() {
            return subType;
        }

        public void setSubType(List<SubTypeBean> subType) {
            this.subType = subType;
        }

        /**
         * A sub-type with its services. parentId and parentTypeName name its garment type.
         */
        public static class SubTypeBean {
            private IdBean _id;
            private String name;
            /**
             * parentId and parentTypeName have no setters and keep the values received.
             */
            private IdBean parentId;
            private String parentTypeName;
            private List<ServiceBean> service;

            public IdBean get_id() {
                return _id;
            }

            public void set_id(IdBean _id) {
                this._id = _id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public IdBean getParentId() {
                return parentId;
            }

            public String getParentTypeName() {
                return parentTypeName;
            }

            public List<ServiceBean> getService() {
                return service;
            }

            /**
             * Replaces the whole list; the list passed in is kept, not copied.
             */
            public void setService(List<ServiceBean> service) {
                this.service = service;
            }
        }
    }
}
