/*
 * Describes one recharge rule: the amount to pay, the amount given, a description, linked card
 * ids, a discount list, creation and update times, and a recharge count. Alongside that data sits
 * an isSelect flag that the class reads and writes itself. Lists are returned exactly as stored,
 * so they may be null and edits to them reach the bean.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;
import java.util.List;

public class RuleBean implements Serializable {
	/*
	 * "_id" : ObjectId("5905a123ca86c35fdb48a756"), "merchantId" :
	 * ObjectId("58c2175441869e6c62ded6a2"), "rechargeFee" : 10000, "giveFee" :
	 * 3000, "cardIds" : [ ObjectId("5906e6bfca86c35fdb493b10"),
	 * ObjectId("591034ee6629948ea2a66c5e") ], "desc" : “充1000送300", "createTime" :
	 * { "mdda" : 20170426, "time" : 233333, "mdd" : 427, "md" : 427 },
	 * "updateTime" : { "mdda" : 20170426, "time" : 233333, "mdd" : 427, "md" :
	 * 427 } }
	 */

	private IdBean _id;

	/**
	 * Can only be read; no method here sets rechargeCount, so it stays 0 unless it is filled from
	 * outside these accessors.
	 */
	public int getRechargeCount() {
		return rechargeCount;
	}

	private int rechargeCount;
	private IdBean merchantId;
	private long rechargeFee;
	private long giveFee;
	private String desc;
	private CreateTimeBean createTime;
	private UpdateTimeBean updateTime;
	private List<IdBean> cardIds;
	private List<DiscountBean> discountList;

	public List<DiscountBean> getDiscountList() {
		return discountList;
	}

	/**
	 * isSelect is not transient, so Java serialization carries the selection along with the rule
	 * data.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	private boolean isSelect;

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

	public long getGiveFee() {
		return giveFee;
	}

	public IdBean getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(IdBean merchantId) {
		this.merchantId = merchantId;
	}

	public long getRechargeFee() {
		return rechargeFee;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public UpdateTimeBean getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(UpdateTimeBean updateTime) {
		this.updateTime = updateTime;
	}

	public List<IdBean> getCardIds() {
		return cardIds;
	}

	public void setCardIds(List<IdBean> cardIds) {
		this.cardIds = cardIds;
	}
}
