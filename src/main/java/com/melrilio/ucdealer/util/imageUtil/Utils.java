package com.melrilio.ucdealer.util.imageUtil;

import android.os.Build;

/** Platform checks of the image helpers. */
public class Utils {

    /** Android 3.0 (API 11) or newer: bitmaps live on the Java heap, no manual recycling needed. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
