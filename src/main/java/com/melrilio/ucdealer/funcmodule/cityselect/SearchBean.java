/*
 * Serializable search hit filled through setters; lat, lng and pinYin can be written but not read
 * here. SearchView.search lists these from CityModel.getSearchKeywords, and getName joins PN, CN
 * and countyName, skipping blanks and any CN equal to PN.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import java.io.Serializable;

/**
 * A hit of the city search: a province, city or county with the levels above it.
 */
public class SearchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long PI;
    private String PN;
    /**
     * A null or empty CN is left out of the listed name, so PN "河北" with county "长安区" lists as "河北
     * 长安区".
     */
    private long CI;
    private String CN;
    private long countyId;
    /**
     * getName tests only countyName, not countyId, so a hit with a county name but id 0 still
     * lists the county.
     */
    private String countyName;
    private int IsMunicipalities;
    private double lat;
    private double lng;
    private String pinYin;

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

    public long getCI() {
        return CI;
    }

    public void setCI(long CI) {
        this.CI = CI;
    }

    public String getCN() {
        return CN;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }

    public int getIsMunicipalities() {
        return IsMunicipalities;
    }

    public void setIsMunicipalities(int isMunicipalities) {
        IsMunicipalities = isMunicipalities;
    }

    public long getCountyId() {
        return countyId;
    }

    public void setCountyId(long countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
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
