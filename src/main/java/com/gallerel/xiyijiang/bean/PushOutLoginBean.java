/*
 * Holds an employee IdBean and a merchant IdBean, each with a getter and setter, plus a long lt
 * that can only be read.
 */
package com.gallerel.xiyijiang.bean;

public class PushOutLoginBean {

	private IdBean employeeId;
	private IdBean merchantId;
	private long lt;

	public IdBean getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(IdBean employeeId) {
		this.employeeId = employeeId;
	}

	public IdBean getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(IdBean merchantId) {
		this.merchantId = merchantId;
	}

	public long getLt() {
		return lt;
	}
}
