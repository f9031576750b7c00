package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

/**
 * Identity and settings of the UMS kit, kept in preferences: app key and channel (manifest
 * meta-data UMS_APPKEY / UMS_CHANNELID, a bound channel wins), device id, bound user id, session
 * id and report policy.
 */
public class CommonUtil {

    private static final String PREF_NAME = "ums_agent_online_setting";
    private static final String KEY_USER_ID = "user_identifier";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_PAUSE_TIME = "session_pause_time";
    private static final String KEY_REPORT_POLICY = "report_policy";

    /**
     * 1: post each record at once (when the network is up); any other mode caches the records in
     * the log file, which is uploaded when a session starts.
     */
    private static final int REPORT_POLICY_DEFAULT = 1;

    public static String bindUserIdentifier(Context context, String uid) {
        getPreferences(context).edit().putString(KEY_USER_ID, uid).commit();
        return "1";
    }

    public static String getUserIdentifier(Context context) {
        return getPreferences(context).getString(KEY_USER_ID, "");
    }

    public static String bindChannelId(Context context, String channelId) {
        getPreferences(context).edit().putString(KEY_CHANNEL_ID, channelId).commit();
        return "1";
    }

    public static String getChannelId(Context context) {
        String channelId = getPreferences(context).getString(KEY_CHANNEL_ID, "");
        if (channelId.length() == 0) {
            channelId = getMetaData(context, "UMS_CHANNELID");
        }
        return channelId;
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "UMS_APPKEY");
    }

    /**
     * A random id made on first use and kept for the installation.
     */
    public static synchronized String getDeviceID(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String deviceId = preferences.getString(KEY_DEVICE_ID, "");
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * The system's ANDROID_ID, "" when there is none.
     */
    public static String getSubDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static synchronized String getSessionID(Context context) {
        String sessionId = getPreferences(context).getString(KEY_SESSION_ID, "");
        if (sessionId.length() == 0) {
            sessionId = newSessionId(context);
        }
        return sessionId;
    }

    /**
     * Starts a new session when there is none yet or the app was left (last pause) longer than
     * UmsConstants.kContinueSessionMillis ago; true when it did.
     */
    public static synchronized boolean isCreateNewSessionID(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String sessionId = preferences.getString(KEY_SESSION_ID, "");
        long pauseTime = preferences.getLong(KEY_PAUSE_TIME, 0L);
        boolean expired = pauseTime > 0
                && System.currentTimeMillis() - pauseTime > UmsConstants.kContinueSessionMillis;
        if (sessionId.length() == 0 || expired) {
            newSessionId(context);
            return true;
        }
        return false;
    }

    /**
     * Records when the app last left a page, the start of the gap isCreateNewSessionID measures.
     */
    public static void savePauseTime(Context context) {
        getPreferences(context).edit().putLong(KEY_PAUSE_TIME, System.currentTimeMillis()).commit();
    }

    public static int getReportPolicyMode(Context context) {
        return getPreferences(context).getInt(KEY_REPORT_POLICY, REPORT_POLICY_DEFAULT);
    }

    public static void setReportPolicyMode(Context context, int reportMode) {
        getPreferences(context).edit().putInt(KEY_REPORT_POLICY, reportMode).commit();
    }

    private static String newSessionId(Context context) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        getPreferences(context).edit().putString(KEY_SESSION_ID, sessionId).remove(KEY_PAUSE_TIME).commit();
        return sessionId;
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printError("UMS_CommonUtil_getMetaData", "Exception: " + e.getMessage(), e);
        }
        return "";
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
