/*
 * Reads device, app and build information. getDeviceId produces a lasting identifier: it reuses a
 * stored value, and otherwise tries the telephony device id, then a UUID hashed from the Wi-Fi
 * MAC, then one hashed from ANDROID_ID, then a random UUID. It rejects each candidate that
 * udidIsNull flags and saves the result once it passes. The other methods read TelephonyManager,
 * PackageManager and Build, and most return an empty string, -1 or 0 instead of throwing when the
 * context, the permission or the package data is missing.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class PhoneInfoUtil {

    /**
     * Synchronized so that concurrent first calls cannot build and store different ids. Without
     * phone-state permission it returns an empty string before reading the stored id.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!PermissionsCheckerUtil.hasReadPhoenStatePermission(context)) {
            return "";
        }
        String uuid = AppConfigUtil.getUDID();
        // A stored value is reused only if it passes udidIsNull; otherwise the fallback chain runs
        // again.
        if (udidIsNull(uuid)) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            uuid = mTelephonyManager.getDeviceId();

            if (udidIsNull(uuid)) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                String mac_address = wm.getConnectionInfo().getMacAddress();

                // The fixed MAC is the placeholder that newer Android versions report instead of
                // the real address, so it is skipped.
                if (mac_address != null && !"02:00:00:00:00:00".equals(mac_address)) {
                    try {
                        if (mac_address.length() > 0) {
                            // Name-based UUIDs are deterministic, so the same MAC always gives the
                            // same 36-character id, which passes the length check.
                            UUID deviceUuid = UUID.nameUUIDFromBytes(mac_address.getBytes("utf8"));
                            uuid = deviceUuid.toString();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (udidIsNull(uuid)) {
                    uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (udidIsNull(uuid)) {
                        // Last resort: a random UUID, different each time it is generated, but
                        // saved below so later calls get it back.
                        uuid = UUID.randomUUID().toString();
                    } else {
                        try {
                            UUID deviceUuid = UUID.nameUUIDFromBytes(uuid.getBytes("utf8"));
                            uuid = deviceUuid.toString();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The telephony id is saved as it is; the other sources are saved as UUID strings.
            if (!udidIsNull(uuid)) {
                AppConfigUtil.saveUDID(uuid);
            }
        }
        return uuid;
    }

    /**
     * Returns -1 without permission, otherwise a TelephonyManager network-type constant.
     */
    public static int getNetType(Context context) {
        if (!PermissionsCheckerUtil.hasReadPhoenStatePermission(context)) {
            return -1;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getNetworkType();
    }

    /**
     * Unlike getDeviceId, returns the raw telephony id with no fallback, filtering or saving, and
     * it may be null.
     */
    public static String getDriveID(Context context) {
        if (!PermissionsCheckerUtil.hasReadPhoenStatePermission(context)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    /**
     * Treats as unusable any value that is null, empty or shorter than 10 characters, or that
     * contains ten zeros in a row, the word Unknown or one of the listed fixed strings.
     */
    private static boolean udidIsNull(String uuid) {
        return uuid == null || "".equals(uuid) || uuid.length() < 10 || "9774d56d682e549c".equals(uuid) || uuid.contains("0000000000") || uuid.contains("Unknown")
                || uuid.contains("004999010640000") || uuid.contains("868331011551876")
                || uuid.contains("359040051295833") || uuid.contains("111111111111111") || uuid.contains("353627050361057")
                || uuid.contains("812345678912345") || uuid.contains("352315050191630")
                || uuid.contains("864350015422151") || uuid.contains("865407010000009")
                || uuid.contains("353166053952349") || uuid.contains("860407005068909");
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Any lookup failure is swallowed and leaves the default of 0.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;

        if (context != null) {
            String packageName = getPackageName(context);
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (null != packageInfo) {
                        versionCode = packageInfo.versionCode;
                    }
                } catch (Exception e) {
                }
            }
        }
        return versionCode;
    }

    /**
     * May return null when the package has no version name; a failed lookup gives an empty string.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";

        if (context != null) {
            String packageName = getPackageName(context);
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (null != packageInfo) {
                        return packageInfo.versionName;
                    }
                } catch (Exception e) {
                }
            }
        }
        return versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        // A NameNotFoundException is swallowed here, leaving applicationInfo null for the label
        // call below.
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static String getChannelId(Context context) {

        if (context != null) {
            String packageName = getPackageName(context);
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    // If the manifest has no meta-data bundle, metaData is null and the exception
                    // is caught, so the method returns an empty string; a missing key returns
                    // null.
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (null != ai) {
                        return ai.metaData.getString("UMENG_CHANNEL");
                    }
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * A null context gives an empty string, which the methods above treat as a reason to skip the
     * lookup.
     */
    public static String getPackageName(Context context) {
        return null == context ? "" : context.getPackageName();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }


}
