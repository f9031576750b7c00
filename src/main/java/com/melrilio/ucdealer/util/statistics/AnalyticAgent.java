/*
 * Sends the app's analytics events through static helpers to two sinks. One is CollectAgent,
 * called as onEvent(context, eventId, type, page, optional string map); the other is Umeng's
 * MobclickAgent, called directly or through UMeng. Most methods build a small HashMap of string
 * parameters and send one event, often with the dealer and user ids read from UserModel. Several
 * send a Umeng event first and add a CollectAgent event only for certain Source values. Filter
 * selections from a FilterPackBean are flattened into one map keyed by filter title.
 * appsStatistical keeps state in AppConfigUtil between runs and reports at most once per WEEK;
 * network errors, JSON errors and throwables go to FabricUtil.
 */
package com.melrilio.ucdealer.util.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpErrorBean;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.utils.AppInfo;
import com.calbedor.ahkit.utils.NetworkUtil;
import com.calbedor.ahkit.utils.SpUtil;
import com.calbedor.analytics.CollectAgent;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.activity.common.FilterActivity;
import com.melrilio.ucdealer.activity.common.FilterMenuFragment;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.LocationPoi;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.RecommendAppBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.FilterData;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.FabricUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers. The unqualified event-name constants used below, such as
 * pv_3_1_personInformationselect, c_3_2_hot_apps and l_app_2sc_location, come from the inherited
 * UmengConstants and CollectConstant.
 */
public class AnalyticAgent extends UmengConstants implements CollectConstant {
    /**
     * Parameter keys for CollectAgent maps. KEY_FILTER holds the nested filter map from
     * getFilersPackBean, KEY_BRAND, KEY_SERIES and KEY_SPEC the brand-page selection, and KEY_CITY
     * and KEY_PROVINCE the location fields.
     */
    private static final String KEY_BRAND = "brand";
    private static final String KEY_SERIES = "series";
    private static final String KEY_SPEC = "spec";
    private static final String KEY_CITY = "city";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_FOCUS = "focusid";
    private static final String KEY_FOCUS_TYPE = "focustype";
    private static final String KEY_PAGE = "page";
    /**
     * One week in milliseconds, 7 × 24 × 60 × 60 × 1000 = 604,800,000. appsStatistical compares it
     * with the time since its last stored run.
     */
    private static long WEEK = 604800000;

    //统计用户id
    private static long getUserId(Context context) {
        // The context argument is not read; the id always comes from UserModel, so every caller
        // gets the same value whatever context it passes.
        return UserModel.getUserId();
    }

    /**
     * PV看车页
     */
    public static void cDetailClick(Context context, String page, CarInfoBean bean, String sellphone) {
        // Goes to Umeng only, through UMeng; page and the CollectAgent side are not involved, so
        // no CollectAgent event is recorded for this page view.
        UMeng.onEventDetail(context, bean, sellphone);
    }

    /**
     * 打电话时长
     */
    public static void cDetailCallDuration(Context context, String page, long duration) {
        // Only the duration reaches UMeng; page is not sent anywhere.
        UMeng.onEventPhoneTime(context, duration);
    }

    /**
     * PV--进入-筛选
     */
    public static void pvFilter(Context context, String page) {
        // This overload reports the filter entry to Umeng only; the four-argument pvFilter below
        // sends the CollectAgent page views by source.
        UMeng.onEventFilter(context);
    }

    /**
     * PV--品牌进入页面
     */
    public static void pvBrand(Context context, BrandFragment.SourceEnum sourceEnum) {
        // Umeng-only counterpart of the seven-argument pvBrand, which also sends the CollectAgent
        // brand page view.
        UMeng.onEventBrand(context, sourceEnum);
    }

    /**
     * 二级联动点击
     */
    public static void onEventFilterChild(Context context, String page, String title, Object data, FilterMenuFragment.Source source) {
        // The Umeng click is sent for every call, even with a null source. The CollectAgent page
        // views below are sent only for the HOME and SEARCH sources.
        UMeng.onEventFilterChildClick(context, data);
        if (source == null)
            return;
        switch (source) {
            // HOME and SEARCH share this branch. The title must equal one of three exact strings,
            // 价格 (price), 里程 (mileage) or 排序 (sort), each with its own page-view id. A title that
            // differs in any character matches nothing and sends no CollectAgent event.
            case HOME:
            case SEARCH:
                //联动页点击 价格
                if ("价格".equals(title)) {
                    CollectAgent.onEvent(context, "pv_app_2sc_lbuycar_list_pirce", EVENT_TYPE_PV, page);
                    break;
                }
                //联动页点击 里程
                if ("里程".equals(title)) {
                    CollectAgent.onEvent(context, "pv_app_2sc_lbuycar_list_mileage", EVENT_TYPE_PV, page);
                    break;
                }
                //联动页点击 排序
                if ("排序".equals(title)) {
                    CollectAgent.onEvent(context, "pv_app_2sc_ranking", EVENT_TYPE_PV, page);
                    break;
                }
                break;
        }
    }

    /**
     * 筛选 二级联动点击
     */
    public static void onEventFilterChildClick(Context context, Object itemBean) {
        // Umeng-only; unlike onEventFilterChild it sends no CollectAgent page view for any title.
        UMeng.onEventFilterChildClick(context, itemBean);
    }

    /**
     * 筛选 品牌确定点击
     *
     * @param brand  品牌信息
     * @param series 车系信息
     * @param specs  车型信息
     */
    public static void cFilterBrandClick(Context context, String page, MBrandsBean brand, MSeriesBean series, List<MSpecBean> specs) {
        // Brand, series and spec beans go to UMeng only; page is not forwarded.
        UMeng.onEventFilterBrandClick(context, brand, series, specs);
    }

    /**
     * 筛选页城市确定点击
     *
     * @param selectCityBean
     */
    public static void onEventFilterCityClick(Context context, SelectCityBean selectCityBean) {
        // Receives the newer city bean; the overload near the end converts the older bean type and
        // calls this one.
        UMeng.onEventFilterCityClick(context, selectCityBean);
    }


    /**
     * 筛选页--清空事件（点击）
     * <p/>
     * key:c/c_screening_eliminate
     */
    public static void onEventFilterClear(Context context, String page, FilterActivity.Source source) {
        // Umeng counts every clear. The CollectAgent reset click follows only for the HOME source,
        // so a null or any other source stops after the Umeng event.
        MobclickAgent.onEvent(context, "c_screening_eliminate");
        if(source==null ||source!=FilterActivity.Source.HOME){
            return;
        }
        CollectAgent.onEvent(context, "c_app_2sc_buycar_creening_reset", EVENT_TYPE_CLICK, page);
    }

    /**
     * PV--进入-筛选
     * <p/>
     * key:/pv/pv_app_2sc_buycar_creening
     * 列表点击筛选。
     */
    public static void pvFilter(Context context, String page, FilterActivity.Source source, FilterPackBean filterPackBean) {
        // A null source sends nothing. Sources other than HOME, MAP and SUBSCRIPTION_ADD also send
        // nothing, because the switch has no default branch.
        if(source==null)
            return;

        switch (source) {
            case HOME:
                CollectAgent.onEvent(context, "pv_app_2sc_buycar_creening", EVENT_TYPE_PV, page);
                break;

            case MAP:
                // MAP needs a pack bean. When it has no selected filters, getFilersPackBean
                // returns null and the event is skipped, so a map view without filters is not
                // recorded.
                if (filterPackBean == null)
                    return;

                Map<String, Map<String, String>> values = getFilersPackBean(filterPackBean);
                if (values != null)
                    CollectAgent.onEvent(context, "pv_app_2sc_buycar_list_map_screening", EVENT_TYPE_PV, page, values);

                break;

            case SUBSCRIPTION_ADD:
                CollectAgent.onEvent(context, "pv_app_2sc_attentioncaradd", EVENT_TYPE_PV, page);
                break;

        }
    }

