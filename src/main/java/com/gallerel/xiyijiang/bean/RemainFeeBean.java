/*
 * Holds one long remainFee, readable through its getter, with no setter.
 */
package com.gallerel.xiyijiang.bean;

public class RemainFeeBean {
	private long remainFee;

	public long getRemainFee() {
		return remainFee;
	}
}
