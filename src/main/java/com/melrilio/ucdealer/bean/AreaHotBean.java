/*
 * Serializable holder for string HN, long HI and an AreaProvinceBean array HL; the getter and
 * setter pass the array by reference, without copying.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class AreaHotBean implements Serializable{
	private String HN;
	private long HI;
	private AreaProvinceBean[] HL;
	public AreaProvinceBean[] getHL() {
		return HL;
	}
	public void setHL(AreaProvinceBean[] HL) {
		this.HL = HL;
	}
	public String getHN() {
		return HN;
	}
	public void setHN(String HN) {
		this.HN = HN;
	}
	public long getHI() {
		return HI;
	}
	public void setHI(long HI) {
		this.HI = HI;
	}
	
	
}
