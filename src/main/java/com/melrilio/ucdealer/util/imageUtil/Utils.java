package com.melrilio.ucdealer.util.imageUtil;

import android.os.Build;

/**
 * Platform checks of the image helpers.
 */
public class Utils {

    private Utils() {
    }

    /** True from Android 3.0 (API 11) on, where a plain BitmapDrawable may sit in the memory cache. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
