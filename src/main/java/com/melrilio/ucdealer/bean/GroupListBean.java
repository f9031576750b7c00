/*
 * Serializable holder for one customer-and-car row: contact name, phone and location, a series
 * name, sales and car ids, a sort value, string-typed vehicle details and the id of the logged-in
 * user. Every member is a plain getter or setter except getCollectiondate1, which reformats the
 * stored collection date for display.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class GroupListBean implements Serializable {

    /**
     * Pinned so Java serialization does not derive a version from the class shape; changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String phone;
    private String location;
    private String seriesName;
    private long salesId;
    private long carId;
    /**
     * Only stored here; nothing in this class compares or orders rows by it.
     */
    private int sort;

    /**
     * getCollectiondate1 reads this as at least two comma-separated parts, so other shapes only
     * work with the plain getter.
     */
    private String collectiondate;
    private String carType;
    private String driveMileage;
    private String firstRegtime;
    private String carBelong;
    private String bookPrice;
    private String tips;

    private long loginUserId;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCollectiondate() {
        return collectiondate;
    }

    /**
     * Splits collectiondate on commas and joins the first two parts with 月 and 日, e.g. "3,15"
     * gives "3月15日", and any parts after the second are dropped. Needs a non-null value with at
     * least one comma; otherwise the split or the index 1 lookup throws.
     */
    public String getCollectiondate1() {
        String string[] = collectiondate.split(",");
        return string[0] + "月" + string[1] + "日";
    }

    public void setCollectiondate(String collectiondate) {
        this.collectiondate = collectiondate;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDriveMileage() {
        return driveMileage;
    }

    public void setDriveMileage(String driveMileage) {
        this.driveMileage = driveMileage;
    }

    public String getFirstRegtime() {
        return firstRegtime;
    }

    public void setFirstRegtime(String firstRegtime) {
        this.firstRegtime = firstRegtime;
    }

    public String getCarBelong() {
        return carBelong;
    }

    public void setCarBelong(String carBelong) {
        this.carBelong = carBelong;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }
}
