/*
 * Serializable county record filled through setters. Only the id, name and municipality flag can
 * be read back; city, province, first letter and pinyin are stored but have no getter.
 * SelectCityAdapter shows getCountyName() as the row text and marks the row when its countyId
 * matches the picked area.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import java.io.Serializable;

/**
 * A county (区县) of the region database.
 */
public class CountyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A countyId of 0 never matches in SelectCityAdapter.isSelected, so such a row is never marked
     * as picked.
     */
    private long countyId;
    private String countyName;
    private long cityId;
    private long provinceId;
    private String firstCharacter;
    private String pinYin;
    private int isMunicipalities;

    public int getIsMunicipalities() {
        return isMunicipalities;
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

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public void setFirstCharacter(String firstCharacter) {
        this.firstCharacter = firstCharacter;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public void setIsMunicipalities(int isMunicipalities) {
        this.isMunicipalities = isMunicipalities;
    }
}
