/*
 * Holds one menu option: label, shown value text, submitted value id and a selection flag.
 */
package com.melrilio.ucdealer.bean;

public class MoreMenuItemBean {
	public boolean isSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}

	// 是否被选中
	public boolean mIsSelected = false;
	public String name = "";
	public String curValueName = "不限";// 显示在右边文本框的值
	public String value = "";// 用于提交到服务器的参数值ID
}
