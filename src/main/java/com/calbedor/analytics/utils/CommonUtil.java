/*
 * Reads device and app facts for the log beans: build constants, screen size, locale, the Wi-Fi
 * MAC address, whether the app's task is on top, manifest meta-data and the version name. The
 * channel ids and the version name come from the PackageManager and are then kept in static
 * fields, so later calls return the first non-empty value, with or without a Context. The
 * no-argument channel getters use the Context stored by setContext, which Log.onAppStart supplies,
 * so that call must come first.
 */
package com.calbedor.analytics.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Application context for the no-argument channel lookups; null until setContext runs.
     */
    private static Context sContext;
    /**
     * Caches where "" means not looked up yet or found empty, so a lookup that gives null or "" is
     * tried again on the next call.
     */
    private static String sVersionName = "";
    private static String sUmengChannelId = "";
    private static String sUMSChannelId = "";

    /**
     * Log.onAppStart passes the application context here.
     */
    public static void setContext(Context sContext) {
        CommonUtil.sContext = sContext;
    }

    public static String getProduct()
    {
        return android.os.Build.PRODUCT;
    }

    public static String getCPUABI()
    {
        return android.os.Build.CPU_ABI;
    }

    public static String getTAGS()
    {
        return android.os.Build.TAGS;
    }

    public static int getVersionCodesBase()
    {
        return android.os.Build.VERSION_CODES.BASE;
    }

    public static String getModel()
    {
        return android.os.Build.MODEL;
    }

    public static String getSDK()
    {
        return android.os.Build.VERSION.SDK;
    }


    public static String getRelease()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDevice()
    {
        return android.os.Build.DEVICE;
    }

    public static String getDisplay()
    {
        return android.os.Build.DISPLAY;
    }


    public static String getBrand()
    {
        return android.os.Build.BRAND;
    }

    public static String getBoard()
    {
        return android.os.Build.BOARD;
    }

    public static String getFingerPrint()
    {
        return android.os.Build.FINGERPRINT;
    }

    public static String getID()
    {
        return android.os.Build.ID;
    }


    public static String getManufacture()
    {
        return android.os.Build.MANUFACTURER;
    }

    public static String getUser()
    {
        return android.os.Build.USER;
    }

    public static String getUMSChannelId()
    {
        // Starts from the cache; the meta-data is read only while the cache is empty.
        String umsChannelId = sUMSChannelId;

        if (!TextUtils.isEmpty(sUMSChannelId)) {
            umsChannelId = sUMSChannelId;
        } else {
            try {
                PackageManager pm = sContext.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
                // With no meta-data at all the value stays the empty cache; a missing
                // UMS_CHANNELID key gives null, which is stored but, being empty, does not stop
                // the next lookup.
                umsChannelId = appInfo.metaData != null ? appInfo.metaData.getString("UMS_CHANNELID") : umsChannelId;
                // Shared with getUMSChannelId(Context), so whichever runs first fills the cache
                // for both.
                sUMSChannelId = umsChannelId;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return umsChannelId;
    }

    public static String getUMSChannelId(Context context)
    {
        String umsChannelId = sUMSChannelId;
        if(!TextUtils.isEmpty(sUMSChannelId)
                ){
            umsChannelId = sUMSChannelId;
        }else{
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Reads the same key and fills the same cache as getUMSChannelId(), but through
                // the given Context, so it works before setContext.
                umsChannelId = appInfo.metaData.getString("UMS_CHANNELID");
                sUMSChannelId = umsChannelId;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return umsChannelId;
    }

    public static String getUMengChannelId()
    {
        String umengChannelId = sUmengChannelId;

        if (!TextUtils.isEmpty(sUmengChannelId)) {
            umengChannelId = sUmengChannelId;
        } else {
            try {
                PackageManager pm = sContext.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
                // Same caching scheme as the UMS channel, on key UMENG_CHANNEL with its own field
                // sUmengChannelId.
                umengChannelId = appInfo.metaData.getString("UMENG_CHANNEL");
                sUmengChannelId = umengChannelId;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return umengChannelId;
    }

    public static String getUMengChannelId(Context context)
    {
        String umengChannelId = sUmengChannelId;
        if(!TextUtils.isEmpty(sUmengChannelId)
                ){
            umengChannelId = sUmengChannelId;
        }else{
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Context form, usable before setContext; it shares sUmengChannelId with the
                // no-argument form.
                umengChannelId = appInfo.metaData.getString("UMENG_CHANNEL");
                sUmengChannelId = umengChannelId;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return umengChannelId;
    }

    public static String getAppVersionName(Context context)
    {
        String appVersionName = sVersionName;
        if(!TextUtils.isEmpty(sVersionName)){
            appVersionName = sVersionName;
        }else{
            // With a null context and nothing cached, the result is "", the cache's initial value.
            if(context != null){
                try
                {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName() , 0);
                    appVersionName = info.versionName;
                    // Cached for the process, so once the version has been read, later calls
                    // return it even when they pass null.
                    sVersionName = appVersionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return appVersionName; // 版本号
    }

    public static int getScreenWidth(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics of the default display, in pixels; Log joins width and height into a
        // string such as "1080*1920".
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }


    public static int getScreenHeight(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getLanguage(){

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language;
    }

    public static String getSystem()
    {
        // Joins the build constants as "Key: value, " pairs; removeSpecilChar then strips all
        // whitespace, so "MODEL: Pixel 3, SDK: 28" comes back as "MODEL:Pixel3,SDK:28".
        String system = "Product: " + android.os.Build.PRODUCT + ", " + "CPU_ABI: " + android.os.Build.CPU_ABI
                + ", " + "TAGS: " + android.os.Build.TAGS + ", " + "VERSION_CODES.BASE: "
                + android.os.Build.VERSION_CODES.BASE + ", " + "MODEL: " + android.os.Build.MODEL + ", " + "SDK: "
                + android.os.Build.VERSION.SDK + ", " + "VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + ", "
                + "DEVICE: " + android.os.Build.DEVICE + ", " + "DISPLAY: " + android.os.Build.DISPLAY + ", " + "BRAND: "
                + android.os.Build.BRAND + ", " + "BOARD: " + android.os.Build.BOARD + ", " + "FINGERPRINT: "
                + android.os.Build.FINGERPRINT + ", " + "ID: " + android.os.Build.ID + ", " + "MANUFACTURER: "
                + android.os.Build.MANUFACTURER + ", " + "USER: " + android.os.Build.USER;

        return removeSpecilChar(system);
    }

    /**
     * This method removes all special character like tab, new line etc from
     * String .
     *
     * @param string
     * @return removed special character string
     */
    public static String removeSpecilChar(String string) {
        String response = "";
        if (!TextUtils.isEmpty(string)) {
            // The \\s* alternative matches every run of whitespace, spaces included, and also
            // empty spans, where replacing with "" changes nothing; e.g. "a b\tc\n" becomes "abc".
            // A null or "" input gives "".
            Pattern pat = Pattern.compile("\\s*|\n|\r|\t");
            Matcher mat = pat.matcher(string);
            response = mat.replaceAll("");
        }

        return response;
    }

    public static boolean isAppOnTaskTop(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task; its top activity decides the answer.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // No task info gives false.
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        boolean isAppOnTaskTop = false;
        // True only when that top activity belongs to this app's package.
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
        {
            isAppOnTaskTop = true;
        }

        return isAppOnTaskTop;
    }

    public static String getLocalMacAddress(Context context)
    {
        String macAddress;

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        macAddress = info.getMacAddress();

        // A null or empty MAC address is returned as "", never null.
        if (TextUtils.isEmpty(macAddress))
        {
            macAddress = "";
        }

        return macAddress;
    }

    public static boolean isAppOnBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // True only when a task is reported and its top activity is from another package; an empty
        // list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if(!tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = tasks.get(0);
            if(!topActivity.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a non-negative result to nearest: at density 2.75, 10
        // dp gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2Dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 28 px / 2.75 = 10.18, plus 0.5 is 10.68, cast to 10 dp.
        return (int) (px / scale + 0.5f);
    }
}
