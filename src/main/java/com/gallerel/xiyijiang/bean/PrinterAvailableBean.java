/*
 * Holds one boolean availability flag, readable only through its getter and false by default.
 */
package com.gallerel.xiyijiang.bean;

public class PrinterAvailableBean {
	private boolean available;

	public boolean isAvailable() {
		return available;
	}
}
