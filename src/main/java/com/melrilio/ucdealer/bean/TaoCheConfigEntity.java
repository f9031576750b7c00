/*
 * Serializable record of one config entry: an int id, a name and an int status. Each has a plain
 * getter and setter with no checks.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class TaoCheConfigEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int CCDID;
	private String CCName;
	private int CCStatus;

	public int getCCDID() {
		return CCDID;
	}

	public void setCCDID(int cCDID) {
		CCDID = cCDID;
	}

	public String getCCName() {
		return CCName;
	}

	public void setCCName(String cCName) {
		CCName = cCName;
	}

	public int getCCStatus() {
		return CCStatus;
	}

	public void setCCStatus(int cCStatus) {
		CCStatus = cCStatus;
	}
}
