/*
 * Thin static wrapper that forwards page-tracking, lifecycle and event calls to
 * com.calbedor.ums.UmsAgent, adding only a choice of overload for events with parameters.
 */
package com.melrilio.ucdealer.util.statistics;

import android.content.Context;

import java.util.HashMap;

/**
 * @description 统计包装类
 */
public class UmsAgent {

    public static void postEvent(Context context, String pvId, String evenId, HashMap<String, String> paraMap) {
        // A null or empty parameter map goes to the three-argument overload, so the library never
        // receives an empty map; for example, an empty HashMap is routed to the same call as
        // postEvent(context, pvId, evenId).
        if (paraMap != null && paraMap.isEmpty() || paraMap == null) {
            com.calbedor.ums.UmsAgent.postEvent(context, pvId, evenId);
        } else {
            com.calbedor.ums.UmsAgent.postEvent(context, pvId, evenId, paraMap);
        }

    }

    public static void postEvent(Context context, String pvId, String evenId) {
        com.calbedor.ums.UmsAgent.postEvent(context, pvId, evenId);
    }

    public static void onPause(Context context) {
        com.calbedor.ums.UmsAgent.onPause(context);

    }

    public static void endTracPage(Context context, String pageId) {
        com.calbedor.ums.UmsAgent.endTracPage(context, pageId);

    }

    public static void onResume(Context context) {
        com.calbedor.ums.UmsAgent.onResume(context);
    }

    public static void startTracPage(Context context, String pageId) {
        com.calbedor.ums.UmsAgent.startTracPage(context, pageId);
    }
}
