/*
 * Serializable record for one image in a pick-and-upload flow: an id, thumbnail, original and
 * native URLs, a local file path, an in-memory thumbnail bitmap, a selection flag and an upload
 * state. Callers toggle the selection and set state to one of the two STATE constants; the class
 * itself checks nothing.
 */
package com.melrilio.ucdealer.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LocalImageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * String fields start as empty strings, so their getters return a zero-length string rather
	 * than null unless a setter passes null.
	 */
	private String original_id = "";
	private String thumbUrl = "";
	private String originalUrl = "";
	private String nativeImgUrl = "";
	
	private Bitmap thumb ;

	private String imgPath = "";
	//本地图片是否被选中
	private boolean isSelected;
	
	/**
	 * Starts at 0, which matches neither STATE_UPLOAD_OK nor STATE_UPLOAD_FAIL, so a fresh
	 * instance is in neither upload state.
	 */
	private int state ;
	public static final int STATE_UPLOAD_OK = 1;
	public static final int STATE_UPLOAD_FAIL = 2;
	
	public String getNativeImgUrl() {
		return nativeImgUrl;
	}

	public void setNativeImgUrl(String nativeImgUrl) {
		this.nativeImgUrl = nativeImgUrl;
	}
	
	public String getOriginal_id() {
		return original_id;
	}
	
	public void setOriginal_id(String original_id) {
		this.original_id = original_id;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}


	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
