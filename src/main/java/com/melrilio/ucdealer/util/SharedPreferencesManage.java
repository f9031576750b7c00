/*
 * Hands out one lazily created SharedPreferencesUtil for each of three preference files: general
 * config, draft car listings and the cached city list. Each getter builds its wrapper on the first
 * call and returns that same object afterwards, so all callers share one instance per file name.
 */
package com.melrilio.ucdealer.util;

public class SharedPreferencesManage {

    // 用于存放用户信息的SharedPreferences文件名
    public static final String PREFER_NAME = "usedcar_pre";
    // 用于存放草稿车源的SharedPreferences文件名
    public static final String PUBLISH_CAR_DRAFTS = "publishCarDrafts";
    /**
     * File name used for the cached city list.
     */
    public static final String SELECT_CITY_CACHE = "SelectCity";

    /**
     * Stays null until the matching getter is first called.
     */
    private static SharedPreferencesUtil mConfigSP = null;
    private static SharedPreferencesUtil mPublishCarDraftsSP = null;
    private static SharedPreferencesUtil mSelectCityCacheSP = null;

    /**
     * 用于存放普通信息的mConfigSP文件
     *
     * @return
     */
    public static SharedPreferencesUtil getConfigSP() {
        if (mConfigSP == null) {
            mConfigSP = new SharedPreferencesUtil(PREFER_NAME);
        }
        return mConfigSP;
    }

    /**
     * 用于存放草稿车源的mPublishCarDraftsSP文件
     *
     * @return
     */
    public static SharedPreferencesUtil getPublishCarDrafts() {
        if (mPublishCarDraftsSP == null) {
            mPublishCarDraftsSP = new SharedPreferencesUtil(PUBLISH_CAR_DRAFTS);
        }
        return mPublishCarDraftsSP;
    }

    /**
     * 用于缓存城市链表的SharedPreferencesUtil文件
     *
     * @return
     */
    public static SharedPreferencesUtil getSelectCityCache() {
        if (mSelectCityCacheSP == null) {
            mSelectCityCacheSP = new SharedPreferencesUtil(SELECT_CITY_CACHE);
        }
        return mSelectCityCacheSP;
    }
}
