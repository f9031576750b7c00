/*
 * Forwards each event to MobclickAgent.onEvent after first passing the same id and params to
 * postData. The one-argument overload gives postData null params.
 */
package com.melrilio.ucdealer.util.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMengAgent {

    private static final String URL_BASE = "http://log.example/umeng/";

    public static void onEvent(Context context, String eventId) {

        postData(context, eventId, null);

        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        postData(context, eventId, params);

        MobclickAgent.onEvent(context, eventId, params);
    }

    private static void postData(Context context, String eventId, Map<String, String> params) {
    }
}
