/*
 * Holds two ints, settlingMethod and deliverType, each stored and returned through a plain getter
 * and setter.
 */
package com.gallerel.xiyijiang.bean;

public class SABean {
	private int settlingMethod;


	public int getSettlingMethod() {
		return settlingMethod;
	}

	public void setSettlingMethod(int settlingMethod) {
		this.settlingMethod = settlingMethod;
	}

	public void setDeliverType(int deliverType) {
		this.deliverType = deliverType;
	}

	private int deliverType;

	public int getDeliverType() {
		return deliverType;
	}
}
