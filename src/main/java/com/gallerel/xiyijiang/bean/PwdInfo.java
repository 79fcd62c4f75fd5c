/*
 * Serializable holder of a password setting: an on flag, a long limitFee and the pwd string, each
 * stored and returned unchanged, with no checks.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class PwdInfo implements Serializable {
	private boolean on;
	private long limitFee;
	private String pwd;

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public long getLimitFee() {
		return limitFee;
	}

	public void setLimitFee(long limitFee) {
		this.limitFee = limitFee;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
