/*
 * Carries one order as a Serializable data holder: ids, contact, phone and address parts, fee and
 * discount amounts as longs, card and coupon details, clothes, image lists, timestamps and status
 * values. Almost every member is a plain getter or setter over its own field. A few getters do
 * more. getOrderStartTime, getOrderEndTime, getCreateTime and getClothes return a new empty object
 * instead of null, and getPhone returns a placeholder. getAddress assembles a display address and
 * fills null parts with empty strings, while getOriginalMid falls back to a merchant id read
 * through SPUtils.
 */
package com.gallerel.xiyijiang.bean;

import android.content.Context;

import com.gallerel.xiyijiang.utils.SPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fee fields such as price, realFee, divFee, urgentFee and the visit, account and card fees are
 * separate longs returned as stored; nothing in this class adds them up, checks that they agree or
 * recomputes cashNeedPayFee from them.
 */
public class OrdersBean implements Serializable {
	/**
	 * The two image lists are returned exactly as stored, so they can be null and edits to them
	 * reach the bean, unlike getClothes, which never returns null.
	 */
	private List<FlawImgBwan> autograph;
	private List<FlawImgBwan> clothesImg;
    private int payType;
    private int rechargeType;
    private IdBean merchantId;
    private IdBean employeeId;//记得判断
    private String city;//  市
    private String serviceRegion;//  区
    
    private long onVisitFee;//上门费
    
    private String onAccountDesc;      //挂帐规则（xx满xx）
    
    private long onAccountFee;      //挂帐金额
    private long cardRealPayFee;    //次卡抵抗金额
    
    private boolean isUrgent;
    private long urgentFee;

    /**订单返回参数*/
    private CReceivedTimeBean cReceivedTime;		//交件时间
    private String desc;			//描述
    private String getCode;			//提货码
    private int compensateType;  //赔付类型
    /**
     * compensateFee and compensateMoney are two independent fields with their own accessors;
     * setting one leaves the other unchanged.
     */
    private long compensateFee;//赔付金额
    private List<ClothesBean> clothes;			//衣物
    
    private String compensateDesc;//赔付描述
    private long compensateMoney;//赔付金额

    private String cancelReason;		//取消原因
    private long couponDiscountMoney;
    
    private long discountMoney;		//优惠金额
    
    private long discountVisitFee;//上门费中优惠金额
    
    private long cashNeedPayFee;//应付金额
    
    private int compensateCount;		//赔付数量
    
    private String contact;			//联系人
    private String orderNote;			//订单备注
    
    private float discount;			//折扣
    
    private int cardSubCount;			//次卡抵扣次数
    private int writeOffPayType;			//核销支付类型
    private String discountName;	//折扣名称

    private String gatherNote;//点数备注
    private CreateTimeBean cancelTime;		//取消时间
    private String deviceNo;  //设备编号，
    private int cardType;  //订单中的折扣卡类型
    
    private CreateTimeBean createTime;		//创建时间
    private CreateTimeBean orderStartTime;
    private CreateTimeBean orderEndTime;
    private long orderNo;		//订单号
    private long price;		//订单金额
    private long realFee;
    private long divFee;  
    private int status;		//订单状态  
    private String billingNote;// 衣还衣原衣备注

    public int getCompensateType() {
		return compensateType;
	}
	public void setCompensateType(int compensateType) {
		this.compensateType = compensateType;
	}
	/**
	 * Only a getter exists; it returns the stored list itself, which may be null, and any change a
	 * caller makes to it shows in the bean.
	 */
	private List<Integer> statusLog;
    public List<Integer> getStatusLog() {
		return statusLog;
	}
	public long getRealFee() {
		return realFee;
	}
	public List<FlawImgBwan> getClothesImg() {
		return clothesImg;
	}
	public void setClothesImg(List<FlawImgBwan> clothesImg) {
		this.clothesImg = clothesImg;
	}
	/**
	 * Wraps the plain id string in a new IdBean, so that getOriginalMid reads it back through
	 * get$oid instead of taking its fallback path.
	 */
	public void setOriginalMid(String originalMid) {
		this.originalMid= new IdBean(originalMid);
	}
	/**
	 * Uses the id set on this order when there is one; only when originalMid is null does it read
	 * the "merchantId" entry through SPUtils.get, with an empty-string default cast to String,
	 * which is the only reason a Context is needed.
	 */
	public String getOriginalMid(Context context) {
		if(originalMid!=null)
			return originalMid.get$oid();
		else
			return (String) SPUtils.get(context,"merchantId",""); 
	}
	public long getCardRealPayFee() {
		return cardRealPayFee;
	}
	public boolean isInQrPage() {
		return inQrPage;
	}
	public String getGatherNote() {
		return gatherNote;
	}
	public int getCompensateCount() {
		return compensateCount;
	}
	public int getCardSubCount() {
		return cardSubCount;
	}
	public int getCardType() {
		return cardType;
	}

	public String getOrderNote() {
		return orderNote;
	}

	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	public int getWriteOffPayType() {
		return writeOffPayType;
	}

