/*
 * Serializable point with an address and a lat/lng pair; it is read-only, so its values come only
 * from deserialization or reflection.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class BaiduPoiBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
