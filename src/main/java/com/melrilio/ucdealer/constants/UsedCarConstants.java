/*
 * Holds shared sentinel values, request codes, storage paths and mode flags, plus two pieces of
 * mutable state kept in static fields: the set of viewed car ids and the search history. The
 * search history is edited in memory, newest first, and after each change the whole list is
 * written as JSON through AppConfigUtil; clearing it empties the list and saves an empty string.
 */
package com.melrilio.ucdealer.constants;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.melrilio.ucdealer.util.AppConfigUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class UsedCarConstants {

    private static Gson mGson;

    /**
     * -1000 is the shared "nothing chosen" sentinel, also used for brand, series, spec and the
     * general status, including its string form "-1000"; these fields are not final and are
     * separate, so changing one does not change the others.
     */
    public static long SELECT_PROVINCE_DEFAULT = -1000;    // 未选择省
    public static long SELECT_CITY_DEFAULT = -1000;  // 未选择城市

    public static long PROVINCE_TYPE = 0;// 车源所属省

    public static long SELECT_CITY_ZHENGZHOU = 410100;
    public static long SELECT_CITY_BEIJING = 110100;

    // 选择状态（一般用于表示品牌、车系、车型）
    public static int UNRESTRICT_BRAND = -1000;
    public static int UNRESTRICT_SPEC = -1000;
    public static int UNRESTRICT_SERIES = -1000;

    //通用状态
    public static int GENERAL_STATUS_INT = -1000;
    //通用状态
    public static String GENERAL_STATUS_STRING = "-1000";

    /**
     * 中国地图
     */

    public static final int ACTIVITY_PUBLISH_SELECT_CODE = 1;
    /**
     * 查看所属城市
     **/
    public static final int ACTIVITY_PUBLISH_SELECT_CITY_CODE = 2;
    /**
     * 车源发布图片选择
     **/
    public static final int ACTIVITY_PUBLISH_PICK_CODE = 3;
    /**
     * 车源发布图片拍照
     **/
    public static final int ACTIVITY_PUBLISH_CAPTURE_CODE = 4;
    /**
     * 车源发布图片编辑
     **/
    public static final int ACTIVITY_PUBLISH_IMAGE_RESULT = 5;
    /**
     * 车源发布地址选择地图
     **/
    public static final int ACTIVITY_PUBLISH_LOCATION_RESULT = 6;


    /**
     * 根目录名称
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleDealer";
    /**
     * 图片缓存目录名称
     */
    public static final String CACHE_IAMGE_DIR = ROOT_DIR + "/images_cache";
    /**
     * 车辆详情缓存目录名称
     */

    public static final String CACHE_CARINFO_DIR = "/car_info";

    /**
     * CACHE_CARINFO_DIR_PERSON holds "/phone_car_info" and CACHE_CARINFO_DIR_PHONE holds
     * "/person_car_info"; callers pick the folder by field, so the field, not the folder name,
     * decides which one is used.
     */
    public static final String CACHE_CARINFO_DIR_PERSON = "/phone_car_info";


    public static final String CACHE_CARINFO_DIR_PHONE = "/person_car_info";

    /**
     * Checked on each call: when Build.MANUFACTURER matches the name below, ignoring case,
     * pictures go under /Camera/SampleDealer, and otherwise under /DCIM/Camera/SampleDealer, both
     * on external storage.
     */
    public static String getImageSDpath() {
        return Build.MANUFACTURER.equalsIgnoreCase("meizu") ?
                Environment.getExternalStorageDirectory().toString() + "/Camera/SampleDealer" :
                Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/SampleDealer";
    }

    public static int DETAIL_COUNT = 0;
    /**
     * 自定义动作，退出APP所有界面
     **/
    public static String ACTION_EXIT_APP = "com.ucdealer.ExitApp";

    public static int SCREEN_W;
    public static int SCREEN_H;

    /**
     * 从我的关注中的刊例效果季点击收藏进入
     */
    public static final int COLLECT_LOGIN = 2;

    /**
     * 从车辆详情页点击收藏进入
     */
    public static final int COLLECTCAR_LOGIN = 3;

    /**
     * 买车点击右上角搜索按钮进入
     */
    public static final int SELCAR_LOGIN = 1;

    /**
     * 卖车点击发布普通车辆按钮进入
     */
    public static final int SELLCAR_LOGIN = 4;

    /**
     * 从启动页进入
     */
    public static final int LAUNCH_LOGIN = 5;

    /**
     * 从选车列表-点击进入，选择探头型号密钥过来的
     */
    public static final int NORMAL_LOGIN = 0;


    /**
     * 浏览过的车源id集合
     */
    public static HashSet<Long> GLANCEDSET;


    /**
     * 车源发布个人模块(MODE_SELLCAR_PERSON)和商圈模块(MODE_SELLCAR_MERCHANT)区分字段
     **/
    public static final int MODE_SELLCAR_PERSON = 1;
    /**
     * 车源发布个人模块(MODE_SELLCAR_PERSON)和商圈模块(MODE_SELLCAR_MERCHANT)、固定拨打电话的(MODE_DETAIL_HOME_PHONE)区分字段
     **/
    public static final int MODE_SELLCAR_MERCHANT = 2;

    /**
     * 车源发布个人模块(MODE_SELLCAR_PERSON)和商圈模块(MODE_SELLCAR_MERCHANT)、自定义拨打电话的(MODE_SELLCAR_PHONE)区分字段
     **/
    public static final int MODE_SELLCAR_PHONE = 3;

    /**
     * 内页改版，主页商圈车源区分（个人和商户均用此字段，区分只是拨打电话的时候）
     **/
    public static final int MODE_DETAIL_HOME_MERCHANT = 4;

    /**
     * 内页改版，主页商圈车源区分(固定拨打电话的使用)
     **/
    public static final int MODE_DETAIL_HOME_PHONE = 9;


    /**
     * 内页改版，在库车源区分（个人和商户均用此字段，区分只是拨打电话的时候）
     **/
    public static final int MODE_DETAIL_IN_STOCK = 5;


    /**
     * Each map holds "keywork" and "seriesId"; the list is null until saveSearchHistorySet first
     * runs or other code assigns it.
     */
    public static List<Map<String, String>> SEARCHHISTORYSET;

    /**
     * Creates the set on first use as a LinkedHashSet, so ids keep the order in which they were
     * first added; adding an id that is already present leaves its place unchanged. Returns the
     * shared live set, not a copy.
     */
    public static HashSet<Long> getGlancedSet(Long carind) {
        if (GLANCEDSET == null)
            GLANCEDSET = new LinkedHashSet<>();
        GLANCEDSET.add(carind);
        saveGLANCEDSET();
        return GLANCEDSET;
    }

    private static void saveGLANCEDSET() {
        int filedCount = 150;
        if (GLANCEDSET.size() > filedCount) {
            int removedCount = GLANCEDSET.size() - filedCount;
            Object[] ojs = GLANCEDSET.toArray();
            List<Object> list = new ArrayList<>();
            for (int i = removedCount; i < ojs.length; i++) {
                list.add(ojs[i]);
            }
        }
    }

    private static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * An empty or null keyword is ignored, and a null or empty seriesId is stored as an empty
     * string.
     */
    public static void saveSearchHistorySet(String keywork, String seriesId) {
        if (TextUtils.isEmpty(keywork)) {
            return;
        }
        if (SEARCHHISTORYSET == null)
            SEARCHHISTORYSET = new ArrayList<>();
        // Removes every entry with the same keyword, stepping i back so the entry shifted into the
        // gap is checked too; each stored map must have a "keywork" value, or toString throws
        // NullPointerException.
        for (int i = 0; i < SEARCHHISTORYSET.size(); i++) {
            String key = SEARCHHISTORYSET.get(i).get("keywork").toString();
            if (keywork.equals(key)) {
                SEARCHHISTORYSET.remove(i);
                i--;
            }
        }
        // Trims from the end before the new entry goes in: with 10 entries, i starts at 9, one
        // entry is removed leaving 9, and the loop ends, so the list holds 10 after the insert.
        if (SEARCHHISTORYSET.size() >= 10) {
            for (int i = 9; i < SEARCHHISTORYSET.size(); i++) {
                SEARCHHISTORYSET.remove(SEARCHHISTORYSET.size() - 1);
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("keywork", keywork);
        if (TextUtils.isEmpty(seriesId)) {
            map.put("seriesId", "");
        } else {
            map.put("seriesId", seriesId);
        }
        // The newest entry goes first at index 0, then the full list is saved, so the stored JSON
        // matches memory after this call.
        SEARCHHISTORYSET.add(0, map);
        AppConfigUtil.saveSearchHistory(getGson().toJson(SEARCHHISTORYSET));
    }

    /**
     * Empties the in-memory list if it exists and stores an empty string as the saved history.
     */
    public static void cleanSearchHistorySet() {
        if (SEARCHHISTORYSET != null) {
            SEARCHHISTORYSET.clear();
        }
        AppConfigUtil.saveSearchHistory("");
        AppConfigUtil.saveSearchHistory("");
    }


    /**
     * 首页-车源分享的分享文-标题
     * 首页好车的标题加[]
     */
    public static final String HOME_AUTH_CAR_SHARE_TITLE = "家认证[";
    public static final String HOME_GOOD_CAR_SHARE_TITLE = "家家好车[";

    /**
     * 消息提醒关注车源key
     **/
    public static final String INTENT_NOFICATION_CONCERNCAR_KEY = "from";

    /**
     * 消息提醒关注车源value
     **/
    public static final String INTENT_NOFICATION_CONCERNCAR_VALUE = "nofication_concerncarlist";

}
