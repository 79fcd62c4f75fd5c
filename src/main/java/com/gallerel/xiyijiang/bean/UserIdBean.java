/*
 * Serializable wrapper around a single userId IdBean, with a plain getter and setter.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class UserIdBean implements Serializable {
	private IdBean userId;

	public IdBean getUserId() {
		return userId;
	}

	public void setUserId(IdBean userId) {
		this.userId = userId;
	}
}
