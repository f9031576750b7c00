/*
 * Serializable record of one car spec: id, name, year text, year id, father id and logo URL, plus
 * two UI flags for the checked state and a "more" entry. It can be filled from a raw string map in
 * which every numeric key is optional.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;
import java.util.HashMap;

public class MSpecBean implements Serializable{

	private int specId;
	private String specName;
	private String logoUrl;
	private String year;
	private int yearId;
	private int fatherId;
	private boolean isCheck;//是否选中
	private boolean moreHandle = false;//是否为更多车系
	public MSpecBean() {
	}
	/**
	 * Each numeric key is parsed only when present, so a missing SpecId, YearId or FatherId leaves
	 * 0, and a present but non-numeric value throws NumberFormatException. Absent Name, Year or
	 * LogoUrl keys leave null. For example, {SpecId=12, Name=X} gives specId 12, yearId 0,
	 * fatherId 0 and a null year.
	 */
	public MSpecBean(HashMap<String,String> map){
		if(map.get("SpecId") != null)
			specId = Integer.valueOf(map.get("SpecId"));
		specName = map.get("Name");
		year = map.get("Year");
		if(map.get("YearId") != null)
			yearId = Integer.valueOf(map.get("YearId"));
		logoUrl = map.get("LogoUrl");
		if(map.get("FatherId") != null)
			fatherId = Integer.valueOf(map.get("FatherId"));
		
	}
	/**
	 * Leaves year, logoUrl and fatherId at their defaults and both flags false.
	 */
	public MSpecBean(int specId, String specName,int yearId) {
		this.specId = specId;
		this.specName = specName;
		this.yearId = yearId;
	}
	public int getSpecId() {
		return specId;
	}
	public void setSpecId(int specId) {
		this.specId = specId;
	}
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	
	public int getFatherId() {
		return fatherId;
	}
	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}
	public int getYearId() {
		return yearId;
	}
	public void setYearId(int yearId) {
		this.yearId = yearId;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean isMoreHandle() {
		return moreHandle;
	}
	public void setMoreHandle(boolean moreHandle) {
		this.moreHandle = moreHandle;
	}
	

}
