/*
 * Thin Gson wrappers. The two fromJson overloads, one for a plain class and one for a generic
 * Type, log any parse failure and return null instead of throwing, while toJson serializes
 * directly. A new Gson instance is built on every call.
 */
package com.calbedor.analytics.utils;

import android.util.Log;

import com.google.gson.Gson;

public class JsonParser
{
    public static <T> T fromJson(String jsonString, Class<T> classOfT)
    {
        T preTestBean = null;
        try
        {
            preTestBean = new Gson().fromJson(jsonString, classOfT);
        }
        catch (Exception e)
        {
            Log.e(JsonParser.class.getSimpleName(), "json can not convert to " + classOfT.getName(), e);
        }
        return preTestBean;
    }

    public static <T> T fromJson(String jsonString, java.lang.reflect.Type type)
    {
        T preTestBean = null;
        try
        {
            preTestBean = new Gson().fromJson(jsonString, type);
        }
        catch (Exception e)
        {
            Log.e(JsonParser.class.getSimpleName(), "json can not convert to " + type, e);
        }
        return preTestBean;
    }

    public static String toJson(Object json)
    {
        return new Gson().toJson(json);
    }
}
