/*
 * Serializable record holding longs CI and PI, strings CN, FL and PN, an AreaCityBean array CL,
 * and doubles lng and lat, with a getter and setter for each.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class AreaProvinceBean implements Serializable{
	private long CI;
	
	private String CN;
	private String FL;
	private long PI;
	private String PN;
	private AreaCityBean[] CL;
	/**
	 * Both default to 0.0 until set, so an unset value cannot be told apart from a real 0.0.
	 */
	private double lng;
	private double lat;
	
	public long  getCI(){
		return CI;
	}
	public void setCI(long CI)
	{
		this.CI = CI;
	}
	
	public String getCN() {
		return CN;
	}
	public void setCN(String CN) {
		this.CN = CN;
	}
	
	public String getFL() {
		return FL;
	}
	public void setFL(String FL) {
		this.FL = FL;
	}
	public long  getPI(){
		return PI;
	}
	public void setPI(long PI)
	{
		this.PI = PI;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getPN() {
		return PN;
	}
	public void setPN(String PN) {
		this.PN = PN;
	}
	public AreaCityBean[] getCL() {
		return CL;
	}
	public void setCL(AreaCityBean[] CL) {
		this.CL = CL;
	}
}
