package com.melrilio.ucdealer.util;

import android.content.Context;
import android.os.Build;

/**
 * Device and package facts sent along with wallet requests.
 */
public class SystemUtil {

    /** The device model, e.g. "Pixel 3". */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
