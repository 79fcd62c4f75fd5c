/*
 * Immutable pair of an int code and a long lt, both set only by the constructor.
 */
package com.gallerel.xiyijiang.bean;

public class OutLoginError {

	private int code;
	private long lt;

	public OutLoginError(int code, long lt) {
		this.lt = lt;
		this.code = code;
	}

	public long getLt() {
		return lt;
	}

	public int getCode() {
		return code;
	}

}
