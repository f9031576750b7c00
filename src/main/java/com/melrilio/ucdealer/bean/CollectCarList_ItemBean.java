/*
 * Serializable record of one collected car item: car fields such as id, name, price, thumbnail,
 * mileage and registration time, collection fields such as date, type and tips, and seller fields
 * such as name, type, location, phone and ids. It has only getters and setters, storing values as
 * given with no parsing or checks.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class CollectCarList_ItemBean implements Serializable {

    /**
     * Keeps Java serialization from deriving an ID from the class shape, so compatible field
     * changes do not reject older serialized data.
     */
    private static final long serialVersionUID = 1L;
    // 车辆ID
    private long carId;

    // 车辆名称
    private String carName = "";

    // 车辆价格
    private String bookPrice = "";

    // 车辆缩略图
    private String thumbImageUrls;

    // 车辆行驶里程
    private String driveMileage = "";

    // 车辆上牌时间
    private String firstRegtime = "";

    /**
     * 所属
     */
    private String carBelong;

    /**
     * 车辆发布时间
     */
    private String carPubTimeDes;
    /**
     * seriesId and levelId are longs that read 0 until set; carName, bookPrice, driveMileage and
     * firstRegtime start as empty strings, while the other String fields, thumbImageUrls included,
     * start as null.
     */
    private long seriesId;
    private long levelId;
    /**
     * 是否新车
     */
    private int isNewcar;
    // 是否为延保车
    private int extendedrepair;

    /**
     * 收藏日期
     */
    private String collectionDate;

    private String tips;
    private int collectionType;

    private String seriesName;

    /**
     * One declaration for three String fields, each null until its setter runs.
     */
    private String userName, userType, userLocation;

    private String userPhone;
    /**
     * salesId and loginUserId are separate longs, both 0 until set.
     */
    private long salesId, loginUserId;

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    /**
     * Setters replace the empty-string defaults with whatever is passed, including null, so
     * getters can return null after a null is set.
     */
    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public String getThumbImageUrls() {
        return thumbImageUrls;
    }

    public void setThumbImageUrls(String thumbImageUrls) {
        this.thumbImageUrls = thumbImageUrls;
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

    public String getCarPubTimeDes() {
        return carPubTimeDes;
    }

    public void setCarPubTimeDes(String carPubTimeDes) {
        this.carPubTimeDes = carPubTimeDes;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    /**
     * isNewcar and extendedrepair are returned as raw ints, not converted to booleans, so callers
     * compare the numbers themselves.
     */
    public int getIsNewcar() {
        return isNewcar;
    }

    public void setIsNewcar(int isNewcar) {
        this.isNewcar = isNewcar;
    }

    public int getExtendedrepair() {
        return extendedrepair;
    }

    public void setExtendedrepair(int extendedrepair) {
        this.extendedrepair = extendedrepair;
    }

    public String getCollectionDate() {
        return collectionDate;
    }

    public void setCollectionDate(String collectionDate) {
        this.collectionDate = collectionDate;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returned as the raw int; this class attaches no meaning to its values.
     */
    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }
}
