/*
 * Small mutable record of a vehicle document check: a date string, a photo URL and a numeric
 * review status.
 */
package com.melrilio.ucdealer.bean;

public class InventoryBean {
	private String passdatedate;
	private String drivingImage;// 行驶证照片url
	private int ispassed;// 0通过1不通过2未审核
	public String getPassdatedate() {
		return passdatedate;
	}
	public void setPassdatedate(String passdatedate) {
		this.passdatedate = passdatedate;
	}
	public String getDrivingImage() {
		return drivingImage;
	}
	public void setDrivingImage(String drivingImage) {
		this.drivingImage = drivingImage;
	}
	/**
	 * The value is 0 until set, which by the field's code list reads as passed.
	 */
	public int getIspassed() {
		return ispassed;
	}
	public void setIspassed(int ispassed) {
		this.ispassed = ispassed;
	}
	

}
