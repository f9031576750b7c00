package com.calbedor.ums.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtil {

    /**
     * The app's versionName, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printError("UMS_PackageUtil_getAppVersion", "Exception: " + e.getMessage(), e);
            return "";
        }
    }

    /**
     * The class name of the activity in front: the context itself when it is an activity, else
     * the top activity of the running task; "" when none is known.
     */
    public static String getActivityName(Context context) {
        if (context == null) {
            return "";
        }
        if (context instanceof Activity) {
            return context.getClass().getName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        } catch (SecurityException e) {
            LogUtil.printError("UMS_PackageUtil_getActivityName", "Exception: " + e.getMessage(), e);
        }
        return "";
    }
}
