/*
 * Carries a public int result and String info, and copies both into a new LzyResponse when asked.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

	private static final long serialVersionUID = -1477609349345966116L;

	public int result;

	public String info;

	public LzyResponse toLzyResponse() {
		LzyResponse lzyResponse = new LzyResponse();
		lzyResponse.result = result;
		lzyResponse.info = info;
		return lzyResponse;
	}
}
