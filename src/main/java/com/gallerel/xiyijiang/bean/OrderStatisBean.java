/*
 * Holds an int tc and a long tp, each behind a getter and setter.
 */
package com.gallerel.xiyijiang.bean;

public class OrderStatisBean {
	private int tc;
	private long tp;

	public int getTc() {
		return tc;
	}

	public void setTc(int tc) {
		this.tc = tc;
	}

	public long getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}
}
