package com.calbedor.ums.common;

import android.util.Log;

/**
 * Log output of the UMS kit: printLog only in debug mode (UmsConstants.DebugMode), errors always.
 */
public class LogUtil {

    public static void printLog(String tag, String msg) {
        if (UmsConstants.DebugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void printError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printError(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
