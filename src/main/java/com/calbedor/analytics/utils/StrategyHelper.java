package com.calbedor.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.analytics.LogManager;
import com.calbedor.analytics.bean.StrategyBean;

/**
 * The upload strategy the server sends (strategy.ashx): kept in preferences and applied to the
 * LogManager. Its Interval is the upload period in seconds; 0 posts every record at once.
 */
public class StrategyHelper {

    private static final String PREF_NAME = "analytics_strategy";
    private static final String KEY_STRATEGY = "strategy";

    public static void saveStrategyBean(Context context, String json) {
        getPreferences(context).edit().putString(KEY_STRATEGY, json).commit();
    }

    /**
     * Applies the saved strategy; with none saved, or one that does not parse, the manager keeps
     * its interval.
     */
    public static void start(Context context) {
        String json = getPreferences(context).getString(KEY_STRATEGY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        StrategyBean bean = JsonParser.fromJson(json, StrategyBean.class);
        if (bean == null) {
            return;
        }
        LogUtil.d("应用上传策略 interval = " + bean.getInterval());
        LogManager.getManager(context).setInterval(bean.getInterval());
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
