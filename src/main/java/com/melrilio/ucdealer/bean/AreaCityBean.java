/*
 * Read-only city record with CI, CN and a lat/lng pair; it has no setters or constructor, so its
 * fields are filled only by deserialization.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * A city of AreaProvinceBean's CL list.
 */
public class AreaCityBean implements Serializable {

    /**
     * Fixed so serialized cities stay readable while later class changes remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private long CI;
    private String CN;
    private double lat;
    private double lng;

    public long getCI() {
        return CI;
    }

    public String getCN() {
        return CN;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
