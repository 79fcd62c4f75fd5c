/*
 * Holds one int payment flag, readable through its getter, with no setter.
 */
package com.gallerel.xiyijiang.bean;

public class PayFlagBean {
	/*订单支付状态，0待支付，1已支付*/
	private int payFlag;

	public int getPayFlag() {
		return payFlag;
	}
}
