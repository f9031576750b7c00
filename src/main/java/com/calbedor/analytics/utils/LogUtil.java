package com.calbedor.analytics.utils;

/**
 * Debug output of the analytics kit. d prints only while DEBUG is on (AppConfigUtil switches it
 * with the app's debug setting); e always prints.
 */
public class LogUtil {

    private static final String TAG = "Analytics";

    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
