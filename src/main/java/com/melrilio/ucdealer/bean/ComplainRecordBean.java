/*
 * Holds one complaint record for a car and builds it from a server JSON object. toComplainRecord
 * creates an empty instance and fills every field through its setter, reading each key with an opt
 * method, so a missing key gives 0 or an empty string instead of throwing. Price and mileage
 * arrive as numbers and are stored as text. getStateName and isNew turn the integer state and flag
 * into a display label and a boolean.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ComplainRecordBean implements Serializable {
    private static final long serialVersionUID = 1020879258993915346L;
    private int id;
    private String name;
    private String imgUrl;
    private String mile;
    private String time;
    private String price;
    private String userName;
    private String userTime;
    private String complainReason;
    private String complainResultTime;// 申诉结果时间
    private String complainResult;
    private String complainResultReason;
    /**
     * Only 1 and 2 have labels in getStateName; every other value, including the 0 left by a
     * missing key, reads as pending.
     */
    private int state; // 申诉状态
    /**
     * isNew compares with 1 exactly, so 0, 2 or any other value counts as not new.
     */
    private int isNew;// 1 表示新记录

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public String getComplainReason() {
        return complainReason;
    }

    public void setComplainReason(String complainReason) {
        this.complainReason = complainReason;
    }

    public String getComplainResult() {
        return complainResult;
    }

    public void setComplainResult(String complainResult) {
        this.complainResult = complainResult;
    }

    public String getComplainResultTime() {
        return complainResultTime;
    }

    public void setComplainResultTime(String complainResultTime) {
        this.complainResultTime = complainResultTime;
    }

    public String getComplainResultReason() {
        return complainResultReason;
    }

    public void setComplainResultReason(String complainResultReason) {
        this.complainResultReason = complainResultReason;
    }

    /**
     * 申诉返回状态码
     */
    public int getState() {
        return state;
    }

    /**
     * 通过 1
     * 不通过 2
     * 其他 待审
     */
    public String getStateName(){
        // A state of 1 yields 通过, 2 yields 不通过, and for example 0 or 3 falls to the default 待审.
        switch (state) {
        case 1:
            return "通过";
        case 2:
            return "不通过";
        default:
            return "待审";
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isNew() {
        return isNew == 1;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public static ComplainRecordBean toComplainRecord(JSONObject jsonObject) {
        ComplainRecordBean recordBean = new ComplainRecordBean();
        // optInt returns 0 when "carid" is absent or not numeric, so all such records get id 0.
        recordBean.setId(jsonObject.optInt("carid"));
        recordBean.setName(jsonObject.optString("CarName"));
        recordBean.setState(jsonObject.optInt("State"));
        recordBean.setImgUrl(jsonObject.optString("AutoIcon"));
        // optDouble yields NaN for a missing key, giving the text "NaN"; a value of 12 becomes
        // "12.0", not "12".
        recordBean.setPrice(jsonObject.optDouble("Price") + "");
        // optInt truncates a fractional mileage, so 1500.7 becomes "1500", and a missing key gives
        // "0".
        recordBean.setMile(jsonObject.optInt("Mileage") + "");
        recordBean.setTime(jsonObject.optString("registrationdate"));
        recordBean.setUserTime(jsonObject.optString("ComplaintDate"));
        recordBean.setComplainReason(jsonObject.optString("CheckReason"));
        recordBean.setComplainResultTime(jsonObject.optString("CheckTime"));
        recordBean.setComplainResult(jsonObject.optString("CheckMark"));
        recordBean.setComplainResultReason(jsonObject.optString("ClaimerReason"));
        // A missing "isnew" key stores 0, which isNew reports as false.
        recordBean.setIsNew(jsonObject.optInt("isnew"));
        recordBean.setUserName(jsonObject.optString("username"));
        return recordBean;
    }
}