    /**
     * Flattens every selected filter item into {filter: {title: list text}}. Each item's title map
     * from FilterPackBean.getSelectedTitleMap is merged into one inner map, so a title that
     * appears in two items keeps the later item's list. Example: items giving {价格:[a]}, {里程:[b]}
     * and {品牌:[c]} produce a filter map with only the 价格 and 里程 keys.
     */
    private static Map<String, Map<String, String>> getFilersPackBean(FilterPackBean filterPackBean) {
        ArrayList<FilterItemOneBean> selectedList = filterPackBean.getSelectedList();
        // A null or empty selection returns null, never an empty map. pvFilter checks for this
        // null; pvSearchLenovo passes it on unchanged.
        if (selectedList == null || selectedList.size() == 0)
            return null;
        HashMap<String, Map<String, String>> params = new HashMap<>();

        // A single inner map is shared by all items, so the result always has exactly one filter
        // entry.
        Map<String, String> values = new HashMap<String, String>();
        for (FilterItemOneBean bean : selectedList) {
            HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap(bean);
            Set<String> keys = map.keySet();
            Iterator<String> iterator = keys.iterator();
            while ((iterator.hasNext())) {
                String key = iterator.next();
                // Titles equal to 品牌 (brand) are left out of the filter parameters.
                if ("品牌".equals(key))
                    continue;

                ArrayList<String> finalvalues = map.get(key);
                // The inner map holds only strings, so each title's value list is stored as the
                // string JsonParser.toJson returns for it.
                values.put(key, JsonParser.toJson(finalvalues));
            }
        }
        params.put(KEY_FILTER, values);
        return params;
    }

    /**
     * PV品牌
     * <p/>
     * key:/pv/pv_app_2sc_lbuycar_list_brand
     * 进入品牌页
     *
     */
    public static void pvBrand(Context context, String page, BrandFragment.SourceEnum sourceEnum, MBrandsBean mBrandsBean, MSeriesBean mSeriesBean, List<MSpecBean> mSpecBeans, boolean lastClick) {
        // Only a call with lastClick sends the brand page view. Each of the three keys is added
        // only when its bean is present, so with all three null the event goes out with an empty
        // map.
        if (lastClick) {
            HashMap<String, String> params = new HashMap<>();
            if (mBrandsBean != null)
                params.put(KEY_BRAND, mBrandsBean.getBrandName());

            if (mSeriesBean != null)
                params.put(KEY_SERIES, mSeriesBean.getSeriesName());

            // Only the first spec's name is sent: with three specs, the names at index 1 and 2 are
            // not reported. An empty list adds no spec key.
            if (mSpecBeans != null && mSpecBeans.size() > 0) {
                params.put(KEY_SPEC, mSpecBeans.get(0).getSpecName());
            }

            CollectAgent.onEvent(context, "pv_app_2sc_lbuycar_list_brand", EVENT_TYPE_PV, page, params);
        }

        // Whatever lastClick is, a CAR_SALE source adds a CollectAgent page view and a Umeng
        // event. Other sources, and a null source, add nothing more.
        if (sourceEnum == null)
            return;
        switch (sourceEnum) {
            case CAR_SALE:
                CollectAgent.onEvent(context, "pv_app_2sc_personInformationselect", EVENT_TYPE_PV, page);
                MobclickAgent.onEvent(context, pv_3_1_personInformationselect);
                break;

        }
    }

    /**
     * PV搜索
     * <p/>
     * key:/pv/pv_app_2sc_buycar_search
     * 进入搜索页
     */
    public static void pvSearch(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_2sc_buycar_search", EVENT_TYPE_PV, page);
        MobclickAgent.onEvent(context, "pv_search");
    }

    /**
     * PV模糊查询进入
     * <p/>
     * key:/pv/pv_app_2sc_buycar_search_lenovo
     * 模糊查询列表
     */
    public static void pvSearchLenovo(Context context, String page) {
        // Works on a deep copy of the shared FilterData pack. Any exception from getting or
        // copying it is swallowed and leaves bean null, and then no event is sent at all.
        FilterPackBean bean = null;
        try {
            bean = (FilterPackBean) FilterData.getInstance(context).getObj().deepCopy();
        } catch (Exception e) {

        }

        if (bean != null) {
            // With no selected filters, values is null here and the event is still sent, with that
            // null as its parameter map.
            Map<String, Map<String, String>> values = getFilersPackBean(bean);
            CollectAgent.onEvent(context, "pv_app_2sc_buycar_search_lenovo", EVENT_TYPE_PV, page, values);
        }
    }

    /**
     * 选车-热门品牌
     * <p/>
     * key:/c/c_app_2sc_buycar_quickbrand_hot
     */
    public static void cChooseCarHotBrand(Context context, String page, MBrandsBean bean) {
        // The key is the literal 品牌, not KEY_BRAND. A null bean still sends the click, with an
        // empty map.
        HashMap<String, String> params = new HashMap<>();
        if (bean != null)
            params.put("品牌", bean.getBrandName());

        CollectAgent.onEvent(context, "c_app_2sc_buycar_quickbrand_hot", EVENT_TYPE_CLICK, page, params);
    }

    /**
     * 筛选-看车
     * <p/>
     * key:/c/c_app_2sc_buycar_creening_viewcar
     */
    public static void cFilterCheckCar(Context context, String page, FilterActivity.Source source, FilterPackBean bean) {
        // Nothing is sent unless bean and source are both present and at least one filter is
        // selected. Even then, only the HOME source sends the click.
        if (bean == null || source == null)
            return;

        ArrayList<FilterItemOneBean> list = bean.getSelectedList();
        if (list == null || list.size() == 0)
            return;

        Map<String, Map<String, String>> params = new HashMap<>();
        Map<String, String> values = new HashMap<String, String>();
        switch (source) {
            case HOME:
                // Same flattening as getFilersPackBean, done inline: it skips 品牌 and lets a later
                // item overwrite an earlier one with the same title. It also writes a debug log
                // line for each item's title.
                for (FilterItemOneBean filterItemOneBean : list) {
                    LogUtil.d(AnalyticAgent.class, "pvFilter() bean.getTitle() = " + filterItemOneBean.getTitle());

                    HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap(filterItemOneBean);
                    Set<String> keys = map.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while ((iterator.hasNext())) {
                        String key = iterator.next();
                        if ("品牌".equals(key))
                            continue;
                        ArrayList<String> finalvalues = map.get(key);
                        values.put(key, JsonParser.toJson(finalvalues));
                    }

                }
                params.put(KEY_FILTER, values);
                CollectAgent.onEvent(context, "c_app_2sc_buycar_creening_viewcar", EVENT_TYPE_CLICK, page, params);
                break;
        }
    }

    /**
     * 筛选-订阅
     * <p/>
     * key:/c/c_app_2sc_buycar_creening_subscribe
     */
    public static void cFilterSubscribe(Context context, String page, FilterActivity.Source source, FilterPackBean bean) {
        // The Umeng event is sent before the null checks, so it is counted even when bean or
        // source is missing.
        MobclickAgent.onEvent(context, "c_screening_subscribe");
        if (bean == null || source == null)
            return;

        // Unlike cFilterCheckCar, there is no empty-selection check here. An empty list still
        // sends the HOME click, with an empty inner filter map.
        ArrayList<FilterItemOneBean> list = bean.getSelectedList();
        Map<String, Map<String, String>> params = new HashMap<>();
        Map<String, String> values = new HashMap<String, String>();
        switch (source) {
            case HOME:
                for (FilterItemOneBean filterItemOneBean : list) {
                    HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap(filterItemOneBean);
                    Set<String> keys = map.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while ((iterator.hasNext())) {
                        String key = iterator.next();
                        if ("品牌".equals(key))
                            continue;
                        ArrayList<String> finalvalues = map.get(key);
                        values.put(key, JsonParser.toJson(finalvalues));
                    }

                }
                params.put(KEY_FILTER, values);
                CollectAgent.onEvent(context, "c_app_2sc_buycar_creening_subscribe", EVENT_TYPE_CLICK, page, params);
                break;
        }
    }

