package com.calbedor.ahkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kit's own preferences: the last known location, kept for error reports.
 */
public class SpUtil {

    private static final String SP_NAME = "ahkit_sp";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LOCATION = "location";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLatitude(Context context, String latitude) {
        sp(context).edit().putString(KEY_LATITUDE, latitude).apply();
    }

    public static void saveLongitude(Context context, String longitude) {
        sp(context).edit().putString(KEY_LONGITUDE, longitude).apply();
    }

    /** The location as the JSON text the caller made of it. */
    public static void saveLocation(Context context, String location) {
        sp(context).edit().putString(KEY_LOCATION, location).apply();
    }

    /** "" until a latitude was saved. */
    public static String getLatitude(Context context) {
        return sp(context).getString(KEY_LATITUDE, "");
    }

    public static String getLongitude(Context context) {
        return sp(context).getString(KEY_LONGITUDE, "");
    }
}
