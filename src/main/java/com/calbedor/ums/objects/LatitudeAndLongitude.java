package com.calbedor.ums.objects;

/**
 * A position as sent with an event; both values are empty when there is no fix.
 */
public class LatitudeAndLongitude {

    private final String mLatitude;
    private final String mLongitude;

    public LatitudeAndLongitude(String latitude, String longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }
}
