/*
 * Serializable hot-area record. HI and HN have getters and setters, while hotType and hotItemName
 * can be written but not read here. SelectCityAdapter uses getHN() as the text of a hot-area grid
 * cell and of a text row.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import java.io.Serializable;

/**
 * A hot area (热门地区) of the region database: a group of provinces.
 */
public class HotAreaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long HI;
    private String HN;
    private int hotType;
    private String hotItemName;

    public long getHI() {
        return HI;
    }

    public void setHI(long HI) {
        this.HI = HI;
    }

    public String getHN() {
        return HN;
    }

    public void setHN(String HN) {
        this.HN = HN;
    }

    public void setHotType(int hotType) {
        this.hotType = hotType;
    }

    public void setHotItemName(String hotItemName) {
        this.hotItemName = hotItemName;
    }
}
