/*
 * Holds two strings, fullimg and img, both starting as "" rather than null, with plain accessors.
 */
package com.melrilio.ucdealer.bean;

public class UpHead {
	String fullimg = "";
	String img = "";

	public String getFullimg() {
		return fullimg;
	}

	public void setFullimg(String fullimg) {
		this.fullimg = fullimg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
