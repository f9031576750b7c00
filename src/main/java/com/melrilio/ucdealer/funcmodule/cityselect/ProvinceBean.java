/*
 * Serializable province record filled through setters. PI, PN, FL and the municipality flag can be
 * read back; HI, lat, lng and pinYin are stored but have no getter. SelectCityAdapter shows
 * getPN() as the row text.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import java.io.Serializable;

/**
 * A province of the region database (PI id, PN name, FL first letter, HI its hot area).
 */
public class ProvinceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A province row is marked as picked only when PI is nonzero, equals the picked area's PI and
     * that area's CI is 0, meaning no city was picked.
     */
    private long PI;
    private String PN;
    private String FL;
    private long HI;
    private double lat;
    private double lng;
    private String pinYin;
    private int IsMunicipalities;

    public long getPI() {
        return PI;
    }

    public void setPI(long PI) {
        this.PI = PI;
    }

    public String getPN() {
        return PN;
    }

    public void setPN(String PN) {
        this.PN = PN;
    }

    public String getFL() {
        return FL;
    }

    public void setFL(String FL) {
        this.FL = FL;
    }

    public void setHI(long HI) {
        this.HI = HI;
    }

    public int getIsMunicipalities() {
        return IsMunicipalities;
    }

    public void setIsMunicipalities(int isMunicipalities) {
        IsMunicipalities = isMunicipalities;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }
}
