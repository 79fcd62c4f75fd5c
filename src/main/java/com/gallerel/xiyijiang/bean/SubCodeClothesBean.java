/*
 * Describes one clothes entry: a cid, a name, a pid and a list of price options. Each option holds
 * a dcpId, a display name dcName, a long price and an int type. All values are stored and returned
 * unchanged.
 */
package com.gallerel.xiyijiang.bean;

import java.util.List;

public class SubCodeClothesBean {

    /**
     * cId : ObjectId 58e6fb099ac5561c2a9a402d
     * name : 七古印花
     * dryCleanPrice : [{"dcpId":ObjectId 58e6fb359ac5561c2a9a40f8,"price":800,"type":1,"dcName":"普服"},{"dcpId":ObjectId 58e6fb359ac5561c2a9a40f7,"price":2000,"type":2,"dcName":"精服"}]
     * pId : ObjectId 58e6fb359ac5561c2a9a40f8
     *
     * "dryCleanPrice":[
     {"_id":"59024028c50b182eda428a1e","dcpId":"59024030c50b18166c0a6048","dcName":"普洗","price":1000,"type":1},
     {"_id":"59024038edd1cf8edf3843ce","dcpId":"59024040edd1cf8edf384403","dcName":"快速","price":1000,"type":2},
     {"_id":"5902406ae21b5234ba8ffea6","dcpId":"59024070edd1cf386b3843f4","dcName":"干洗","price":2000,"type":3}]
     */

    private IdBean cid;
    private String name;
    private List<DryCleanPriceBean> dryClean;
    private IdBean pid;

    /**
     * Accessor names differ from field names: getpId and setpId use pid, getcId and setcId use
     * cid, and the dry clean accessors use dryClean.
     */
    public IdBean getpId() {
        return pid;
    }

    public void setpId(IdBean pId) {
        this.pid = pId;
    }

    public IdBean getcId() {
        return cid;
    }

    public void setcId(IdBean cId) {
        this.cid = cId;
    }



    public List<DryCleanPriceBean> getDryCleanBean() {
        return dryClean;
    }

    public void setDryCleanBean(List<DryCleanPriceBean> dryCleanPrice) {
        this.dryClean = dryCleanPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Non-static inner class, so each instance has to be created from an enclosing
     * SubCodeClothesBean. Inside this file the bare name DryCleanPriceBean resolves to this class,
     * not to the package-level one, and this is the type the dryClean list holds.
     */
    public class DryCleanPriceBean {
        /**
         * _id : ObjectId("5902406ae21b523b388ffea6")
         * dcpId : ObjectId("59024070edd1cf3b383843f4")
         * dcName : 干洗
         * price : 10000
         * type : 3
         */
        private IdBean dcpId;
        private String dcName;
        private long price;
        private int type;

        public IdBean getDcpId() {
            return dcpId;
        }

        public void setDcpId(IdBean dcpId) {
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}
