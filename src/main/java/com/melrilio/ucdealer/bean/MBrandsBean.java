/*
 * Serializable record of one car brand (id, name, logo URL and first letter), built empty, from a
 * string map of raw fields, or from id, name and logo.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;
import java.util.HashMap;

public class MBrandsBean implements Serializable {
	
	private int brandId;
	private String brandName;
	private String brandLogo;
	private String firstLetter;
	public MBrandsBean() {
	}
	/**
	 * Reads the keys BrandId, Name, LogoUrl and FirstLetter. A missing BrandId makes the toString
	 * call throw NullPointerException and a non-numeric one throws NumberFormatException, while
	 * missing text keys just leave null.
	 */
	public MBrandsBean(HashMap<String,String> map){
		brandId = Integer.valueOf(map.get("BrandId").toString());
		brandName = map.get("Name");
		brandLogo = map.get("LogoUrl");
		firstLetter = map.get("FirstLetter");
	}
	/**
	 * Leaves firstLetter null.
	 */
	public MBrandsBean(int id,
			String name, String logo) {
		brandId = id;
		brandName = name;
		brandLogo = logo;
	}
	public String getBrandLogo() {
		return brandLogo;
	}
	public void setBrandLogo(String brandIcon) {
		this.brandLogo = brandIcon;
	}
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	
	
}
