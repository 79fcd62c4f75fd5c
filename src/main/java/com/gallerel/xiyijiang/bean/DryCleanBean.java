/*
 * Describes a dry-clean item by ID, name, price and type. Identity is the dcpId string alone, so
 * collections treat beans with the same dcpId as one item.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class DryCleanBean implements Serializable {
    private String dcName;
    private String dcpId;
    private long price;
    private int type;

    public DryCleanBean(String dcpId, String dcName, long price, int type) {
        this.dcpId = dcpId;
        this.dcName = dcName;
        this.price = price;
        this.type = type;
    }

    /**
     * Builds a bean holding only the ID. That is enough for equals and hashCode, for example as a
     * key to find a fuller bean in a list or set.
     */
    public DryCleanBean(String dcpId) {
        this.dcpId = dcpId;
    }

    public String getDcpId() {
        return dcpId;
    }

    public void setDcpId(String dcpId) {
        this.dcpId = dcpId;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Compares only dcpId, and this bean's dcpId must not be null. For example, new
     * DryCleanBean("a") equals a full bean with dcpId "a" at any price.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (!(obj instanceof DryCleanBean)) {
            return equal;
        }
        DryCleanBean contact = (DryCleanBean) obj;
        equal = this.dcpId.equals(contact.dcpId);
        return equal;
    }

    /**
     * Matches equals by hashing dcpId alone; a null ID hashes to 0.
     */
    @Override
    public int hashCode() {
        return dcpId == null ? 0 : dcpId.hashCode();
    }
}
