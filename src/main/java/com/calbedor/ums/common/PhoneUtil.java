/*
 * Gathers device facts for the UMS records: connection state and kind from ConnectivityManager,
 * device name, OS release and screen size from Build and DisplayMetrics, and a last known position
 * from LocationManager. All of the network methods go through getActiveNetwork, so a missing
 * connectivity service counts as no network.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calbedor.ums.objects.LatitudeAndLongitude;

import java.util.List;

public class PhoneUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network counts as connected only when the active network reports isConnected, not just
        // when one exists.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkTypeWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "UNKNOWN" for another mobile network, "" with no network.
     */
    public static String getNetworkTypeWIFI2G3G(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Uses the same no-network test as isNetworkAvailable, but returns "" instead of false.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected network other than Wi-Fi is classed by its subtype: for example, HSPA
        // gives "3G" and LTE gives "4G", and a subtype not listed here gives "UNKNOWN".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    public static String getDeviceName() {
        // For example, manufacturer "Acme" and model "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Screen size in pixels as "width*height".
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A display of 1080 by 1920 pixels gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The last known position from the enabled providers, asked up to retryCount times; empty
     * values when no provider has a fix or location access is not granted.
     */
    public static LatitudeAndLongitude getLatitudeAndLongitudeWithRetry(Context context, int retryCount) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // Each pass asks again at once, without waiting; a retryCount of 0 or less asks
            // nothing and returns empty values.
            for (int i = 0; i < retryCount; i++) {
                try {
                    // Only enabled providers are asked, in the order returned, and the first one
                    // with a non-null last location wins.
                    List<String> providers = lm.getProviders(true);
                    for (String provider : providers) {
                        Location location = lm.getLastKnownLocation(provider);
                        if (location != null) {
                            return new LatitudeAndLongitude(String.valueOf(location.getLatitude()),
                                    String.valueOf(location.getLongitude()));
                        }
                    }
                } catch (SecurityException e) {
                    LogUtil.printError("UMS_PhoneUtil_getLatitudeAndLongitude", "no location permission", e);
                    // Stops at the first SecurityException instead of asking again.
                    break;
                }
            }
        }
        // Empty strings mark a missing fix, as LatitudeAndLongitude describes.
        return new LatitudeAndLongitude("", "");
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is missing or there is no active network; callers treat
        // both as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
