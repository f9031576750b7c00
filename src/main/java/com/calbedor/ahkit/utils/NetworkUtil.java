/*
 * Reports the device's active connection from ConnectivityManager. getNetworkType names the
 * connection as a short lower-case string, and isConnected tells whether it is up. Both go through
 * getActiveNetworkInfo, which yields null when there is no context, no manager or no permission.
 */
package com.calbedor.ahkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static final String TYPE_NONE = "none";
    public static final String TYPE_WIFI = "wifi";

    /**
     * "wifi", "none", or for a mobile connection the radio's generation ("2g", "3g", "4g"), else
     * the connection's type name in lower case.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is known but not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the five listed subtypes map to 2g and only LTE maps to 4g; every other mobile
            // subtype, including an unknown one, is reported as 3g.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                default:
                    return "3g";
            }
        }
        return info.getTypeName() == null ? TYPE_NONE : info.getTypeName().toLowerCase();
    }

    /** True when a network connection is up (or the context can't tell). */
    public static boolean isConnected(Context context) {
        // A null context counts as connected here, while getNetworkType reports none for it.
        if (context == null) {
            return true;
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
