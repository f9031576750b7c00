/*
 * Collects a position's coordinates, address text, province, city and district through setters,
 * and toJson turns them into a JSON string. Only province, city and district have getters.
 */
package com.melrilio.ucdealer.bean;

import com.google.gson.Gson;

/**
 * A located position (Baidu location); LocationUtil stores it as JSON.
 */
public class LocationPoi {

    private double lat;
    private double lng;
    private String addrStr;
    private String province;
    private String city;
    private String district;

    /**
     * Builds a new Gson on each call and writes every non-transient field under its field name, so
     * renaming a field changes the stored keys; Gson's defaults leave null strings out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
