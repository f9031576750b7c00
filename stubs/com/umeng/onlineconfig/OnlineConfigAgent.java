// Stand-in for Umeng's online-config SDK (com.umeng.onlineconfig.OnlineConfigAgent).
// There is no config server: the params live in a local store (SharedPreferences) that a caller
// fills with setConfigParams; getConfigParams reads it, and the listeners are told whenever data is set.
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnlineConfigAgent {

    private static final String TAG = "OnlineConfigAgent";
    private static final String PREFS = "umeng_online_config";
    private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

    private Context mContext;
    private boolean mDebug;
    private UmengOnlineConfigureListener mListener;
    private final List<UmengOnlineConfigureListener> mOtherListeners = new ArrayList<UmengOnlineConfigureListener>();

    public static OnlineConfigAgent getInstance() {
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    /** Loads the stored params and hands them to the listeners, as a fetch from the server would. */
    public void updateOnlineConfig(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        JSONObject stored = readAll(mContext);
        if (mDebug) {
            Log.d(TAG, "updateOnlineConfig: " + stored);
        }
        if (stored.length() > 0) {
            notifyListeners(stored);
        }
    }

    /** The stored value of a param, or "" when none is set. */
    public String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        mListener = listener;
    }

    public void removeOnlineConfigListener() {
        mListener = null;
    }

    /** Registers a further listener (the statistics SDK's online-config listener goes here). */
    public void addOnlineConfigListener(UmengOnlineConfigureListener listener) {
        synchronized (mOtherListeners) {
            if (listener != null && !mOtherListeners.contains(listener)) {
                mOtherListeners.add(listener);
            }
        }
    }

    public void removeOnlineConfigListener(UmengOnlineConfigureListener listener) {
        synchronized (mOtherListeners) {
            mOtherListeners.remove(listener);
        }
    }

    /** Sets config params (the keys and string values of the given object) and tells the listeners. */
    public void setConfigParams(Context context, JSONObject params) {
        SharedPreferences.Editor editor = prefs(context).edit();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putString(key, params.optString(key));
        }
        editor.commit();
        if (mDebug) {
            Log.d(TAG, "config params set: " + params);
        }
        notifyListeners(readAll(context));
    }

    private void notifyListeners(JSONObject data) {
        UmengOnlineConfigureListener listener = mListener;
        if (listener != null) {
            listener.onDataReceived(data);
        }
        List<UmengOnlineConfigureListener> others;
        synchronized (mOtherListeners) {
            others = new ArrayList<UmengOnlineConfigureListener>(mOtherListeners);
        }
        for (UmengOnlineConfigureListener other : others) {
            other.onDataReceived(data);
        }
    }

    private JSONObject readAll(Context context) {
        JSONObject json = new JSONObject();
        for (java.util.Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            try {
                json.put(entry.getKey(), String.valueOf(entry.getValue()));
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
        }
        return json;
    }

    private SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : mContext;
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
