package com.melrilio.ucdealer.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.constants.PreferenceData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The login values and app-wide settings kept in the "usedcar_pre" file, read without a Context
 * (PersonCenterUtil writes the login values under the same keys).
 */
public class SharedPreferencesData {

    /** The city chosen on the home page, as JSON. */
    private static final String KEY_APPLICATION_GEO_INFO = "applicationGeoInfo";
    /** The dynamic HTML page config, as JSON. */
    private static final String KEY_HTML_CONFIG = "htmlConfig";

    private static SharedPreferences sp() {
        return UCDealerApplication.getContext().getSharedPreferences(PreferenceData.PREFER_NAME,
                Context.MODE_PRIVATE);
    }

    /** PersonCenterUtil.NO_LOGIN (0), LOGIN_BUSINESS, LOGIN_PERSON or LOGIN_PHONE. */
    public static int getLoginType() {
        return sp().getInt(PreferenceData.pre_type, 0);
    }

    public static long getUserId() {
        return sp().getLong(PreferenceData.pre_userId, 0);
    }

    public static String getUserkey() {
        return sp().getString(PreferenceData.pre_userkey, "");
    }

    public static long getDelearId() {
        return sp().getLong(PreferenceData.pre_dealerid, 0);
    }

    public static String getHtmlConfig() {
        return sp().getString(KEY_HTML_CONFIG, "");
    }

    /** The city chosen on the home page, or null when none was chosen. */
    public static SelectCityBean getApplicationGeoInfo() {
        String json = sp().getString(KEY_APPLICATION_GEO_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SelectCityBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void setApplicationGeoInfo(SelectCityBean cityBean) {
        if (cityBean != null) {
            sp().edit().putString(KEY_APPLICATION_GEO_INFO, new Gson().toJson(cityBean)).apply();
        }
    }
}
