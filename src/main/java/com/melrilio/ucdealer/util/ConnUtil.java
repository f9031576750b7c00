/*
 * Answers questions about the device's current connection by querying ConnectivityManager for the
 * active NetworkInfo on each call: whether any network is up, its type name and extra info,
 * whether it is WiFi, and which generation a mobile link belongs to, mapped to the TYPE_
 * constants. isFastNetWork instead classifies the number from PhoneInfoUtil.getNetType, and
 * getLocalIp scans the network interfaces through java.net. No state is kept between calls.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络连接状态工具类
 *
 */
public class ConnUtil {
    public static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");
    /**
     * 移动联通
     */
    public static final int TYPE_CM_CU_WAP = 10;
    /**
     * 电信
     */
    public static final int TYPE_CT_WAP = 10;
    /**
     * 3G
     */
    public static final int TYPE_3G = 3;
    /**
     * 2G
     */
    public static final int TYPE_2G = 2;


    /**
     * WIFI
     */
    public static final int TYPE_WIFI = 0;

    public static final String CMWAP = "cmwap";
    public static final String CTWAP = "ctwap";
    public static final String UNIWAP = "uniwap";
    public static final String WAP_3G = "3gwap";
    /**
     * 4G
     */
    public static final int TYPE_4G = 4;
    /**
     * 网络不可用
     */
    public static final int TYPE_NET_WORK_DISABLED = 10;
    /**
     * 其他网络
     */
    public static final int TYPE_OTHER_NET = 10;

    /**
     * 检查网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        }
        // A null context or no active network both give false.
        return info != null && info.isAvailable();
    }

    /**
     * 判断网络类型（WiFi OR 其他）
     *
     * @param mContext
     * @return
     */
    public static String getConnState(Context mContext) {
        // Unlike isNetworkAvailable there is no null check, so the context must be non-null. The
        // result is getTypeName(), such as "WIFI" or "MOBILE", or null when not connected.
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getTypeName();
    }

    /**
     * @return 获取额外网络类型(cmwap,cmnet,ctnet,ctwap,uniwap,3gwap,3gnet)
     */
    public static String getConnStateExtra(Context mContext) {
        // Like getConnState, this needs a non-null context.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Returns null when there is no active network.
        if (info == null) {
            return null;
        }
        return info.getExtraInfo();
    }

    /**
     * @return 判断联网方式是否为快速联网方式（4G、3G、WIFI）
     */
    public static boolean isFastNetWork(Context context) {

        int netWorkType = PhoneInfoUtil.getNetType(context);// 获取联网方式
        // First branch: the listed 3G subtypes, or a value equal to TYPE_WIFI (0), count as fast.
        if (netWorkType == TelephonyManager.NETWORK_TYPE_UMTS// 3g
                || netWorkType == TelephonyManager.NETWORK_TYPE_EVDO_0// 3g
                || netWorkType == TelephonyManager.NETWORK_TYPE_EVDO_A// 3g
                || netWorkType == TelephonyManager.NETWORK_TYPE_HSDPA// 3g
                || netWorkType == TelephonyManager.NETWORK_TYPE_HSUPA// 3g
                || netWorkType == TelephonyManager.NETWORK_TYPE_HSPA// 3g
                || netWorkType == TYPE_WIFI) {// WIFI
            return true;
        } else {
            // Anything outside these five 2G subtypes also counts as fast, so only GPRS, iDEN,
            // EDGE, CDMA and 1xRTT return false; for example LTE (13) is in neither list and
            // returns true.
            if (netWorkType != TelephonyManager.NETWORK_TYPE_GPRS
                    && netWorkType != TelephonyManager.NETWORK_TYPE_IDEN// 2G
                    && netWorkType != TelephonyManager.NETWORK_TYPE_EDGE
                    && netWorkType != TelephonyManager.NETWORK_TYPE_CDMA
                    && netWorkType != TelephonyManager.NETWORK_TYPE_1xRTT) {// 其他
                return true;

            }
        }
        return false;
    }

    /**
     * 判断是否由wifi接入
     */
    public static boolean isWifiNetwork(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            // Besides an active, connected WiFi link, the background data setting must also be on.
            return info != null && conn.getBackgroundDataSetting()
                    && info.getType() == ConnectivityManager.TYPE_WIFI
                    && info.isConnected();
        }
        return false;
    }

    /**
     * 检测网络类型
     *
     * @param context
     * @return
     */
    public static int checkNetworkType(Context context) {
        // Starts at 10, which is kept when there is no usable network, when the active type is
        // neither WiFi nor mobile, or when any exception occurs, such as with a null context.
        // TYPE_NET_WORK_DISABLED and TYPE_OTHER_NET are both 10, so these cases and an unknown
        // mobile subtype give the same result.
        int netMode = TYPE_NET_WORK_DISABLED;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfoActivity = connectivityManager
                    .getActiveNetworkInfo();
            // The log lines only mark each outcome; they do not affect the returned value.
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                // NetworkInfo 为空或者不可用时当成断网处理
                Log.i("ConnUtil", "=====================>无网络");
            } else {
                // NetworkInfo不为null开始判断是网络类型
                int netType = mobNetInfoActivity.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    netMode = TYPE_WIFI;
                    Log.i("ConnUtil", "=====================>wifi网络");
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to 2, 3 or 4: for example HSPAP gives TYPE_3G (3), EDGE
                    // gives TYPE_2G (2) and LTE gives TYPE_4G (4).
                    switch (mobNetInfoActivity.getSubtype()) {

                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            netMode = TYPE_3G;
                            Log.i("ConnUtil", "netMode ================== 3");
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netMode = TYPE_2G;
                            Log.i("ConnUtil", "netMode ================== 2");
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netMode = TYPE_4G;
                            Log.i("ConnUtil", "netMode ================== 4");
                            break;
                        default:
                            // Subtypes not listed above fall here and return 10.
                            netMode = TYPE_OTHER_NET;// 一些未知网络
                            break;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netMode;
    }
    /**
     * 获取本机Ip地址
     * 
     * @return
     */
    public static String getLocalIp() {
        // Returns "" if no address qualifies, or if an exception is thrown before one is found.
        String ip = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    // Every interface and address is scanned and each qualifying one overwrites
                    // ip, so the last non-loopback, non-link-local address in enumeration order
                    // wins; it may be IPv4 or IPv6 text from getHostAddress.
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()) {
                        ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception ex) {
        }
        return ip;
    }

}
