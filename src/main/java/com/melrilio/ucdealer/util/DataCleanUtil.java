package com.melrilio.ucdealer.util;

import android.content.Context;

import java.io.File;

/**
 * Clears the data the app keeps on the device (the system test screen's "clear all data").
 */
public class DataCleanUtil {

    /**
     * Deletes the app's caches (internal and external), databases, SharedPreferences files and
     * files folder contents.
     */
    public static void cleanApplicationData(Context context) {
        deleteChildren(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteChildren(context.getExternalCacheDir());
        }
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        File dataDir = context.getFilesDir().getParentFile();
        if (dataDir != null) {
            deleteChildren(new File(dataDir, "shared_prefs"));
        }
        deleteChildren(context.getFilesDir());
    }

    private static void deleteChildren(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteFile(file);
                }
            }
        }
    }
}
