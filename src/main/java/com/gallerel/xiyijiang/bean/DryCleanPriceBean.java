/*
 * Describes a priced service item with a name, type, price, unit, note and flags, plus two IDs.
 * Each bean's identity is one ID string: the $oid of id when id is set, otherwise the $oid of
 * dcpId. Both equals and hashCode pick it the same way. getPrice falls back to compensateMoney
 * when price is zero. The tName and tprice fields are transient, so Java serialization leaves them
 * out.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class DryCleanPriceBean implements Serializable {

    private String dcName;
    private int type;
    private String name;


    /**
     * Starts false for every new bean and changes only through setCheck.
     */
    private boolean isCheck = false;
    private IdBean dcpId;
    private long price;
    private String unit;
    private String note;
    private boolean fix;
    private transient String tName;
    private long compensateMoney;

    private IdBean id;
    private boolean markTc;
    private transient long tprice;

    public void setTprice(long tprice) {
        this.tprice = tprice;
    }

    public long getTprice() {
        return tprice;
    }

    public String getUnit() {
        return unit;
    }

    public String getNote() {
        return note;
    }

    public boolean isFix() {
        return fix;
    }

    public IdBean getId() {
        return id;
    }

    public void setId(IdBean id) {
        this.id = id;
    }

    public boolean isMarkTc() {
        return markTc;
    }

    public void setMarkTc(boolean markTc) {
        this.markTc = markTc;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public IdBean getDcpId() {
        return dcpId;
    }

    public void setDcpId(IdBean dcpId) {
        this.dcpId = dcpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns compensateMoney when price is zero. With price 0 and compensateMoney 1500 it gives
     * 1500; with price 800 it gives 800, whatever compensateMoney holds.
     */
    public long getPrice() {
        return price == 0 ? compensateMoney : price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * The ID is chosen separately for each side, so a bean keyed by id can equal one keyed by
     * dcpId when the strings match. Each side needs id or dcpId set, and this side's chosen $oid
     * must not be null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DryCleanPriceBean)) {
            return false;
        }
        DryCleanPriceBean contact = (DryCleanPriceBean) obj;
        String tId;
        String cId;
        if (contact.getId() != null) {
            tId = contact.getId().get$oid();
        } else {
            tId = contact.getDcpId().get$oid();
        }
        if (getId() != null) {
            cId = getId().get$oid();
        } else {
            cId = getDcpId().get$oid();
        }
        return cId.equals(tId);
    }

    /**
     * Picks the ID the same way equals does, so equal beans share a hash; a null $oid hashes to 0.
     */
    @Override
    public int hashCode() {
        String oid = getId() != null ? getId().get$oid() : getDcpId().get$oid();
        return oid != null ? oid.hashCode() : 0;
    }
}