	public long getUrgentFee() {
		return urgentFee;
	}

	public void setUrgentFee(long urgentFee) {
		this.urgentFee = urgentFee;
	}

	public boolean isUrgent() {
		return isUrgent;
	}

	public void setUrgent(boolean urgent) {
		isUrgent = urgent;
	}

	public String getBillingNote() {
		return billingNote;
	}
	public long getDivFee() {
		return divFee;
	}

	public void setDivFee(long divFee) {
		this.divFee = divFee;
	}

	public List<FlawImgBwan> getAutograph() {
		return autograph;
	}

	public void setAutograph(List<FlawImgBwan> autograph) {
		this.autograph = autograph;
	}

	public int getBillingMode() {
		return billingMode;
	}

	public void setBillingMode(int billingMode) {
		this.billingMode = billingMode;
	}

	private int billingMode;//衣还衣模式(0: 不开启, 1：单件计费，2：重量计费) 
    private String aboutClothesNum;//衣物编号


	public String getAboutClothesNum() {
		return aboutClothesNum;
	}

	public void setAboutClothesNum(String aboutClothesNum) {
		this.aboutClothesNum = aboutClothesNum;
	}

	public CreateTimeBean getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(CreateTimeBean finishTime) {
        this.finishTime = finishTime;
    }

    public CreateTimeBean getReceiveClothesTime() {
        return receiveClothesTime;
    }

    public void setReceiveClothesTime(CreateTimeBean receiveClothesTime) {
        this.receiveClothesTime = receiveClothesTime;
    }

    private CreateTimeBean finishTime;  //结账时间
    private CreateTimeBean receiveClothesTime;

    /**
     * visitFeeModify and onVisitFeeBak are kept only as set; nothing here copies onVisitFee into
     * the backup or raises the flag when setOnVisitFee runs.
     */
    private boolean visitFeeModify;
    private long onVisitFeeBak;
    
    public boolean isVisitFeeModify() {
		return visitFeeModify;
	}

	public void setVisitFeeModify(boolean visitFeeModify) {
		this.visitFeeModify = visitFeeModify;
	}

	public long getOnVisitFeeBak() {
		return onVisitFeeBak;
	}

	public void setOnVisitFeeBak(long onVisitFeeBak) {
		this.onVisitFeeBak = onVisitFeeBak;
	}
	
	private int subCashType;

	public int getSubCashType() {
		return subCashType;
	}

	public void setSubCashType(int subCashType) {
		this.subCashType = subCashType;
	}

	public long getCouponDiscountMoney() {
		return couponDiscountMoney;
	}

	public void setCouponDiscountMoney(long couponDiscountMoney) {
		this.couponDiscountMoney = couponDiscountMoney;
	}

	/**
     * 是否在扫码页面扎账过
     */
    private boolean inQrPage;
    
    
    private IdBean cardId;		//折扣卡id
    private IdBean couponId;		//优惠券id
    
    
    
    private String cardName;		//折扣卡名称
    private String couponName;		//优惠券名称
    private List<Double> cardDiscount;//优惠折扣
    
   public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public List<Double> getCardDiscount() {
		return cardDiscount;
	}

	public void setCardDiscount(List<Double> cardDiscount) {
		this.cardDiscount = cardDiscount;
	}

	public long getCashNeedPayFee() {
		return cashNeedPayFee;
	}

	private int settlingMethod;
    public int getSettlingMethod() {
		return settlingMethod;
	}

	public void setSettlingMethod(int settlingMethod) {
		this.settlingMethod = settlingMethod;
	}

	public IdBean getCardId() {
		return cardId;
	}

	public void setCardId(IdBean cardId) {
		this.cardId = cardId;
	}

