/*
 * Turns user actions into statistics events by building small string maps and passing them to
 * MobclickAgent.onEvent. Class loading fills a lookup from filter titles to event ids. Filter
 * clicks then flow from the public onEventFilterChildClick, through
 * FilterPackBean.getSelectedTitleMap, into a private overload that uses that lookup. The
 * call-duration methods turn milliseconds into text bucket labels before sending.
 */
package com.melrilio.ucdealer.util.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterOrderBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static. The only shared state is sFilterIds, which is written once in the static
 * block and only read afterwards.
 */
public class UMeng extends UmengConstants {
    /**
     * This is the attribute key that several events use for their single value, for example the
     * filter title in pv_screening.
     */
    private final static String KEY = "type";

    /**
     * Maps a filter title such as "价格" to its click event id. Only the private
     * onEventFilterChildClick reads it.
     */
    private final static HashMap<String, String> sFilterIds = new HashMap<>();

    private final static String[] sFilterNames = {"品牌", "价格", "里程", "车龄", //
            "级别", "来源", "变速箱", "配置", //
            "排量", "座位数", "燃料类型", "车身颜色",//
            "国别", "结构", "属性", "质保"};

    /**
     * Entries pair by index with sFilterNames. For example, index 1 pairs "价格" with
     * "c_screening_price", and index 15 pairs "质保" with "c_screening_security".
     */
    private final static String[] sFilterClikEnventIDs =
            {"c_screening_brand", "c_screening_price", "c_screening_Mileage", "c_screening_age", //
                    "c_screening_level", "c_screening_source", "c_screening_Transmission", "c_screening_configure", //
                    "c_screening_displacement", "c_screening_seat", "c_screening_Fuel", "c_screening_colour", //
                    "c_screening_country", "c_screening_structure", "c_screening_attribute", "c_screening_security"};

    static {
        // The map is filled only when the two arrays are the same length. Otherwise it stays
        // empty, and every lookup returns null.
        if (sFilterNames.length == sFilterClikEnventIDs.length) {
            for (int i = 0; i < sFilterNames.length; i++) {
                sFilterIds.put(sFilterNames[i], sFilterClikEnventIDs[i]);
            }
        }
    }

    public static void onEventFilter(Context context) {
        MobclickAgent.onEvent(context, "pv_screening");
    }

    public static void onEventBrand(Context context, BrandFragment.SourceEnum source) {
        // Only the FILTER source reports anything. Calls made from any other source send no event.
        if (source == BrandFragment.SourceEnum.FILTER) {
            HashMap<String, String> hash = new HashMap<>();
            hash.put(KEY, "品牌");
            MobclickAgent.onEvent(context, "pv_screening", hash);
        }
    }

