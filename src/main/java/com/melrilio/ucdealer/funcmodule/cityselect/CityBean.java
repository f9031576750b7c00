/*
 * Serializable record of one city: two long identifiers, two strings, coordinates, an array of
 * CountyBean, a pinyin string and a municipality flag, each with a plain getter and setter and no
 * validation.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import java.io.Serializable;

/**
 * Java serialization of a bean whose countyBeans is non-null succeeds only if CountyBean is itself
 * serializable.
 */
public class CityBean implements Serializable {

    private long CI;
    private String CN;
    private String FL;
    private long PI;
    /**
     * Coordinates default to 0.0 when never set, so a zero value cannot be told apart from a
     * missing one.
     */
    private double lat;
    private double lng;
    /**
     * The array stays null until set, and the getter hands out the stored array itself, so edits
     * through it change this bean.
     */
    private CountyBean[] countyBeans;
    private String pinYin;
    /**
     * Kept as an int, so any nonzero value is possible; it reads 0 until set.
     */
    private int IsMunicipalities; // 是否是直辖市

    public int getIsMunicipalities() {
        return IsMunicipalities;
    }

    public void setIsMunicipalities(int isMunicipalities) {
        IsMunicipalities = isMunicipalities;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public long getPI() {
        return PI;
    }

    public void setPI(long PI) {
        this.PI = PI;
    }

    public String getFL() {
        return FL;
    }

    public void setFL(String FL) {
        this.FL = FL;
    }

    public long getCI() {
        return CI;
    }

    public void setCI(long CI) {
        this.CI = CI;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCN() {
        return CN;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }

    public CountyBean[] getCountyBeans() {
        return countyBeans;
    }

    public void setCountyBeans(CountyBean[] countyBeans) {
        this.countyBeans = countyBeans;
    }
}
