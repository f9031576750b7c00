/*
 * Holds the server base addresses and path prefixes that request URLs are built from, and signs
 * request parameters. The host fields are mutable statics: setHostStatus saves the choice through
 * AppConfigUtil, then rewrites them through switchToHttps or switchToHttp, so a URL string built
 * before the switch keeps the old host. toSigndMap adds the app id, channel, app version, the user
 * key when there is one, and a device id to a parameter map. It then hashes the sorted pairs in
 * toSign and stores the result under _sign.
 */
package com.melrilio.ucdealer.funcmodule;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.utils.AppInfo;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.SecurityUtil;

import java.util.Map;
import java.util.TreeMap;

public class APIHelper {
    /** 是否是https */
    public static boolean isHttps = true;
    
    /**
     * These start as the https hosts; only switchToHttps and switchToHttp reassign the five hosts
     * they list.
     */
    public static String SERVER_ADDRESS_APP = "https://appapi.example";
    
    public static String SERVER_ADDRESS_APPS = "https://appsapi.example";
    public static String SERVER_APP_CHE168 = "https://app.example";
    /**
     * Neither switch touches this field, so it keeps its value whatever the host status.
     */
    public static String SERVER_M_APP_CHE168 = "http://m.app.example";
    public static String HOST_DEALERCLOUD_API = "https://dealercloudapi.example";
    public static String SERVER_M_CHE168 = "https://m.example";
    
    public static String SERVER_ADDRESS_PUBLIC_CZG_V1 = "/czg/v1";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V13 = "/czg/v13";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V14 = "/czg/v14";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V15 = "/czg/v15";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V148 = "/czg/v148";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V149 = "/czg/v149";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V150 = "/czg/v150";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V153 = "/czg/v153";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V154 = "/czg/v154";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V155 = "/czg/v155";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V156 = "/czg/v156";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZG_V159 = "/czg/v159";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZY_V2 = "/n/czy/v2";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 = "/czy/web/v152";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZY_WEB_V153 = "/czy/web/v153";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZY_WEB_V158 = "/czy/web/v158";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_CZY_WEB_V170 = "/czy/web/v170";// 服务器地址
    public static String SERVER_ADDRESS_PUBLIC_2SC_WEB_PAGES_V557 = "/2sc/web/pages/v557";// 服务器地址
    
    /**
     * @Title:switchToHttps
     * @Description:切换为https://
     * @return void
     */
    public static void switchToHttps() {
        isHttps = true;
        SERVER_ADDRESS_APP = "https://appapi.example";
        SERVER_ADDRESS_APPS = "https://appsapi.example";
        SERVER_APP_CHE168 = "https://app.example";
        HOST_DEALERCLOUD_API = "https://dealercloudapi.example";
        SERVER_M_CHE168 = "https://m.example";
    }
    
    /**
     * @Title:switchToHttp
     * @Description:切换为http://
     * @return void
     */
    public static void switchToHttp() {
        // Sets the flag and the same five hosts as switchToHttps, each to its http form.
        isHttps = false;
        SERVER_ADDRESS_APP = "http://app.api.example";
        SERVER_ADDRESS_APPS = "http://apps.api.example";
        SERVER_APP_CHE168 = "http://app.example";
        HOST_DEALERCLOUD_API = "http://dealercloudapi.example";
        SERVER_M_CHE168 = "http://m.example";
    }
    
    /**
     * 配置https://和http://服务器地址
     * 
     * @param https
     */
    public static void setHostStatus(boolean https) {
        // Saved before the fields change, so isHostStatus, which reads the saved value, matches
        // the fields afterwards.
        AppConfigUtil.saveHostStatus(https);
        if (https) {
            APIHelper.switchToHttps();
        } else {
            APIHelper.switchToHttp();
        }
    }
    
    /**
     * @Title:isHostStatus
     * @Description:是否使用https://
     * @return boolean
     */
    public static boolean isHostStatus() {
        // Reads the stored setting, not the isHttps field.
        return AppConfigUtil.isHostStatus();
    }
    
