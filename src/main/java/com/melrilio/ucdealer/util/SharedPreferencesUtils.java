package com.melrilio.ucdealer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Keeps whole objects in a SharedPreferences file as their JSON (UserDb stores the user under "user"
 * and the staff login under "saleinfo" in "usedcar_pre").
 */
public class SharedPreferencesUtils {

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SharedPreferencesUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the object's JSON under the key; null removes the key. */
    public void setObject(String key, Object object) {
        if (object == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, mGson.toJson(object)).apply();
        }
    }

    /** The object stored under the key, or null when there is none or it no longer parses. */
    public <T> T getObject(String key, Class<T> cls) {
        String json = mPreferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
