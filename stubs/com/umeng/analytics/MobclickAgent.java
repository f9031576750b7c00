// Stand-in for Umeng's statistics SDK (com.umeng.analytics.MobclickAgent). The served 6.0.1 jar
// lacks the online-config members the app calls (updateOnlineConfig, setOnlineConfigureListener).
// Events, page and session marks are kept in memory (the last MAX_RECORDS) and logged in debug mode;
// the online config is the local store of com.umeng.onlineconfig.OnlineConfigAgent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Statistics are never sent anywhere, unlike Umeng's agent, which uploads events, page times and
 * sessions to Umeng's servers; here each call only adds a line to the in-memory list, and
 * getRecords has no counterpart in the real agent.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final int MAX_RECORDS = 500;

    private static boolean sDebug;
    private static boolean sActivityDurationTrack = true;
    private static final LinkedList<String> sRecords = new LinkedList<String>();
    private static final Map<String, Long> sPageStarts = new HashMap<String, Long>();
    private static com.umeng.onlineconfig.UmengOnlineConfigureListener sConfigAdapter;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void openActivityDurationTrack(boolean track) {
        sActivityDurationTrack = track;
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, int count) {
        record("event " + eventId + " count=" + count);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record("event " + eventId + " " + (params == null ? "{}" : new HashMap<String, String>(params).toString()));
    }

    public static void onPageStart(String page) {
        synchronized (sPageStarts) {
            sPageStarts.put(page, System.currentTimeMillis());
        }
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        Long start;
        synchronized (sPageStarts) {
            start = sPageStarts.remove(page);
        }
        record("page end " + page + (start == null ? "" : " duration=" + (System.currentTimeMillis() - start) + "ms"));
    }

    public static void onResume(Context context) {
        record("resume " + (sActivityDurationTrack ? context.getClass().getName() : "session"));
    }

    public static void onPause(Context context) {
        record("pause " + (sActivityDurationTrack ? context.getClass().getName() : "session"));
    }

    public static void updateOnlineConfig(Context context) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }

    /** The listener hears of every online-config data set in the local store. */
    public static synchronized void setOnlineConfigureListener(final UmengOnlineConfigureListener listener) {
        if (sConfigAdapter != null) {
            OnlineConfigAgent.getInstance().removeOnlineConfigListener(sConfigAdapter);
            sConfigAdapter = null;
        }
        if (listener != null) {
            sConfigAdapter = new com.umeng.onlineconfig.UmengOnlineConfigureListener() {
                @Override
                public void onDataReceived(JSONObject json) {
                    listener.onDataReceived(json);
                }
            };
            OnlineConfigAgent.getInstance().addOnlineConfigListener(sConfigAdapter);
        }
    }

    /** What was recorded so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (sRecords) {
            return Collections.unmodifiableList(new ArrayList<String>(sRecords));
        }
    }

    private static void record(String line) {
        synchronized (sRecords) {
            sRecords.add(line);
            if (sRecords.size() > MAX_RECORDS) {
                sRecords.removeFirst();
            }
        }
        if (sDebug) {
            Log.d(TAG, line);
        }
    }
}
