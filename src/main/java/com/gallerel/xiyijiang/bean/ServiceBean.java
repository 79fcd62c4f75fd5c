/*
 * Describes one service item: its id, owning merchant, name, a custom display name in zdyName,
 * parent and sub category ids with their names, a status int, a creation time and a list of price
 * entries. Apart from this data, isSelect is a selection flag kept on the instance and changed
 * through setSelect. All accessors store and return values unchanged, with no null fallback.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceBean implements Serializable {

	/**
	 * _id : ObjectId 5903341562b6d1189c0d9a60 createTime : { mdda : 20170428
	 * time : 1592986 mdd : 429 md : 429 } merchantId : ObjectId
	 * 58c2175441869e6c62ded6a2 name : 蓬松羽绒服 parentId : ObjectId
	 * 58f00957d9eb996f0bb0f1ed parentName : 数码3C status : 1 subId : ObjectId
	 * 58e1173d3d7238296811eab9 subName : 洗类 zdyName : 蓬松羽绒服 dryCleanPrice : [ {
	 * dcName : 普服 dcpId : ObjectId 58e11791c50b1826dd0de277 price : 0 type : 1 } ]
	 * isSelect : false
	 */

	private IdBean _id;
	private CreateTimeBean createTime;
	private IdBean merchantId;
	private String name;
	private IdBean parentId;
	private String parentName;
	private int status;
	private IdBean subId;
	private String subName;
	private String zdyName;
	/**
	 * Entries are the package-level DryCleanPriceBean, not the inner class of the same name in
	 * SubCodeClothesBean; the list is returned as stored and may be null.
	 */
	private List<DryCleanPriceBean> dryCleanPrice;

	/**
	 * Prints every field, isSelect included, and relies on the toString of the nested beans and of
	 * the list for their parts.
	 */
	@Override
	public String toString() {
		return "ServiceBean{" +
				"_id=" + _id +
				", createTime=" + createTime +
				", merchantId=" + merchantId +
				", name='" + name + '\'' +
				", parentId=" + parentId +
				", parentName='" + parentName + '\'' +
				", status=" + status +
				", subId=" + subId +
				", subName='" + subName + '\'' +
				", zdyName='" + zdyName + '\'' +
				", dryCleanPrice=" + dryCleanPrice +
				", isSelect=" + isSelect +
				'}';
	}

	public void setZdyName(String zdyName) {
		this.zdyName = zdyName;
	}

	/**
	 * Not transient, so Java serialization keeps the selection together with the service data.
	 */
	private boolean isSelect;

	public String getZdyName() {
		return zdyName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public IdBean get_id() {
		return _id;
	}

	public void set_id(IdBean _id) {
		this._id = _id;
	}

	public CreateTimeBean getCreateTime() {
		return createTime;
	}

	public void setCreateTime(CreateTimeBean createTime) {
		this.createTime = createTime;
	}

	public IdBean getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(IdBean merchantId) {
		this.merchantId = merchantId;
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

	public void setParentId(IdBean parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public IdBean getSubId() {
		return subId;
	}

	public void setSubId(IdBean subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public List<DryCleanPriceBean> getDryCleanPrice() {
		return dryCleanPrice;
	}

	public void setDryCleanPrice(List<DryCleanPriceBean> dryCleanPrice) {
		this.dryCleanPrice = dryCleanPrice;
	}


}
