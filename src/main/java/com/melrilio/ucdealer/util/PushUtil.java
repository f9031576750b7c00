/*
 * Starts the push SDK's manager with the given context.
 */
package com.melrilio.ucdealer.util;

import android.app.ActivityManager;
import android.content.Context;

import com.igexin.sdk.PushManager;

import java.util.List;

public class PushUtil {

    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static void initialize(Context context) {
        PushManager.getInstance().initialize(context);
    }

    /**
     * Returns true only when a running process has this process's pid and is named after the
     * package, i.e. when the code runs in the main process.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
