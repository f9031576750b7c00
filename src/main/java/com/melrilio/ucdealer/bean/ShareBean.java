/*
 * Holds one shared item and builds it from a server JSON object. toEntity fills every field
 * through its setter using opt reads, so missing keys give 0 or empty strings instead of
 * exceptions; the comma-separated carids and thumbnailurls values become arrays only when
 * nonempty. SHOP and CAR are fixed integer codes, 10 and 20, declared alongside the fields.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int shareId;
	private int dealerId;
	private String dealerName;
	private int type;
	private String content;
	
	private String createTime;
	private String createTimeShow;
	/**
	 * Stays null unless toEntity read a nonempty "carids" string, so callers need a null check.
	 */
	private String[] carids;
	private int appId;
	private int carCount;
	private int channelType;
	private String[] thumbnailurls;
	private String dealerlogo;
	
	//获取分享类型，小编分享或者车源图文
	public final static int SHOP = 10;
	public final static int CAR = 20;
	
	public int getShareId() {
		return shareId;
	}
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
	public int getDealerId() {
		return dealerId;
	}
	public void setDealerId(int dealerId) {
		this.dealerId = dealerId;
	}
	public String getDealerName() {
		return dealerName;
	}
	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateTimeShow() {
		return createTimeShow;
	}
	public void setCreateTimeShow(String createTimeShow) {
		this.createTimeShow = createTimeShow;
	}
	public String[] getCarids() {
		return carids;
	}
	public void setCarids(String[] carids) {
		this.carids = carids;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getChannelType() {
		return channelType;
	}
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
	public String[] getThumbnailurls() {
		return thumbnailurls;
	}
	public void setThumbnailurls(String[] thumbnailurls) {
		this.thumbnailurls = thumbnailurls;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getDealerlogo() {
		return dealerlogo;
	}
	public void setDealerlogo(String dealerlogo) {
		this.dealerlogo = dealerlogo;
	}
	public int getCarCount() {
		return carCount;
	}
	public void setCarCount(int carCount) {
		this.carCount = carCount;
	}
	
	/**
	 * Each key is read as sent; type is stored with no check against SHOP or CAR.
	 */
	public static ShareBean toEntity(JSONObject jsonObject) {
		ShareBean shareBean = new ShareBean();
		shareBean.setShareId(jsonObject.optInt("shareid"));
		shareBean.setDealerId(jsonObject.optInt("dealerid"));
		shareBean.setDealerName(jsonObject.optString("dealername"));
		shareBean.setType(jsonObject.optInt("type"));
		shareBean.setContent(jsonObject.optString("content"));
		shareBean.setCreateTime(jsonObject.optString("createtime"));
		shareBean.setCreateTimeShow(jsonObject.optString("createtimeshow"));
		// String.split drops trailing empty pieces: "12,34," gives two ids, while "12,,34" keeps
		// an empty middle element and gives three.
		if (jsonObject.optString("carids").length() > 0) {
			shareBean.setCarids(jsonObject.optString("carids").split(","));
		}
		shareBean.setAppId(jsonObject.optInt("appid"));
		// carcount is read as sent, not computed from carids, so the two may disagree.
		shareBean.setCarCount(jsonObject.optInt("carcount"));
		shareBean.setChannelType(jsonObject.optInt("channeltype"));
		// Same rule as carids: an empty or missing value leaves the array null rather than empty.
		if (jsonObject.optString("thumbnailurls").length() > 0) {
			shareBean.setThumbnailurls(jsonObject.optString("thumbnailurls").split(","));
		}
		shareBean.setDealerlogo(jsonObject.optString("dealerlogo"));
		return shareBean;
	}
}
