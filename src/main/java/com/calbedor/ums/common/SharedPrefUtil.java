package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Start times that wait for their end: an activity's (page) start time, and an event's start time
 * with its custom attributes.
 */
public class SharedPrefUtil {

    private static final String PREF_NAME = "ums_agent_start_times";
    private static final String PREFIX_ACTIVITY = "activity_";
    private static final String PREFIX_EVENT = "event_";

    public static void putActivityStartTime(Context context, String activity, String startTime) {
        getPreferences(context).edit().putString(PREFIX_ACTIVITY + activity, startTime).commit();
    }

    /**
     * null when no start was recorded for this activity.
     */
    public static String getActivityStartTime(Context context, String activity) {
        return getPreferences(context).getString(PREFIX_ACTIVITY + activity, null);
    }

    public static void removeActivityStartTime(Context context, String activity) {
        getPreferences(context).edit().remove(PREFIX_ACTIVITY + activity).commit();
    }

    /**
     * Keeps the attributes ("name#n" keys, n the custom argument) together with the start time
     * under the key "eventId#0", the index EventInfo reads as the start time.
     */
    public static void putEventStartTimeMap(Context context, String activity, String eventId, String startTime,
                                            HashMap<String, String> attributes) {
        JSONObject json = new JSONObject();
        try {
            if (attributes != null) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(eventId + "#0", startTime);
        } catch (JSONException e) {
            LogUtil.printError("UMS_SharedPrefUtil_putEventStartTimeMap", "JSONException: " + e.getMessage(), e);
            return;
        }
        getPreferences(context).edit().putString(eventKey(activity, eventId), json.toString()).commit();
    }

    /**
     * Takes the stored start of an event: the entry is removed, so one begin closes one end only.
     * null when no begin is stored.
     */
    public static HashMap<String, String> getEventStartTimeMap(Context context, String activity, String eventId) {
        SharedPreferences preferences = getPreferences(context);
        String key = eventKey(activity, eventId);
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        preferences.edit().remove(key).commit();
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, json.getString(name));
            }
        } catch (JSONException e) {
            LogUtil.printError("UMS_SharedPrefUtil_getEventStartTimeMap", "JSONException: " + e.getMessage(), e);
            return null;
        }
        return map;
    }

    private static String eventKey(String activity, String eventId) {
        return PREFIX_EVENT + activity + "_" + eventId;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