    /**
     * 筛选-退订
     * <p/>
     * key:/c/c_app_2sc_buycar_creening_unsubscribe
     */
    public static void cFilterSubscribeDelete(Context context, String page, FilterActivity.Source source) {
        // Umeng records every unsubscribe through UMeng. The CollectAgent click follows only for
        // the HOME source.
        UMeng.onEventFilterUnSubscribe(context);
        if(source==null || source!= FilterActivity.Source.HOME)
            return;
        CollectAgent.onEvent(context, "c_app_2sc_buycar_creening_unsubscribe", EVENT_TYPE_CLICK, page);
    }

    /**
     * 设置 推荐应用
     */
    public static void cSettingsRecommend(Context context, String page, RecommendAppBean.Recommend recommend) {
        // The CollectAgent click is sent even when recommend is null. The Umeng event, with the
        // app's name under type, needs a non-null recommend.
        CollectAgent.onEvent(context, "c_app_2sc_hot_apps", EVENT_TYPE_CLICK, page);
        if (recommend != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", recommend.name);
            MobclickAgent.onEvent(context, c_3_2_hot_apps, map);
        }
    }

    /**
     * Forwards the lifecycle callback to both Umeng and CollectAgent, in the same order as
     * onPause. Umeng's session counting relies on onResume and onPause arriving as a pair from the
     * same screen.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
        CollectAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
        CollectAgent.onPause(context);
    }

    /**
     * PV车型-搜索车型进入
     */
    public static void cFilterBrandTypeClick(Context context, String page, String brandType) {
        // Only brandType reaches UMeng; page is not sent.
        UMeng.cFilterBrandTypeClick(context, brandType);
    }

    //订阅页点击事件
    public static void cSubscription(Context context, String page, String focusid, String focustype) {
        // The focus id and type go to UMeng only; page is not forwarded and no CollectAgent event
        // is sent.
        UMeng.onEventAllsubscription(context, focusid, focustype);

    }

    //估价界面实际售价
    public static void onEventJiarenzhengDetailSale(Context context, int auth) {
        // The auth value is handed to UMeng unchanged.
        UMeng.onEventJiarenzhengDetailSale(context, auth);
    }

