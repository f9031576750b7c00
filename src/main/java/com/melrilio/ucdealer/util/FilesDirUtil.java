/*
 * Gives the app-specific Downloads directory on external storage, or null when the context is null
 * or external media is not mounted.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.os.Environment;

public class FilesDirUtil {

    public static String getDownloadPath(Context context) {
        return context != null && isMediaMounted() ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() : null;
    }

    private static boolean isMediaMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
