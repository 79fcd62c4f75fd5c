/*
 * Holds one coupon record: a count, fee, type and status as integers, several names and a
 * description, and IDs and times each wrapped in a small inner object holding one string. Setters
 * and getters only store and return fields, with no checks or conversions. Equality and hashing
 * both key on the coupon's own ID string, read through getCouponId().get$oid(). Two beans with the
 * same coupon ID therefore land on the same entry in a set or map, whatever their other fields
 * hold.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable{

    private String cleanName;
    private int count;
    private int fee;
    private CouponIdEntity couponId;
    private int type;
    private String serviceName;
    private UserIdEntity userId;
    private ActivityIdEntity activityId;
    private MerchantIdEntity merchantId;
    private CreateTimeEntity createTime;
    /**
     * A list of card ID wrappers. The getter hands back this same list object, so edits made
     * through it change the bean.
     */
    private List<CardIdEntity> cardId;
    private String name;
    /**
     * A separate ID wrapper from couponId; equals and hashCode ignore it.
     */
    private _idEntity _id;
    private EndTimeEntity endTime;
    private String desc;
    private int status;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setCouponId(CouponIdEntity couponId) {
        this.couponId = couponId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setUserId(UserIdEntity userId) {
        this.userId = userId;
    }

    public void setCleanName(String cleanName) {
        this.cleanName = cleanName;
    }

    public void setActivityId(ActivityIdEntity activityId) {
        this.activityId = activityId;
    }

    public void setMerchantId(MerchantIdEntity merchantId) {
        this.merchantId = merchantId;
    }

    public void setCreateTime(CreateTimeEntity createTime) {
        this.createTime = createTime;
    }

    public void setCardId(List<CardIdEntity> cardId) {
        this.cardId = cardId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(_idEntity _id) {
        this._id = _id;
    }

    public void setEndTime(EndTimeEntity endTime) {
        this.endTime = endTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFee() {
        return fee;
    }

    public CouponIdEntity getCouponId() {
        return couponId;
    }

    public int getType() {
        return type;
    }

    public String getServiceName() {
        return serviceName;
    }

    public UserIdEntity getUserId() {
        return userId;
    }

    public String getCleanName() {
        return cleanName;
    }

    public ActivityIdEntity getActivityId() {
        return activityId;
    }

    public MerchantIdEntity getMerchantId() {
        return merchantId;
    }

    public CreateTimeEntity getCreateTime() {
        return createTime;
    }

    public List<CardIdEntity> getCardId() {
        return cardId;
    }

    public String getName() {
        return name;
    }

    public _idEntity get_id() {
        return _id;
    }

    public EndTimeEntity getEndTime() {
        return endTime;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CouponBean, and
     * serializing it also serializes that bean. The same holds for every wrapper class declared
     * below.
     */
    public class CouponIdEntity implements Serializable {

        private String $oid;

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    public class UserIdEntity implements Serializable {

        private String $oid;

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    public class ActivityIdEntity implements Serializable {

        private String $oid;

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    public class MerchantIdEntity implements Serializable {

        private String $oid;

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    /**
     * Keeps the time as an unparsed string; EndTimeEntity below does the same.
     */
    public class CreateTimeEntity implements Serializable {

        private String $date;

        public void set$date(String $date) {
            this.$date = $date;
        }

        public String get$date() {
            return $date;
        }
    }

    public class CardIdEntity implements Serializable {

        private String $oid;

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    public class _idEntity implements Serializable {

        private String $oid;

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    public class EndTimeEntity implements Serializable {

        private String $date;

        public void set$date(String $date) {
            this.$date = $date;
        }

        public String get$date() {
            return $date;
        }
    }

    /**
     * Compares only the coupon ID strings. Two beans whose wrappers both hold "abc" are equal even
     * if fee, status or names differ. Null or any non-CouponBean gives false.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (!(obj instanceof CouponBean)) {
            return equal;
        }
        CouponBean contact = (CouponBean)obj;
        // Both beans must carry a couponId wrapper, and this bean's $oid must be set, before this
        // comparison runs.
        equal = this.getCouponId().get$oid().equals(contact.getCouponId().get$oid());
        return equal;
    }

    /**
     * Uses the coupon ID string's hash when it is present, so equal beans hash alike. With no
     * wrapper or no $oid it falls back to Object's identity hash.
     */
    @Override
    public int hashCode()
    {
        CouponIdEntity id = getCouponId();
        return id == null || id.get$oid() == null ? super.hashCode() : id.get$oid().hashCode();
    }
}