    /**
     * Each call starts a new background thread and returns at once, without waiting for the
     * report. The thread gathers free and total memory, free storage, the saved coordinates and
     * the network type into an HttpErrorBean. It serializes the bean with Gson and passes it, with
     * the error text, to CollectAgent.reportError. No Context is needed from the caller.
     */
    public static void reportAssetsManagerError(String errortext) {
        // A final local lets the anonymous Runnable capture the error text.
        final String finalErrortext = errortext;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The application context is read on the worker thread, so the report never holds
                // on to a caller's screen context.
                Context context = UCDealerApplication.getContext();
                HttpErrorBean bean = new HttpErrorBean();
                bean.freeMemory = AppInfo.getAvailableMemory(context);
                bean.freeStorageSize = AppInfo.getAvailableInternalFileSize(context);
                bean.locationLat = SpUtil.getLatitude(context);
                bean.locationLong = SpUtil.getLongitude(context);
                bean.networkType = NetworkUtil.getNetworkType(context);
                bean.totalMemory = AppInfo.getTotalMemory(context);

                CollectAgent.reportError(context, 100, finalErrortext, new Gson().toJson(bean));

            }
        });

        thread.start();

    }

    //竞争APP统计
    public static final int EVENT_TYPE_PV = 0;
    /**
     * These type codes, together with EVENT_TYPE_PV = 0 above, are passed as the type argument of
     * CollectAgent.onEvent. EVENT_TYPE_LOCATION is used by locationEvent and EVENT_TYPE_APPS by
     * appsStatistical. The numbers are sent as they are, so changing one changes what the
     * collector receives for every event that uses it.
     */
    public static final int EVENT_TYPE_CLICK = 1;
    public static final int EVENT_TYPE_SHOW = 2;
    public static final int EVENT_TYPE_LOCATION = 20;
    public static final int EVENT_TYPE_APPS = 21;
    public static final int EVENT_TYPE_LOGING = 22;

    /**
     * Package names that appsStatistical looks for. Only these eight are ever reported, and only
     * when installed without the system flag.
     */
    private static final String PACKAGE_NAME_CHENIU = "com.souche.cheniu"; //车牛

    private static final String PACKAGE_NAME_TAOCHE = "com.taoche.tao"; //淘车
    private static final String PACKAGE_NAME_GANJI = "com.ganji.android.haoche_c"; //赶集
    private static final String PACKAGE_NAME_YOUXIN = "com.uxin.usedcar"; //优信
    private static final String PACKAGE_NAME_DAFENGCHE = "com.souche.fengche"; //大风车
    private static final String PACKAGE_NAME_KEHUBAO = "com.example.clientele"; //客户宝
    private static final String PACKAGE_NAME_58 = "air.com.wuba.bangbang"; //58
    private static final String PACKAGE_NAME_KUCUNBAO = "com.ct.phone"; //库存宝

    /**
     * 统计应用列表
     *
     * @param context
     */
    public static void appsStatistical(Context context) {

        // Loads the previous run from AppConfigUtil: lastTime in milliseconds, and package, the
        // earlier list stored as JSON array text. If package is missing or cannot be parsed,
        // histroyJsonArray stays null, and every package found later is then reported as new.
        JSONObject jsonObject = AppConfigUtil.getAppsStatistical();
        long lastTime = 0;
        JSONArray histroyJsonArray = null;
        if (jsonObject != null) {
            lastTime = jsonObject.optLong("lastTime");
            String json = jsonObject.optString("package");
            try {
                histroyJsonArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Throttle: once a run has been stored, scanning and sending wait until WEEK has passed.
        // Example: lastTime 1,000,000,000 and now 1,500,000,000 give a difference of 500,000,000,
        // which is below 604,800,000, so the method returns.
        if (lastTime > 0 && Calendar.getInstance().getTimeInMillis() - lastTime < WEEK)
            return;

        JSONArray jsonArray = new JSONArray();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

        if (installedPackages != null)
            for (PackageInfo info : installedPackages) {

                // Only packages without FLAG_SYSTEM are compared. Matches keep the order in which
                // the package manager lists them, and that order is what gets stored and reported.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String packageStr = info.packageName;
                    if (packageStr.equals(PACKAGE_NAME_TAOCHE)
                            || packageStr.equals(PACKAGE_NAME_58)
                            || packageStr.equals(PACKAGE_NAME_DAFENGCHE)
                            || packageStr.equals(PACKAGE_NAME_CHENIU)
                            || packageStr.equals(PACKAGE_NAME_GANJI)
                            || packageStr.equals(PACKAGE_NAME_KUCUNBAO)
                            || packageStr.equals(PACKAGE_NAME_KEHUBAO)
                            || packageStr.equals(PACKAGE_NAME_YOUXIN)
                            ) {
                        jsonArray.put(packageStr);
                    }
                }

            }

        // A stored object is reused when present, so any other keys in it are kept. The new list
        // and the current time overwrite the old ones and are saved before the event is sent,
        // which restarts the weekly window at this point.
        if (jsonObject == null)
            jsonObject = new JSONObject();

        try {
            // The list is stored as JSON text, not as a nested array; the new JSONArray(json) call
            // at the top parses it back.
            jsonObject.put("package", "" + jsonArray.toString());
            jsonObject.put("lastTime", Calendar.getInstance().getTimeInMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppConfigUtil.setAppsStatistical(jsonObject);

        // With a usable history, each current package is written as its plain name if it was in
        // the history, or as name_new if not. Each old package missing now is added as
        // name_uninstall, and every entry ends with a comma. Example: history [A, B] and current
        // [B, C] give "B,C_new,A_uninstall,".
        StringBuffer str = new StringBuffer();

        //比较新装的应用和卸载的应用
        if (lastTime > 0 && histroyJsonArray != null && histroyJsonArray.length() > 0) {

            // Nested linear searches; both lists hold at most the eight known names, so each pass
            // does at most 64 comparisons.
            for (int i = 0; i < jsonArray.length(); i++) {
                boolean contain = false;
                String cName = jsonArray.optString(i);
                for (int j = 0; j < histroyJsonArray.length(); j++) {
                    String hName = histroyJsonArray.optString(j);
                    if (cName.equals(hName)) {
                        contain = true;
                        break;
                    }
                }

                if (contain) {
                    str.append(cName);
                } else {
                    str.append(cName).append("_new");
                }
                str.append(",");

            }

            // The second pass walks the history, so packages removed since the last run are
            // reported after all current ones.
            for (int j = 0; j < histroyJsonArray.length(); j++) {
                boolean contain = false;
                String hName = histroyJsonArray.optString(j);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String cName = jsonArray.optString(i);
                    if (hName.equals(cName)) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    str.append(hName).append("_uninstall").append(",");
                }

            }

        } else {
            //首次全部为安装
            for (int i = 0; i < jsonArray.length(); i++) {
                // On a first run, or with an empty or unreadable history, every package found
                // counts as new; e.g. current [A] gives "A_new,".
                String cName = jsonArray.optString(i);
                str.append(cName).append("_new").append(",");
            }
        }
        // The date uses the device's default time zone. dealerid is read from UserModel at send
        // time. When none of the listed packages is installed, appnames is sent as an empty
        // string.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        HashMap<String, String> map = new HashMap<>();
        map.put("appnames", str.toString());
        map.put("date", df.format(new Date()));
        map.put("dealerid", "" + UserModel.getDealerId());

        // Sent with EVENT_TYPE_APPS under the page name launch, and also logged at debug level.
        CollectAgent.onEvent(context, "o_app_czy_rivalappname", EVENT_TYPE_APPS, "launch", map);
        LogUtil.d(AnalyticAgent.class, map.toString());
    }

    /**
     * 点击注册按钮。
     * <p>
     * 在点击“注册”按钮时触发方法。
     * </p>
     *
     * @param state, true 表示成功
     */
    public static void cRegisterSubmitButton(Context context, boolean state) {
        // status is the literal 成功 for true and 失败 for false. cSubmitCertificate and cLoging use
        // the same pair of strings.
        HashMap<String, String> map = new HashMap<>();
        if (state) {
            map.put("status", "成功");
        } else {
            map.put("status", "失败");
        }
        CollectAgent.onEvent(context, "c_app_czy_registersubmit", EVENT_TYPE_CLICK, "register", map);
    }

    /**
     * 点击上传证件照片。
     * <p>
     * 点击“上传证件照片”按钮时触发。
     * </p>
     */
    public static void cUploadCertificate(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_uploadcertificate", EVENT_TYPE_CLICK, "certificate");
    }

    /**
     * 点击提交审核。
     * <p>
     * 在点击“提交审核”按钮时触发方法。
     * </p>
     *
     * @param state, true 表示成功
     */
    public static void cSubmitCertificate(Context context, boolean state) {
        HashMap<String, String> map = new HashMap<>();
        if (state) {
            map.put("status", "成功");
        } else {
            map.put("status", "失败");
        }
        CollectAgent.onEvent(context, "c_app_czy_submitcertificate", EVENT_TYPE_CLICK, "certificate", map);
    }

    /**
     * 点击跳过。
     * <p>
     * 在点击“跳过”按钮时触发方法。
     * </p>
     */
    public static void cLonginCancel(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_longincancel", EVENT_TYPE_CLICK, "loging");
    }

    /**
     * 点击注册。
     * <p>
     * 在点击“注册”按钮时触发方法。
     * 注:此处的注册是指点击登录页面中的注册按钮，也就是新商户注册，而不是点击"立即入驻"按钮。
     * </p>
     */
    public static void cLogingRegister(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_longinregister", EVENT_TYPE_CLICK, "loging");
    }


    /**
     * 登录。
     *
     * @param state, true 表示成功
     */
    public static void cLoging(Context context, String member_id, String dealer_id, boolean state) {
        // member_id and dealer_id are passed through as given, null included, next to the same
        // 成功/失败 status.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", member_id);
        map.put("dealer_id", dealer_id);
        if (state) {
            map.put("status", "成功");
        } else {
            map.put("status", "失败");
        }
        CollectAgent.onEvent(context, "c_app_czy_longin", EVENT_TYPE_CLICK, "loging", map);
    }

    /**
     * 重置密码。
     * <p>
     * 点击“立即重置”时触发方法。
     * </p>
     */
    public static void cResetPassword(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_resetpassword", EVENT_TYPE_CLICK, "loging");
    }

    /**
     * TAB切换
     * <p>
     * 点击对应的TAB时触发
     * 入口：首页
     * </p>
     */
    public static void cMainTabClick(Context context, String key) {
        // A user id above zero counts as logged in and gives Login_status 1. The dealer and member
        // ids are added only when the stored UserBean is also present. A zero or negative id gives
        // Login_status 0 with no ids.
        long userId = UserModel.getUserId();
        HashMap<String, String> map = new HashMap<>();
        if (userId > 0) {
            UserBean bean = UserModel.getUserBean();
            map.put("Login_status", "1");
            if (bean != null) {
                map.put("dealer_id", "" + bean.getDealerid());
                map.put("member_id", "" + bean.getUserId());
            }
        } else {
            map.put("Login_status", "0");
        }
        // key must not be null. An unknown key leaves eventId empty, and the click is still sent
        // with that empty id. For example, key tool sends c_app_czy_sale, not an id named after
        // tool.
        String eventId = "";
        if (key.equals("home")) {
            eventId = "c_app_czy_index";
        } else if (key.equals("buycar")) {
            eventId = "c_app_czy_collectcar";
        } else if (key.equals("salecar")) {
            eventId = "c_app_czy_inventory";
        } else if (key.equals("tool")) {
            eventId = "c_app_czy_sale";
        } else if (key.equals("store")) {
            eventId = "c_app_czy_shop";
        }

        CollectAgent.onEvent(context, eventId, EVENT_TYPE_CLICK, "home", map);
    }

    //----------首页

    /**
     * 本地车源监测未读数
     */
    public static void cRecommendLocal(Context context, long CdrId) {
        // car_id is the caller's value as text. dealer_id and user_id are read from UserModel on
        // each call.
        long userId = UserModel.getUserId();
        HashMap<String, String> map = new HashMap<>();
        map.put("car_id", String.valueOf(CdrId));
        map.put("dealer_id", String.valueOf(UserModel.getDealerId()));
        map.put("user_id", String.valueOf(userId));
        CollectAgent.onEvent(context, "c_app_czy_recommend", EVENT_TYPE_CLICK, "recommend", map);
    }

    /**
     * 本地车源提交参数
     */
    public static void cRecommendCommit(Context context, long CdrId, int display_phone, int Recommend_auth, int SourceType, int RecCount) {
        // Parameters are renamed on the way out: display_phone goes under type, Recommend_auth
        // under status, SourceType under source and RecCount under validity.
        HashMap<String, String> map = new HashMap<>();
        map.put("car_id", String.valueOf(CdrId));
        map.put("dealer_id", String.valueOf(UserModel.getDealerId()));
        map.put("user_id", String.valueOf(UserModel.getUserId()));
        map.put("type", String.valueOf(display_phone));
        map.put("status", String.valueOf(Recommend_auth));
        map.put("source", "" + SourceType);
        map.put("validity", "" + RecCount);
        CollectAgent.onEvent(context, "c_app_czy_recommendsub", EVENT_TYPE_CLICK, "recommend", map);
    }

    /**
     * 本地车源拨打电话
     */
    public static void cRecommendphone(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_recommendphone", EVENT_TYPE_CLICK, "recommend");
    }

    /**
     * 本地车源关闭
     */
    public static void cRecommendcancel(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_recommendcancel", EVENT_TYPE_CLICK, "recommend");
    }

    /**
     * 销售线索编辑
     */
    public static void cSaleClueEdit(Context context, int cdrid, int ordid) {
        HashMap<String, String> map = new HashMap<>();
        // orderid is sent only for positive order ids; zero or a negative value leaves the key out
        // entirely.
        if (ordid > 0) {
            map.put("orderid", String.valueOf(ordid));
        }
        map.put("cdrid", String.valueOf(cdrid));
        map.put("dealer_id", String.valueOf(UserModel.getDealerId()));
        map.put("user_id", String.valueOf(UserModel.getUserId()));
        CollectAgent.onEvent(context, "c_app_czy_track", EVENT_TYPE_CLICK, "saleclue", map);
    }

    /**
     * 销售线索保存
     */
    public static void cSaleClueCustomerSave(Context context, int cdrid, int state, int ordid) {
        HashMap<String, String> map = new HashMap<>();
        if (ordid > 0) {
            map.put("orderid", String.valueOf(ordid));
        }
        map.put("cdrid", String.valueOf(cdrid));
        map.put("status", String.valueOf(state));
        // This event uses the key dealerid where cSaleClueEdit uses dealer_id. Keys are sent
        // literally, so each event's spelling must stay as it is.
        map.put("user_id", String.valueOf(getUserId(context)));
        map.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_tracksave", EVENT_TYPE_CLICK, "saleclue", map);
    }

    /**
     * 销售线索联系客户
     */
    public static void cSaleClueCustomerContact(Context context, int cdrid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cdrid", String.valueOf(cdrid));
        map.put("user_id", String.valueOf(getUserId(context)));
        CollectAgent.onEvent(context, "c_app_czy_trackphone", EVENT_TYPE_CLICK, "saleclue", map);
    }

    /**
     * 销售线索拨打电话
     */
    public static void cSaleClueCustomerCallPhone(Context context, int cdrid, int source, int status, int orderid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(getUserId(context)));
        map.put("cdrid", String.valueOf(cdrid));
        map.put("source", String.valueOf(source));
        // Source 1 sends status under type and no orderid; any other source sends orderid instead.
        // Example: source 1 with status 3 gives type=3, while source 0 with orderid 42 gives
        // orderid=42.
        if (1 == source) {
            map.put("type", String.valueOf(status));
        } else {
            map.put("orderid", String.valueOf(orderid));
        }
        map.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_cluealertphone", EVENT_TYPE_CLICK, "saleclue", map);
    }

    /**
     * 销售线索未接电话挂断
     */
    public static void cSaleClueCustomerCallCancel(Context context, int cdrid, int source, int orderid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(getUserId(context)));
        map.put("cdrid", String.valueOf(cdrid));
        map.put("source", String.valueOf(source));
        // Only source 0 adds orderid. Other sources send just the user, car, source and dealer
        // fields.
        if (source == 0) {
            map.put("orderid", String.valueOf(orderid));
        }
        map.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_cluealertcancel", EVENT_TYPE_CLICK, "saleclue", map);
    }

    /**
     * 销售线索我的客户
     */
    public static void cSaleClueMyCustomer(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dealer_id", String.valueOf(UserModel.getDealerId()));
        map.put("user_id", String.valueOf(UserModel.getUserId()));
        CollectAgent.onEvent(context, "c_app_czy_offercustomers", EVENT_TYPE_CLICK, "saleclue", map);
    }


    /**
     * 客户筛选
     */
    public static void cMyClientSifting(Context context, int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + getUserId(context));
        map.put("type", "" + type);
        CollectAgent.onEvent(context, "c_app_czy_offercusfiter", EVENT_TYPE_CLICK, "myClient", map);
    }

    /**
     * 发送短信
     */
    public static void cMyClientSendSMS(Context context, String cdrid, int source, int type, int orderid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cdrid", cdrid);
        map.put("user_id", "" + getUserId(context));
        map.put("source", String.valueOf(source));
        // type is added only for source 1, while orderid is always sent.
        // cSaleClueCustomerCallPhone, by contrast, sends either type or orderid.
        if (1 == source) {
            map.put("type", String.valueOf(type));
        }
        map.put("orderid", "" + orderid);
        map.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_offermessage", EVENT_TYPE_CLICK, "myClient", map);
    }

    /**
     * 拨打客户电话
     */
    public static void cMyClientCallPhone(Context context, String cdrid, int source, int type, int orderid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cdrid", cdrid);
        map.put("user_id", "" + getUserId(context));
        map.put("source", String.valueOf(source));
        if (1 == source) {
            map.put("type", String.valueOf(type));
        }
        // orderid is always sent, even when it is zero, the same as in cMyClientSendSMS.
        map.put("orderid", String.valueOf(orderid));
        map.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_offercusphone", EVENT_TYPE_CLICK, "myClient", map);
    }

    /**
     * 客户跟进
     */
    public static void cMyClientFollowUp(Context context, String cdrid, String type) {
        // cdrid and type are the caller's strings, passed on as they are.
        HashMap<String, String> map = new HashMap<>();
        map.put("cdrid", cdrid);
        map.put("user_id", "" + getUserId(context));
        map.put("type", type);
        CollectAgent.onEvent(context, "c_app_czy_offertrackdetail", EVENT_TYPE_CLICK, "myClient", map);
    }

    /**
     * 询价
     *
     */
    public static void cNewclueAskprice(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        CollectAgent.onEvent(context, "c_app_czy_newclue_askprice", EVENT_TYPE_CLICK, "myClient");
    }

    /**
     * 未接电话
     *
     */
    public static void cNewclueMissedcalls(Context context) {
        HashMap<String, String> map = new HashMap<>();
        CollectAgent.onEvent(context, "c_app_czy_newclue_missedcalls", EVENT_TYPE_CLICK, "myClient");
    }

    /**
     * 接听电话
     *
     */
    public static void cNewcluePoneanswered(Context context) {
        HashMap<String, String> map = new HashMap<>();
        CollectAgent.onEvent(context, "c_app_czy_newclue_phoneanswered", EVENT_TYPE_CLICK, "myClient");
    }

    /**
     * 关闭新线索提醒
     */
    public static void cHomeRemindNewClueClose(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Only the dealer id is attached; the page is home.
        map.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_remind_newclue", EVENT_TYPE_CLICK, "home", map);
    }

    //商户中心

    /**
     * 商户评分
     */
    public static void cShopsCores(Context context) {
        // This shop-center helper and those up to cShopuserinfo each send one click under the page
        // shop_center, with no parameters except the two useid helpers. Only the event id differs
        // between them.
        CollectAgent.onEvent(context, "c_app_czy_shopscores", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 同城推荐
     */
    public static void cShopRecommend(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shoprecommend", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 跨城发布
     */
    public static void cShopNonlocalrec(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopnonlocalrec", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 店铺分享
     */
    public static void cShopShare(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopshare", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 保养进入
     */
    public static void cShopbaoyangQuery(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopbaoyangQuery", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 估保进入
     */
    public static void cShopValuationQuery(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopValuationQuery", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 先钱贷进入
     */
    public static void cShopxianqianQuery(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopxianqianQuery", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 排行榜
     */
    public static void cShoptransport(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shoptransport", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 店铺工具分享--分享点击
     */
    public static void cShoptoolsAppSharentrance(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // The user id goes under the key useid, as text from getUserId.
        map.put("useid", String.valueOf(getUserId(context)));
        CollectAgent.onEvent(context, "c_app_czy_shoptools_appsharentrance", EVENT_TYPE_CLICK, "shop_center", map);
    }

    /**
     * 店铺工具分享--分享点亮
     */
    public static void cShoptoolsAppshareButton(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("useid", String.valueOf(getUserId(context)));
        CollectAgent.onEvent(context, "c_app_czy_shoptools_appsharebutton", EVENT_TYPE_CLICK, "shop_center", map);
    }

    /**
     * 我的数据
     */
    public static void cSshopdata(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopdata", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 通知消息
     */
    public static void cShopmsg(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopmsg", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 使用帮助
     */
    public static void cShophelp(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shophelp", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 意见反馈
     */
    public static void cShopfeedback(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopfeedback", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 车商管理
     *
     */
    public static void cShopmanage(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopmanage", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 财务管理
     */
    public static void cShopwallet(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopwallet", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 员工管理
     */
    public static void cShopstaff(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopstaff", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 系统设置
     */
    public static void cShopset(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopset", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 400联系商户
     */
    public static void cShopcontactphone(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopcontactphone", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 信用评价
     */
    public static void cShopreview(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopreview", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 个人信息
     */
    public static void cShopuserinfo(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_shopuserinfo", EVENT_TYPE_CLICK, "shop_center");
    }

    /**
     * 启动页广告点击统计
     */
    public static void cLaunchpic(Context context, String ad_id) {
        // ad_id is passed on as given, null included, under the page launch.
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_id", ad_id);
        CollectAgent.onEvent(context, "c_app_czy_launchpic", EVENT_TYPE_CLICK, "launch", map);
    }

    /**
     * 发布车源
     */
    public static void cPublishCar(Context context) {
        // No parameters; the page is inventory.
        CollectAgent.onEvent(context, "c_app_czy_publicar_button", EVENT_TYPE_CLICK, "inventory");
    }

    /**
     * 发布车源提交点击
     */
    public static void cPublishCarSubmit(Context context, int state) {
        // status is the caller's int as text. channelid comes from PhoneInfoUtil.getChannelId for
        // this context.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "" + state);
        hashMap.put("channelid", PhoneInfoUtil.getChannelId(context));
        CollectAgent.onEvent(context, "c_app_czy_publicar_submit", EVENT_TYPE_CLICK, "publishCar", hashMap);
    }

    /**
     * 发布成功页再来一发
     */
    public static void cPublishCarPublicagain(Context context) {
        // This helper and the ones below that it, up to cPublicarFromalbum, send under the page
        // publishCarSucceed.
        CollectAgent.onEvent(context, "c_app_czy_publicar_publicagain", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 发布成功页看车
     */
    public static void cPublishCarViewCar(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_publicar_viewcar", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 发布成功页同步车源
     */
    public static void cPublishCarSync(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channelid", PhoneInfoUtil.getChannelId(context));
        CollectAgent.onEvent(context, "c_app_czy_publicar_syncar", EVENT_TYPE_CLICK, "publishCarSucceed", hashMap);
    }

    /**
     * 发布成功页发车完成
     */
    public static void cPublishCarOver(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_publicar_over", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 发布成功页-绑定账号
     */
    public static void cPublishCarBindaccount(Context context, String title) {
        // Matches the title against six substrings in a fixed order, and the first match sets
        // target from 0 to 5. A null, empty or unmatched title keeps -1. Because order decides, a
        // title that contains both the first and the sixth substrings gets 0.
        int type = -1;

        if (TextUtils.isEmpty(title)) {

        } else if (title.contains("51")) {
            type = 0;
        } else if (title.contains("赶集")) {
            type = 1;
        } else if (title.contains("华夏")) {
            type = 2;
        } else if (title.contains("sohu")) {
            type = 3;
        } else if (title.contains("淘车")) {
            type = 4;
        } else if (title.contains("58")) {
            type = 5;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("target", "" + type);
        CollectAgent.onEvent(context, "c_app_czy_publicar_bindaccount", EVENT_TYPE_CLICK, "publishCarSucceed", hashMap);
    }

    /**
     * 发布成功页-照片排列
     */
    public static void oPublicarImgorder(Context context) {
        CollectAgent.onEvent(context, "o_app_czy_publicar_imgorder", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 图片上传
     */
    public static void cPublicarImgupload(Context context, int status, int imgcount) {
        HashMap<String, String> hashMap = new HashMap<>();
        String network = "其他";

        switch (ConnUtil.checkNetworkType(context)) {
            // Network label from ConnUtil.checkNetworkType: 0 gives wifi, 2 gives 2G, 3 gives 3G,
            // 4 gives 4G. Code 10 and every other code, including 1, keep the default 其他 (other).
            case 0:
                network = "wifi";
                break;
            case 2:
                network = "2G";
                break;
            case 3:
                network = "3G";
                break;
            case 4:
                network = "4G";
                break;
            case 10:
                network = "其他";
                break;
        }

        hashMap.put("network", network);
        // status and imgcount are sent as text exactly as passed.
        hashMap.put("status", String.valueOf(status));
        hashMap.put("imgcount", String.valueOf(imgcount));
        CollectAgent.onEvent(context, "c_app_czy_publicar_imgupload", EVENT_TYPE_CLICK, "publishCarSucceed", hashMap);
    }

    /**
     * 图片上传重试
     */
    public static void cPublicarImguploadretry(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Same network mapping as cPublicarImgupload; this event carries only the network label.
        String network = "其他";

        switch (ConnUtil.checkNetworkType(context)) {
            case 0:
                network = "wifi";
                break;
            case 2:
                network = "2G";
                break;
            case 3:
                network = "3G";
                break;
            case 4:
                network = "4G";
                break;
            case 10:
                network = "其他";
                break;
        }
        hashMap.put("network", network);
        CollectAgent.onEvent(context, "c_app_czy_publicar_imguploadfailure", EVENT_TYPE_CLICK, "publishCarSucceed", hashMap);
    }

    /**
     * 图片上传完成
     */
    public static void cPublicarImguploadsuccess(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_publicar_imguploadsuccess", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 摄像头拍照
     */
    public static void cPublicarTakephoto(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_publicar_takephoto", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 从相册选取--返回商户
     */
    public static void cPublicarFromalbum(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_publicar_fromalbum", EVENT_TYPE_CLICK, "publishCarSucceed");
    }

    /**
     * 设置页退出
     *
     */
    public static void cExitUser(Context context) {
        // Dealer and user ids are read from UserModel at call time, so the values sent are
        // whatever it holds at that moment.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        hashMap.put("userid", "" + UserModel.getUserId());
        CollectAgent.onEvent(context, "c_app_czy_logout", EVENT_TYPE_CLICK, "setting", hashMap);
    }

    public static void cPushNotification(Context context, int type, int subtype) {
        HashMap<String, String> hashMap = new HashMap<>();

        // isfirstlaunch is 0 when AppConfigUtil.isLanuchToday() returns true, and 1 otherwise.
        boolean firstLanuch = AppConfigUtil.isLanuchToday();
        if (firstLanuch) {
            hashMap.put("isfirstlaunch", "0");
        } else {
            hashMap.put("isfirstlaunch", "1");
        }
        hashMap.put("type", String.valueOf(type));
        hashMap.put("subtype", String.valueOf(subtype));
        // A nonzero user id sends islogin 0 with that id; otherwise islogin is 1 and user_id is
        // null, which HashMap accepts as a value.
        if (UserModel.getUserId() != 0) {
            hashMap.put("islogin", "0");
            hashMap.put("user_id", String.valueOf(UserModel.getUserId()));
        } else {
            hashMap.put("islogin", "1");
            hashMap.put("user_id", null);
        }
        CollectAgent.onEvent(context, "c_app_czy_pushnotification", EVENT_TYPE_CLICK, "notify", hashMap);
    }

    /**
     * 扫一扫
     */
    public static void cScan(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_index_scan", EVENT_TYPE_CLICK, "scan");
    }

    /**
     * 扫一扫登陆确认/取消
     */
    public static void cScanLoginConfirm(Context context, int status) {
        // status is the caller's int as text, sent with the current dealer id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", String.valueOf(status));
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_index_scan_confirm", EVENT_TYPE_CLICK, "scan", hashMap);
    }

    /**
     * 扫一扫登陆失败，再来一发
     */
    public static void cScanAgain(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_index_scan_again", EVENT_TYPE_CLICK, "scan", hashMap);
    }

    /**
     * 扫一扫登陆失败，关闭
     */
    public static void cScanFailClose(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_index_scan_fail_close", EVENT_TYPE_CLICK, "scan", hashMap);
    }


    public static void collectThrowable(Throwable ex) {
        // Throwables go to FabricUtil only; no CollectAgent or Umeng event is sent.
        FabricUtil.logException(ex);
    }

    public static void collectNetworkError(Context context, String url, Map<String, String> paramsMap, HttpRequest.HttpError error) {
        // Builds one string, url-params-error-state, and stores it under NetworkError. Each null
        // or empty part is skipped together with its dash, and an empty url records nothing.
        // Example: url /a, params {k=1}, no error and state 0-P/C give /a-{k=1}-0-P/C.
        if (TextUtils.isEmpty(url))
            return;
        if (paramsMap != null) {
            url += "-";
            // The map is appended through its toString; for a HashMap this reads like {k=1}.
            url += paramsMap;
        }
        if (error != null) {
            url += "-";
            url += error;
        }

        // A null context gives an empty state, which then adds nothing.
        String state = getNetworkState(context);

        if (!TextUtils.isEmpty(state)) {
            url += "-";
            url += state;
        }
        FabricUtil.setString("NetworkError", url);
    }

    public static void collectJsonError(String url) {
        // The url string is passed as is under the key JsonError.
        FabricUtil.setString("JsonError", url);

    }

    /**
     * 用户网络状态及城市
     */
    private static String getNetworkState(Context context) {
        // The result is the network type code, followed by -province/city when AppConfigUtil has a
        // located city. For example, type 4 with PN P and CN C gives 4-P/C. Null names appear as
        // the text null, and a null context gives "".
        String state = "";
        if (context != null) {
            int type = ConnUtil.checkNetworkType(context);
            state += type;

            //城市
            SelectCityBean city = AppConfigUtil.getLocationGeoInfo();
            if (city != null) {
                state += "-";

                //省/市
                state += city.getPN() + "/" + city.getCN();

            }
        }

        return state;
    }

    /**
     * 订车贷入口
     */
    public static void cLoanApply(Context context) {
        // Sends the current dealer id with the page name scan.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_shop_loan", EVENT_TYPE_CLICK, "scan", hashMap);
    }

    /**
     * 库存车分享
     */
    public static void cInventoryShare(Context context, String btnNumber, long dealerid, long carid) {
        // The event id is the caller's btnNumber, so each share button sends its own id. The
        // dealer and car ids are the arguments, not values from UserModel.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + dealerid);
        hashMap.put("carid", "" + carid);
        CollectAgent.onEvent(context, btnNumber, EVENT_TYPE_CLICK, "inventoryList", hashMap);
    }


    /**
     * 风向标
     */
    public static void cWindVane(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        CollectAgent.onEvent(context, "c_app_czy_windvane", EVENT_TYPE_CLICK, "store", hashMap);
    }

    /**
     * 风向标-报告书的点击
     */
    public static void cWindVaneReportList(Context context, String reportNo) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dealerid", "" + UserModel.getDealerId());
        // reportNo is passed through as given, beside the current dealer id.
        hashMap.put("reportno", reportNo);
        CollectAgent.onEvent(context, "c_app_czy_windvane_reportlist", EVENT_TYPE_CLICK, "windVane", hashMap);
    }


    /**
     * 抢先开的统计
     */
    public static void cStoreQXK(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dealerid", "" + UserModel.getDealerId());
        // Page store with the current dealer id.
        CollectAgent.onEvent(context, "c_app_czy_qiangxiankai", EVENT_TYPE_CLICK, "store", map);
    }


    /**
     * 抢先开二维码的统计
     *
     * @param context
     */
    public static void cQXKCreateQRCode(Context context, int cdrid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dealerid", "" + UserModel.getDealerId());
        // carid is the cdrid argument as text.
        map.put("carid", "" + cdrid);
        CollectAgent.onEvent(context, "c_app_czy_qxk_creatQRcode", EVENT_TYPE_CLICK, "QXK", map);
    }

    /**
     * 抢先开分享的统计
     *
     * @param context
     */
    public static void cQXKShare(Context context, int cdrid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dealerid", "" + UserModel.getDealerId());
        map.put("carid", "" + cdrid);
        CollectAgent.onEvent(context, "c_app_czy_qxk_share", EVENT_TYPE_CLICK, "QXK", map);
    }

    /**
     * 抢先开微信分享的统计
     *
     * @param context
     */
    public static void cQXKShareFlatfrom(Context context, int cdrid, String flatfrom) {
        // Only three platform values map to event ids. Any other value, or null, leaves number
        // null and sends nothing.
        String number = null;
        if ("weichatfriend".equals(flatfrom)) {
            number = "c_app_czy_qxk_share_wechatfriends";
        } else if ("weichattimeline".equals(flatfrom)) {
            number = "c_app_czy_qxk_share_moments";
        } else if ("saveToPhone".equals(flatfrom)) {
            number = "c_app_czy_qxk_share_savepic";
        }
        if (!TextUtils.isEmpty(number)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("dealerid", "" + UserModel.getDealerId());
            map.put("carid", "" + cdrid);
            CollectAgent.onEvent(context, number, EVENT_TYPE_CLICK, "QXK", map);
        }
    }


    // old sale-car screens: photo drawing and editing, shop and car sharing

    public static void pvImageDraw(Context context, String page) {
        // These screen helpers send no parameters. Page views use EVENT_TYPE_PV and clicks
        // EVENT_TYPE_CLICK, each with the caller's page.
        CollectAgent.onEvent(context, "pv_app_czy_imagedraw", EVENT_TYPE_PV, page);
    }

    public static void pvImageEdit(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_czy_imageedit", EVENT_TYPE_PV, page);
    }

    public static void pvImageModify(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_czy_imagemodify", EVENT_TYPE_PV, page);
    }

    public static void pvPhotoSmear(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_czy_photosmear", EVENT_TYPE_PV, page);
    }

    public static void pvShopShare(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_czy_shopshare", EVENT_TYPE_PV, page);
    }

    public static void eventImageDraw(Context context, String page) {
        CollectAgent.onEvent(context, "c_app_czy_imagedraw", EVENT_TYPE_CLICK, page);
    }

    public static void eventImageDrawDone(Context context, String page) {
        CollectAgent.onEvent(context, "c_app_czy_imagedrawdone", EVENT_TYPE_CLICK, page);
    }

    public static void cImageDrawFullScreen(Context context, String page) {
        CollectAgent.onEvent(context, "c_app_czy_imagedrawfullscreen", EVENT_TYPE_CLICK, page);
    }

    /**
     * Both share clicks use the fixed page shopshare instead of a caller's page.
     */
    public static void cCarShare(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_carshare", EVENT_TYPE_CLICK, "shopshare");
    }

    public static void cShareHistory(Context context) {
        CollectAgent.onEvent(context, "c_app_czy_sharehistory", EVENT_TYPE_CLICK, "shopshare");
    }
    /**
     * 筛选页城市确定点击, from the older city list (bean.SelectCityBean): the same event as the new one.
     */
    public static void onEventFilterCityClick(Context context, com.melrilio.ucdealer.bean.SelectCityBean oldBean) {
        // Copies the six id and name fields into the newer SelectCityBean and delegates; a null
        // old bean passes null on. Declaring the local with the newer type makes the call resolve
        // to the other overload. Declared with the old type, it would call this method again.
        SelectCityBean selectCityBean = null;
        if (oldBean != null) {
            selectCityBean = new SelectCityBean();
            selectCityBean.setHI(oldBean.getHI());
            selectCityBean.setHN(oldBean.getHN());
            selectCityBean.setPI(oldBean.getPI());
            selectCityBean.setPN(oldBean.getPN());
            selectCityBean.setCI(oldBean.getCI());
            selectCityBean.setCN(oldBean.getCN());
        }
        onEventFilterCityClick(context, selectCityBean);
    }

    /**
     * 定位结果: the province, city and district of a fix (l_app_2sc_location).
     */
    public static void locationEvent(Context context, String page, LocationPoi poi) {
        HashMap<String, String> params = new HashMap<>();
        if (poi != null) {
            // String concatenation turns a null field into the text null. A null poi sends the
            // event with an empty map.
            params.put(KEY_PROVINCE, "" + poi.getProvince());
            params.put(KEY_CITY, "" + poi.getCity());
            params.put("district", "" + poi.getDistrict());
        }
        CollectAgent.onEvent(context, l_app_2sc_location, EVENT_TYPE_LOCATION, page, params);
    }

    /**
     * 定位城市 (Umeng): the located city's name.
     */
    public static void onEventLocation(Context context, String city) {
        HashMap<String, String> hash = new HashMap<>();
        // city may be null; the map stores it unchanged for Umeng.
        hash.put(KEY_CITY, city);
        MobclickAgent.onEvent(context, "c_location_city", hash);
    }

    /**
     * PV车源大图页: whose car (personal or dealer) is browsed.
     */
    public static void pvCarDetailImagesBrowse(Context context, String page, int carBelong) {
        HashMap<String, String> params = new HashMap<>();
        // carBelong is sent as text, exactly as the caller passes it.
        params.put("carbelong", "" + carBelong);
        CollectAgent.onEvent(context, "pv_app_2sc_cardetail_images", EVENT_TYPE_PV, page, params);
    }

    /**
     * 车源大图翻页: the car and the picture number (from 1) shown.
     */
    public static void pvCarImagesBrowse(Context context, String page, long carId, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("carid", "" + carId);
        // Both values are sent as text; for example, car 123 and index 2 give carid=123 and
        // index=2.
        params.put("index", "" + index);
        CollectAgent.onEvent(context, "pv_app_2sc_cardetail_images_browse", EVENT_TYPE_PV, page, params);
    }

    /**
     * PV车源详情-更多
     */
    public static void pvCarWebMore(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_2sc_cardetail_more", EVENT_TYPE_PV, page);
    }

    /**
     * PV车源详情-口碑
     */
    public static void pvCarWebPraise(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_2sc_cardetail_praise", EVENT_TYPE_PV, page);
    }

    /**
     * PV车源详情-口碑详情
     */
    public static void pvCarWebPraiseList(Context context, String page) {
        CollectAgent.onEvent(context, "pv_app_2sc_cardetail_praise_list", EVENT_TYPE_PV, page);
    }

    /**
     * PV车源详情-商家店铺: the car the shop was opened from.
     */
    public static void pvCarShop(Context context, String page, CarInfoBean bean) {
        // No list source is passed, so source is an empty string. carid and dealerid are added
        // only when the bean is present.
        CollectAgent.onEvent(context, "pv_app_2sc_cardetail_shop", EVENT_TYPE_PV, page, carParams(null, bean));
    }

    /**
     * 商家店铺访问 (Umeng), by the list the car came from.
     */
    public static void pvMerchantShop(Context context, BuyCarListFragment.Source source) {
        // Umeng receives only the source's name, or an empty string for null.
        MobclickAgent.onEvent(context, "pv_merchant_shop", sourceMap(source));
    }

    /**
     * 车源列表点击 (old car list): the list state, the list mode and the car.
     */
    public static void cCarlistItemClick(Context context, int state, int mode, CarInfoBean bean) {
        // state and mode are added after the car fields; the page is fixed to carlist.
        HashMap<String, String> params = carParams(null, bean);
        params.put("state", String.valueOf(state));
        params.put("mode", String.valueOf(mode));
        CollectAgent.onEvent(context, "c_app_czy_carlist_item", EVENT_TYPE_CLICK, "carlist", params);
    }

    /**
     * 店铺页车源点击
     */
    public static void cShopItemClick(Context context, String page, BuyCarListFragment.Source source, CarInfoBean bean) {
        // All three shop-page clicks use carParams: the source name plus the car and dealer ids.
        CollectAgent.onEvent(context, "c_app_2sc_shop_car", EVENT_TYPE_CLICK, page, carParams(source, bean));
    }

    /**
     * 店铺页电话点击
     */
    public static void cShopCall(Context context, String page, BuyCarListFragment.Source source, CarInfoBean bean) {
        CollectAgent.onEvent(context, "c_app_2sc_shop_call", EVENT_TYPE_CLICK, page, carParams(source, bean));
    }

    /**
     * 店铺页导航点击
     */
    public static void cShopNav(Context context, String page, BuyCarListFragment.Source source, CarInfoBean bean) {
        CollectAgent.onEvent(context, "c_app_2sc_shop_nav", EVENT_TYPE_CLICK, page, carParams(source, bean));
    }

    /**
     * 店铺页电话点击 (Umeng)
     */
    public static void onEventDetailShopCallClick(Context context, BuyCarListFragment.Source source) {
        MobclickAgent.onEvent(context, "c_detail_shop_call", sourceMap(source));
    }

    /**
     * 店铺页电话呼出 (Umeng): the call was confirmed.
     */
    public static void onEventDetailShopCallExhaleClick(Context context, BuyCarListFragment.Source source) {
        MobclickAgent.onEvent(context, "c_detail_shop_call_exhale", sourceMap(source));
    }

    /**
     * 车源详情线索: a contact step on a car (the type tells which step, e.g. 4 the call dialog opened,
     * 8 the call confirmed).
     */
    public static void onEventCarDetailClue(Context context, BuyCarListFragment.Source source, CarInfoBean bean, int type) {
        // type is added to the source and car fields; the page is fixed to cardetail.
        HashMap<String, String> params = carParams(source, bean);
        params.put("type", "" + type);
        CollectAgent.onEvent(context, "c_app_2sc_cardetail_clue", EVENT_TYPE_CLICK, "cardetail", params);
    }

    /**
     * Shared base map with the source enum's name(), or an empty string for null, under the key
     * source. carParams builds on it, so every map made from it carries a source key.
     */
    private static HashMap<String, String> sourceMap(BuyCarListFragment.Source source) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put("source", source == null ? "" : source.name());
        return hash;
    }

    /**
     * Example: a null source and a bean with car 5 and dealer 9 give {source=, carid=5,
     * dealerid=9}. A null bean leaves only the source key.
     */
    private static HashMap<String, String> carParams(BuyCarListFragment.Source source, CarInfoBean bean) {
        HashMap<String, String> params = sourceMap(source);
        if (bean != null) {
            params.put("carid", "" + bean.getCarId());
            params.put("dealerid", "" + bean.getDealerid());
        }
        return params;
    }

}
