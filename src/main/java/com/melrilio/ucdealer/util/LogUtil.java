package com.melrilio.ucdealer.util;

import android.util.Log;

import com.melrilio.ucdealer.BuildConfig;

/**
 * App log output. Callers pass either their class (its simple name becomes the tag) or a tag.
 * Nothing is written while isOpen is false; it follows the build's DEBUG flag.
 */
public class LogUtil {

    public static boolean isOpen = BuildConfig.DEBUG;

    private static String tag(Class<?> cls) {
        return cls == null ? "UCDealer" : cls.getSimpleName();
    }

    public static void d(Class<?> cls, String msg) {
        d(tag(cls), msg);
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Class<?> cls, String msg) {
        i(tag(cls), msg);
    }

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(Class<?> cls, String msg) {
        e(tag(cls), msg);
    }

    public static void e(Class<?> cls, String msg, String detail) {
        e(tag(cls), msg + ": " + detail);
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
