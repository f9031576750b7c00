// Stand-in for Baidu's location SDK (com.baidu.location.BDLocation): one location result. A result
// without a fix has no coordinates (0, 0) and no address.
package com.baidu.location;

public class BDLocation {

    private boolean hasFix;
    private double latitude;
    private double longitude;
    private String addrStr;
    private String province;
    private String city;
    private String district;

    /** A result without a fix. */
    public BDLocation() {
    }

    /** A fix at these coordinates, with its address parts (each may be null). */
    public BDLocation(double latitude, double longitude, String addrStr, String province, String city, String district) {
        this.hasFix = true;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    BDLocation copy(boolean withAddress) {
        BDLocation copy = new BDLocation();
        copy.hasFix = hasFix;
        copy.latitude = latitude;
        copy.longitude = longitude;
        if (withAddress) {
            copy.addrStr = addrStr;
            copy.province = province;
            copy.city = city;
            copy.district = district;
        }
        return copy;
    }

    public boolean hasFix() {
        return hasFix;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
