/*
 * Builds the four kinds of log bean. Each bean first gets the app version and UMS channel from
 * fillBase, then the cached device id and the current session id. onAppStart must run first: it
 * gives CommonUtil its Context and opens the session, and until then beans carry an empty session
 * id. The session and device ids live in static fields that are read and written under the class
 * lock.
 */
package com.calbedor.analytics.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.calbedor.analytics.bean.BrowseBean;
import com.calbedor.analytics.bean.LogBaseBean;
import com.calbedor.analytics.bean.LogErrorBean;
import com.calbedor.analytics.bean.LogEventBean;
import com.calbedor.analytics.bean.LogStartBean;

import java.util.Map;
import java.util.UUID;

/**
 * Builds the log beans. Each bean carries the app version, the UMS channel, the device id and the
 * id of the session that onAppStart opened.
 */
public class Log {

    private static String sSessionId = "";
    /**
     * ANDROID_ID, read once and then kept while it is non-empty.
     */
    private static String sDeviceId;

    /**
     * A new start of the app: opens a new session, whose id the following records carry.
     */
    public static synchronized void onAppStart(Context context) {
        if (context == null) {
            return;
        }
        // Stores the application context rather than the caller's; CommonUtil's no-argument
        // channel lookups use it.
        CommonUtil.setContext(context.getApplicationContext());
        // A random UUID without dashes: 32 hex characters, new on every call, so each start begins
        // a fresh session.
        sSessionId = UUID.randomUUID().toString().replace("-", "");
    }

    public static LogStartBean newStartLogBean(Context context, int startType) {
        LogStartBean bean = new LogStartBean();
        fillBase(context, bean);
        bean.deviceid = getDeviceId(context);
        bean.sessionid = getSessionId();
        bean.starttype = startType;
        bean.time = DateUtil.getCurrentTime();
        bean.model = CommonUtil.getModel();
        bean.osversion = CommonUtil.getRelease();
        // Width then height in pixels joined by "*", e.g. "1080*1920".
        bean.resolution = CommonUtil.getScreenWidth(context) + "*" + CommonUtil.getScreenHeight(context);
        return bean;
    }

    public static BrowseBean newFlowLogBean(Context context, String page, String startTime, String endTime) {
        BrowseBean bean = new BrowseBean();
        fillBase(context, bean);
        bean.deviceid = getDeviceId(context);
        bean.sessionid = getSessionId();
        bean.page = page;
        bean.starttime = startTime;
        bean.endtime = endTime;
        return bean;
    }

    public static LogEventBean newEventLogBean(Context context, String eventName, int eventType, String eventPage,
                                               String startTime, String endTime, Map params) {
        LogEventBean bean = new LogEventBean();
        fillBase(context, bean);
        bean.deviceid = getDeviceId(context);
        bean.sessionid = getSessionId();
        bean.eventname = eventName;
        bean.eventtype = eventType;
        bean.eventpage = eventPage;
        bean.starttime = startTime;
        bean.endtime = endTime;
        bean.params = params;
        return bean;
    }

    public static LogErrorBean newErrorLogBean(Context context, int errorType, String errorTime, String errorInfo,
                                               String activeInfo) {
        LogErrorBean bean = new LogErrorBean();
        fillBase(context, bean);
        bean.deviceid = getDeviceId(context);
        bean.sessionid = getSessionId();
        bean.errortype = errorType;
        bean.errortime = errorTime;
        bean.errorinfo = errorInfo;
        bean.activeinfo = activeInfo;
        return bean;
    }

    /**
     * Synchronized like onAppStart, so builders on other threads see the session id written there.
     */
    private static synchronized String getSessionId() {
        return sSessionId;
    }

    private static void fillBase(Context context, LogBaseBean bean) {
        String version = CommonUtil.getAppVersionName(context);
        // A null version is stored as "" so the bean never carries null.
        bean.version = version == null ? "" : version;
        String channel = null;
        try {
            channel = CommonUtil.getUMSChannelId(context);
        } catch (RuntimeException noMetaData) {
            // no UMS_CHANNELID meta-data in the manifest
        }
        // A runtime failure of the lookup or a null result leaves the channel as "".
        bean.channelid = channel == null ? "" : channel;
    }

    private static synchronized String getDeviceId(Context context) {
        // A null ANDROID_ID is stored as "", which still counts as empty, so it is read again on
        // the next call.
        if (TextUtils.isEmpty(sDeviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sDeviceId = androidId == null ? "" : androidId;
        }
        return sDeviceId;
    }
}