	public IdBean getCouponId() {
		return couponId;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getPathFlag() {
		return pathFlag;
	}

	/**2 ： 门店代下单  回炉订单*/
    private int pathFlag;
    
    /**
     * Returns a fresh empty CreateTimeBean when no start time is set, without storing it, so
     * callers never see null, but each call gives a new object and edits to that placeholder are
     * lost.
     */
    public CreateTimeBean getOrderStartTime() {
    	return orderStartTime == null ? new CreateTimeBean() :orderStartTime;
    }

    /**
     * Same unstored empty fallback as getOrderStartTime, applied to orderEndTime.
     */
    public CreateTimeBean getOrderEndTime() {
    	return orderEndTime == null ? new CreateTimeBean() :orderEndTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public CreateTimeBean getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(CreateTimeBean cancelTime) {
        this.cancelTime = cancelTime;
    }

    private boolean read;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public long getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(long discountMoney) {
        this.discountMoney = discountMoney;
    }

    public long getOnAccountFee() {
        return onAccountFee;
    }

    public String getOnAccountDesc() {
        return onAccountDesc;
    }

    public long getDiscountVisitFee() {
        return discountVisitFee;
    }

    public String getDiscountName() {
        return discountName;
    }

    public long getCompensateFee() {
        return compensateFee;
    }

    public void setCompensateFee(long compensateFee) {
        this.compensateFee = compensateFee;
    }

    public long getCompensateMoney() {
        return compensateMoney;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }


    public long getOnVisitFee() {
        return onVisitFee;
    }

    public void setOnVisitFee(long onVisitFee) {
        this.onVisitFee = onVisitFee;
    }

    private int payFlag;  //支付状态 0 未支付 1 已支付

    public String getGetCode() {
        return getCode;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    private IdBean originalMid;

    private IdBean userId;
    private String phone;				//对方电话
    private String address;				//地址
    private String district;

    public IdBean getUserId() {
        return userId;
    }

    public void setUserId(IdBean userId) {
        this.userId = userId;
    }

    /**
     * Returns the placeholder text 无 for a missing phone, so callers cannot tell a null number
     * from that literal; toString still prints the raw null.
     */
    public String getPhone() {
    	if(phone==null)
    		return "无";
    	return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the raw street field without the city, district and region that getAddress adds; it
     * is null until set, unless getAddress has already run and replaced null with an empty string.
     */
    public String getActualAddress() {
        return address;
    }
    /**
     * Builds a display address by joining city, district, serviceRegion and address. Each of the
     * four that is null is overwritten with an empty string in the bean itself, so this getter
     * changes what later getters and toString show. A serviceRegion equal to 其它 is left out: with
     * city A, district B and address C, that region gives ABC, while region D gives ABDC.
     */
    public String getAddress() {
    	if(city==null)
    		city="";
    	if(district==null)
    		district="";
    	if(address==null)
    		address="";
    	if(serviceRegion==null)
    		serviceRegion="";
        if(serviceRegion!=null&&serviceRegion.equals("其它"))
        	return city+district+address;
        else
        	return city+district+serviceRegion+address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    private IdBean _id;
    private int deliverType;  //配送方式

    /**
     * Writes the same cReceivedTime field as setCReceivedTime; the two setters differ only in the
     * case of the c.
     */
    public void setcReceivedTime(CReceivedTimeBean cReceivedTime) {
        this.cReceivedTime = cReceivedTime;
    }

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public IdBean getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(IdBean employeeId) {
        this.employeeId = employeeId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * Same unstored empty fallback as getOrderStartTime, used when createTime is null.
     */
    public CreateTimeBean getCreateTime() {
        return createTime==null? new CreateTimeBean():createTime;
    }

    public void setCreateTime(CreateTimeBean createTime) {
        this.createTime = createTime;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CReceivedTimeBean getCReceivedTime() {
        return cReceivedTime;
    }

    public void setCReceivedTime(CReceivedTimeBean cReceivedTime) {
        this.cReceivedTime = cReceivedTime;
    }

    /**
     * When no list is set, returns a new empty ArrayList that is not kept, so items added to it
     * never reach the bean; setClothes must attach a list first. A list that is set is returned
     * itself, so changes to it do reach the bean.
     */
    public List<ClothesBean> getClothes() {
        return clothes==null?new ArrayList<ClothesBean>():clothes;
    }

    public void setClothes(List<ClothesBean> clothes) {
        this.clothes = clothes;
    }

    public String getCompensateDesc() {
        return compensateDesc;
    }

    public void setCompensateDesc(String compensateDesc) {
        this.compensateDesc = compensateDesc;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    /**
     * Prints only part of the state and reads fields directly, bypassing the getters. A missing
     * phone therefore shows as null rather than 无, and missing times show as null rather than
     * placeholders. Card, coupon, image and most fee fields are not printed.
     */
    @Override
    public String toString() {
        return "OrdersBean{" +
                "orderStartTime=" + orderStartTime +
                ", orderEndTime=" + orderEndTime +
                ", desc='" + desc + '\'' +
                ", city='" + city + '\'' +
                ", serviceRegion='" + serviceRegion + '\'' +
                ", cancelReason='" + cancelReason + '\'' +
                ", cancelTime=" + cancelTime +
                ", read=" + read +
                ", discountMoney=" + discountMoney +
                ", contact='" + contact + '\'' +
                ", compensateType=" + compensateType +
                ", payFlag=" + payFlag +
                ", getCode=" + getCode +
                ", compensateDesc='" + compensateDesc + '\'' +
                ", compensateFee=" + compensateFee +
                ", rechargeType=" + rechargeType +
                ", _id=" + _id +
                ", payType=" + payType +
                ", merchantId=" + merchantId +
                ", employeeId=" + employeeId +
                ", onVisitFee=" + onVisitFee +
                ", compensateMoney=" + compensateMoney +
                ", deliverType=" + deliverType +
                ", userId=" + userId +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", district='" + district + '\'' +
                ", createTime=" + createTime +
                ", orderNo=" + orderNo +
                ", price=" + price +
                ", status=" + status +
                ", deviceNo='" + deviceNo + '\'' +
                ", cReceivedTime=" + cReceivedTime +
                ", clothes=" + clothes +
                '}';
    }
}
