/*
 * Holds one car source record from the list request plus a selection flag used only on the client.
 * It is Serializable so the chosen item can travel to the QR screen as an Intent extra: the
 * fragment stores it with putExtra and the activity reads it back with getSerializableExtra. The
 * list adapter reads the flag and the brand, series and spec names and murl for each row; the
 * fragment reads specid, cpurl and carid when building the QR screen, and the activity reads carid
 * for analytics. Every field is a plain getter and setter pair with no further logic.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import java.io.Serializable;

public class QXKInfoBean  implements Serializable{

    /**
     * Selection state driven by QXKListAdapter: checkedItem clears the previously selected bean
     * before setting the new one, and bindData copies the flag into the row's check box.
     */
    private boolean isChecked = false;//选中状态
    private int rownum;
    /**
     * Sent with each analytics call in this flow: creating the QR code, opening share and picking
     * a share target.
     */
    private int carid; //源车id
    /**
     * Filled into QXKModel.QR_URL together with the dealer id to produce the text encoded in the
     * QR code.
     */
    private int specid;
    private String specname;
    private int seriesid;
    /**
     * Brand, series and spec names are joined in that order with no separator to form the list row
     * title.
     */
    private String seriesname;
    private int brandid;
    private String brandname;
    private String pcurl;
    /**
     * Image URL shown as the row thumbnail in the list.
     */
    private String murl;
    /**
     * Large image URL handed to the QR screen as the poster background; when it is empty that
     * screen composes no poster.
     */
    private String cpurl;//超大图
    private int cartype;
    private int storagerate;
    private int supplierid;
    private double dynamicprice;
    private int specengineid;
    private String specenginename;
    private String spectransmission;
    private int levelid;
    private String levelname;
    private String oil;
    private String specdrivingmodename;
    private int upcarriage;
    private String createdate;
    private int createuserid;
    private String createusername;
    private String lastdate;
    private int lastuserid;
    private String lastusername;
    private int isdel;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCarid() {
        return carid;
    }

    public void setCarid(int carid) {
        this.carid = carid;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getSpecid() {
        return specid;
    }

    public void setSpecid(int specid) {
        this.specid = specid;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public int getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(int seriesid) {
        this.seriesid = seriesid;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getPcurl() {
        return pcurl;
    }

    public void setPcurl(String pcurl) {
        this.pcurl = pcurl;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public String getCpurl() {
        return cpurl;
    }

    public void setCpurl(String cpurl) {
        this.cpurl = cpurl;
    }

    public int getCartype() {
        return cartype;
    }

    public void setCartype(int cartype) {
        this.cartype = cartype;
    }

    public int getStoragerate() {
        return storagerate;
    }

    public void setStoragerate(int storagerate) {
        this.storagerate = storagerate;
    }

    public int getSupplierid() {
        return supplierid;
    }

    public void setSupplierid(int supplierid) {
        this.supplierid = supplierid;
    }

    public double getDynamicprice() {
        return dynamicprice;
    }

    public void setDynamicprice(double dynamicprice) {
        this.dynamicprice = dynamicprice;
    }

    public int getSpecengineid() {
        return specengineid;
    }

    public void setSpecengineid(int specengineid) {
        this.specengineid = specengineid;
    }

    public String getSpecenginename() {
        return specenginename;
    }

    public void setSpecenginename(String specenginename) {
        this.specenginename = specenginename;
    }

    public String getSpectransmission() {
        return spectransmission;
    }

    public void setSpectransmission(String spectransmission) {
        this.spectransmission = spectransmission;
    }

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getSpecdrivingmodename() {
        return specdrivingmodename;
    }

    public void setSpecdrivingmodename(String specdrivingmodename) {
        this.specdrivingmodename = specdrivingmodename;
    }

    public int getUpcarriage() {
        return upcarriage;
    }

    public void setUpcarriage(int upcarriage) {
        this.upcarriage = upcarriage;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(int createuserid) {
        this.createuserid = createuserid;
    }

    public String getCreateusername() {
        return createusername;
    }

    public void setCreateusername(String createusername) {
        this.createusername = createusername;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public int getLastuserid() {
        return lastuserid;
    }

    public void setLastuserid(int lastuserid) {
        this.lastuserid = lastuserid;
    }

    public String getLastusername() {
        return lastusername;
    }

    public void setLastusername(String lastusername) {
        this.lastusername = lastusername;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }
}
