/*
 * Serializable holder of a long id, a name, a mobile number, a text of several contact names, and
 * two int markers: one for the default contact and one for whether the number is a 400 line. The
 * setters store values with no checks or defaults, so unset text fields read null and ints read 0.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * 代发人员信息
 */

public class TaoCheSalerIdEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private long DVLId;
	private String Name; // 销售人员姓名
	private String Mobile; // 手机号码
	private String LinkManNames; // 销售人员姓名集合
	private int DefaultLinkMan; // 当前默认联系人
	private int IsTel400; // 是否是400电话

	public long getDVLId() {
		return DVLId;
	}

	public void setDVLId(long dVLId) {
		DVLId = dVLId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getLinkManNames() {
		return LinkManNames;
	}

	public void setLinkManNames(String linkManNames) {
		LinkManNames = linkManNames;
	}

	public int getDefaultLinkMan() {
		return DefaultLinkMan;
	}

	public void setDefaultLinkMan(int defaultLinkMan) {
		DefaultLinkMan = defaultLinkMan;
	}

	public int getIsTel400() {
		return IsTel400;
	}

	public void setIsTel400(int isTel400) {
		IsTel400 = isTel400;
	}

}
