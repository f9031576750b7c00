/*
 * Reads facts about the app and the device: the package's version name, a channel from manifest
 * meta-data, device memory from ActivityManager and free space on the data partition. Each lookup
 * stands alone, and the string lookups fall back to "" on failure.
 */
package com.calbedor.ahkit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

public class AppInfo {

    /** versionName of the app's package, "" when unknown. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName also gives "", so callers such as AndFixUtil can
            // call equals on the result without a null check.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel named by the manifest's meta-data UMS_CHANNELID, "" when absent. */
    public static String getUMSChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // get returns the value in its stored type, so a numeric channel comes back as a
                // number, and toString turns it into decimal text.
                Object value = info.metaData.get("UMS_CHANNELID");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Free memory of the device in bytes. */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** Total memory of the device in bytes. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** Free bytes on the internal data partition. */
    public static long getAvailableInternalFileSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the MemoryInfo stays unfilled, so both memory getters return
        // 0.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
