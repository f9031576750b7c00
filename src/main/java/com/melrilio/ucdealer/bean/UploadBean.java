/*
 * Pairs an image string with a LocalImageBean, both set and read through plain accessors.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class UploadBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img;
	/**
	 * Serializing succeeds only if a non-null localImageBean is itself serializable.
	 */
	private LocalImageBean localImageBean;
	public LocalImageBean getLocalImageBean() {
		return localImageBean;
	}
	public void setLocalImageBean(LocalImageBean localImageBean) {
		this.localImageBean = localImageBean;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
