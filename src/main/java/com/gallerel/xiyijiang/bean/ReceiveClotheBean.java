/*
 * Pairs a ServiceBean with an Android TextView; both are fixed at construction and exposed only
 * through getters.
 */
package com.gallerel.xiyijiang.bean;

import android.widget.TextView;

public class ReceiveClotheBean {
	private ServiceBean serviceBean;
	private TextView tv;

	public ReceiveClotheBean(ServiceBean serviceBean,TextView tv) {
		this.serviceBean = serviceBean;
		this.tv = tv;
	}

	public ServiceBean getServiceBean() {
		return serviceBean;
	}

	public TextView getTextView() {
		return tv;
	}
}