    public static void onEventFilterChild(Context context, String title) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(KEY, title);
        MobclickAgent.onEvent(context, "pv_screening", hash);
    }

    public static void onEventFilterChildClick(Context context, Object childBean) {
        HashMap<String, ArrayList<String>> hashTwoList = null;
        // Anything that is not a FilterOrderBean is cast to FilterItemOneBean. An object of a
        // third type therefore throws ClassCastException here.
        if (childBean instanceof FilterOrderBean) {
            FilterOrderBean orderBean = (FilterOrderBean) childBean;
            hashTwoList = FilterPackBean.getSelectedTitleMap(orderBean);
        } else {
            FilterItemOneBean itemBean = (FilterItemOneBean) childBean;
            hashTwoList = FilterPackBean.getSelectedTitleMap(itemBean);
        }
        // A null or empty selection map sends no event.
        if (hashTwoList != null && !hashTwoList.isEmpty()) {
            onEventFilterChildClick(context, hashTwoList);
        }
    }

    private static void onEventFilterChildClick(Context context, HashMap<String, ArrayList<String>> selectedMap) {
        LogUtil.d(UMeng.class, "onEventFilterChildClick selectedMap.size() = " + selectedMap.size());
        String key = null;
        ArrayList<String> valueList = null;
        // The loop overwrites key and valueList on each pass. Only the entry seen last in the
        // HashMap's iteration order is reported; with a single entry, that is the entry itself.
        for (Map.Entry<String, ArrayList<String>> entry : selectedMap.entrySet()) {
            key = entry.getKey();
            valueList = entry.getValue();
            LogUtil.d(UMeng.class, "onEventFilterChildClick key = " + key);
        }
        if (!TextUtils.isEmpty(key) && valueList != null && !valueList.isEmpty()) {
            // The result is null when key is not one of the sixteen titles in sFilterNames.
            String eventId = sFilterIds.get(key);
            HashMap<String, String> hash = new HashMap<>();
            for (String value : valueList) {
                // A single value is stored under the title, as {"价格": v}. With several values,
                // each one becomes its own key and value, so ["a", "b"] gives {"a": "a", "b":
                // "b"}.
                if (valueList.size() == 1) {
                    hash.put(key, value);
                } else {
                    hash.put(value, value);
                }
                LogUtil.d(UMeng.class, "onEventFilterChildClick value = " + value);
                LogUtil.d(UMeng.class, "onEventFilterChildClick eventId = " + eventId);
            }
            MobclickAgent.onEvent(context, eventId, hash);
        }
    }

    public static void onEventFilterBrandClick(Context context, MBrandsBean brand, MSeriesBean series, List<MSpecBean> specs) {
        if (brand != null) {
            LogUtil.d(UMeng.class, "onEventFilterBrandClick brand.getBrandName() = " + brand.getBrandName());
            HashMap<String, String> hash = new HashMap<>();
            hash.put("品牌", brand.getBrandName());
            MobclickAgent.onEvent(context, "c_screening_brand", hash);
        }
        // Specs are only written to the log. Only the brand name is sent in the event.
        if (specs != null) {
            LogUtil.d(UMeng.class, "onEventFilterBrandClick specs.size() = " + specs.size());
        }
    }

    public static void onEventFilterCityClick(Context context, SelectCityBean bean) {
        HashMap<String, String> hash = new HashMap<>();
    }

    public static void onEventFilterUnSubscribe(Context context) {
        MobclickAgent.onEvent(context, "c_screening_unsubscribe");
    }

    public static void onEventAllsubscription(Context context, String key, String value) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(key, value);
        LogUtil.d(UMeng.class, "onEventAllsubscription key = " + key + ";\tvalue = " + value);
        MobclickAgent.onEvent(context, "c_allsubscription", hash);
    }

    public static void onEventDetail(Context context, CarInfoBean bean, String value) {
        HashMap<String, String> hash = new HashMap<>();
        String key = "普通车源";
        // The good-car flag is checked first, so a bean with both flags is reported as "家家好车". A
        // null bean falls through to "普通车源".
        if (bean != null && bean.isHomeGoodCar()) {
            key = "家家好车";
        } else if (bean != null && bean.isHomeAuthenticate()) {
            key = "家认证";
        }
        hash.put(key, value);
        LogUtil.d(UMeng.class, "onEventDetail key = " + key + ";\tvalue = " + value);
        MobclickAgent.onEvent(context, "c_detail_click", hash);
    }

    public static void onEventPhoneTime(Context context, long callTime) {
        String key = "通话时长";
        HashMap<String, String> hash = new HashMap<>();
        // callTime / 1000 is long division done before widening to double, so the fraction is
        // dropped. For example, 3999 ms becomes 3.0 and lands in "0-3s". Since every bound uses
        // <=, 600999 ms becomes 600 and lands in "5-10min", while 601000 ms becomes "10min以上".
        double time = callTime / 1000;
        String value = "10min以上";
        if (time <= 3) {
            value = "0-3s";
        } else if (time <= 10) {
            value = "3-10s";
        } else if (time <= 20) {
            value = "10-20s";
        } else if (time <= 30) {
            value = "20-30s";
        } else if (time <= 60) {
            value = "30-60s";
        } else if (time <= 120) {
            value = "1-2min";
        } else if (time <= 180) {
            value = "2-3min";
        } else if (time <= 240) {
            value = "3-4min";
        } else if (time <= 300) {
            value = "4-5min";
        } else if (time <= 600) {
            value = "5-10min";
        }
        hash.put(key, value);
        LogUtil.d(UMeng.class, "event_phone_time key = " + key + ";\tvalue = " + value);
        MobclickAgent.onEvent(context, "event_phone_time", hash);
    }

    public static void cFilterBrandTypeClick(Context context, String value) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put("点击位置", value);
        MobclickAgent.onEvent(context, "c_filter_brand_type_click", hash);
    }

    public static void onEventJiarenzhengDetailSale(Context context, int action) {
        HashMap<String, String> hash = new HashMap<>();
        // Any action other than 1, 2 or 3 still sends the event, but with an empty map.
        switch (action) {
            case 1:
                hash.put("按钮", "抢付订金");
                break;
            case 2:
                hash.put("按钮", "拨打电话");
                break;
            case 3:
                hash.put("按钮", "拨打电话确认");
                break;
        }
        MobclickAgent.onEvent(context, "c_app_auth_cardetail_paydeposit", hash);
    }

    public static void onEventMainTabSelect(Context context, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            String eventId = null;
            // An unknown tag leaves eventId null, and then no event is sent. An empty or null tag
            // is rejected before equals is reached.
            if (tag.equals("home")) {
                // 首页
                eventId = "c_app_czy_nav_homepage";
            } else if (tag.equals("buycar")) {
                eventId = "c_app_czy_nav_buycar";
            } else if (tag.equals("salecar")) {
                eventId = "c_app_czy_nav_salecar";
            } else if (tag.equals("tool")) {
                // 工具
                eventId = "c_app_czy_nav_tool";
            } else if (tag.equals("store")) {
                eventId = "c_app_czy_nav_shop";
            }
            if (!TextUtils.isEmpty(eventId)) {
                MobclickAgent.onEvent(context, eventId);
            }
        }
    }

    /**
     * 钱包产品消费
     */
    public static void onEventWalletConsumption(Context context) {
        MobclickAgent.onEvent(context, "c_productsconsume");
    }

    /**
     * 钱包余额明细
     */
    public static void onEventWalletDetail(Context context) {
        MobclickAgent.onEvent(context, "c_walletschedule");
    }

    // old sales-lead screen (activity.salecar.SaleClueFragment)

    /** A lead row was tapped: the car it asks about. */
    public static void onEventSaleClueCar(Context context, String carName) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(KEY, carName);
        MobclickAgent.onEvent(context, "c_saleclue_car", hash);
    }

    /** The call prompt of a lead: 0 call, 1 cancel. */
    public static void onEventSaleClueCall(Context context, int which) {
        HashMap<String, String> hash = new HashMap<>();
        // Only 0 maps to "拨打". Every other value, including negative ones, is reported as "取消".
        hash.put(KEY, which == 0 ? "拨打" : "取消");
        MobclickAgent.onEvent(context, "c_saleclue_call", hash);
    }

    /** Phone state during a lead call: 0 off hook (connected), 1 idle (hung up). */
    public static void onEventSaleClueCallState(Context context, int state) {
        HashMap<String, String> hash = new HashMap<>();
        // Only 0 maps to "接通". Any other state is reported as "挂断".
        hash.put(KEY, state == 0 ? "接通" : "挂断");
        MobclickAgent.onEvent(context, "c_saleclue_callstate", hash);
    }

    /** Length of a lead call, as a bucket label, with the raw start and end times (ms). */
    public static void onEventSaleClueCallDuration(Context context, long start, long end) {
        // Long division truncates the value, and every bound uses <. For example, 9999 ms gives 9
        // and "10秒以内", while 10000 ms gives 10 and "10-30秒". An end earlier than start gives a
        // negative count, which also falls in the first bucket.
        long seconds = (end - start) / 1000;
        String bucket;
        if (seconds < 10) {
            bucket = "10秒以内";
        } else if (seconds < 30) {
            bucket = "10-30秒";
        } else if (seconds < 60) {
            bucket = "30-60秒";
        } else if (seconds < 180) {
            bucket = "1-3分钟";
        } else {
            bucket = "3分钟以上";
        }
        HashMap<String, String> hash = new HashMap<>();
        hash.put(KEY, bucket);
        hash.put("start", String.valueOf(start));
        hash.put("end", String.valueOf(end));
        MobclickAgent.onEvent(context, "c_saleclue_callduration", hash);
    }
}