    /**
     * @Title:toSigndMap
     * @Description:转换Map为签名的Map
     * @param context
     * @param data
     * @return TreeMap<String,String>
     */
    public static TreeMap<String, String> toSigndMap(Context context, TreeMap<String, String> data) {
        if (data == null) {
            return null;
        }
        // The map is changed in place and returned; entries already present under these keys are
        // overwritten.
        appendPublicParam(UCDealerApplication.getContext(), data);
        appendUserKey(data);
        appendUdid(data);
        
        // The signature is computed before _sign is put, so _sign is never part of the signed
        // text.
        String sign = toSign(data);
        data.put(PARAM_SIGN, sign);
        return data;
    }
    
    /** The same for a map of another kind: signs a sorted copy of it. */
    public static TreeMap<String, String> toSigndMap(Context context, Map<String, String> data) {
        // Copying into a TreeMap orders the keys, which toSign depends on, and leaves the caller's
        // map unchanged.
        return data == null ? null : toSigndMap(context, new TreeMap<String, String>(data));
    }

    public static final String PARAM_APPID = "_appid";
    public static final String PARAM_SIGN = "_sign";
    public static final String PARAM_CHANNELID = "channelid";
    public static final String PARAM_UDID = "udid";
    public static final String PARAM_APPVERSION = "appversion";
    public static final String PARAM_USERKEY = "userkey";
    
    private static void appendPublicParam(Context context, Map<String, String> paramHash) {
        paramHash.put(PARAM_APPID, "APP_ID_PLACEHOLDER");
        paramHash.put(PARAM_CHANNELID, AppInfo.getUMSChannelId(context));
        paramHash.put(PARAM_APPVERSION, AppInfo.getAppVersionName(context));
    }
    
    private static void appendUdid(Map<String, String> paramHash) {
        paramHash.put(PARAM_UDID, getUDID());
    }
    
    /**
     * 
     * appendUserKey:(添加用户userKey).
     * void
     * @param paramHash
     */
    private static void appendUserKey(Map<String, String> paramHash) {
        String userKey = UserModel.getUserKey();
        // Skipped when the user key is null or empty, so a logged-out request is signed without
        // userkey.
        if (!TextUtils.isEmpty(userKey)) {
            paramHash.put(PARAM_USERKEY, userKey);
        }
    }
    
    /**
     * 用来标识用户，包含 IMEI，System.nanoTime() 以及配置中的设备 id
     */
    public synchronized static String getUDID() {
        long configDeviceId = AppConfigUtil.getDeviceId();
        // Includes System.nanoTime(), so two calls give different values; the three parts are
        // joined with | before SecurityUtil.encode3Des.
        return SecurityUtil.encode3Des(PhoneInfoUtil.getDeviceId(UCDealerApplication.getContext()) + "|" + System.nanoTime()
                + "|" + configDeviceId);
    }
    
    private final static String PCODE = "SIGN_SALT_PLACEHOLDER";
    
    /**
     * Builds PCODE, then each key followed by its value in the map's iteration order, then PCODE
     * again, and returns the uppercased MD5 of that text from SecurityUtil. Null values count as
     * empty. Example: {a=1, b=null} hashes PCODE + "a1" + "b" + PCODE. A null map gives an empty
     * string.
     */
    public static String toSign(Map<String, String> data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PCODE);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey() + "" + value);
        }
        sb.append(PCODE);
        String before = sb.toString();
        String sign = SecurityUtil.encodeMD5(before).toUpperCase();
        return sign;
    }
    
    private static final String PARAM_PAGEINDEX = "pageindex";
    private static final String PARAM_PAGESIZE = "pagesize";
    
    /**
     * Page numbers are put as decimal strings and overwrite earlier entries; entries put after
     * toSigndMap are not covered by _sign.
     */
    public static void appendPageNumData(Map<String, String> data, int curPageNum, int pageSize) {
        data.put(PARAM_PAGEINDEX, String.valueOf(curPageNum));
        data.put(PARAM_PAGESIZE, String.valueOf(pageSize));
    }
}
