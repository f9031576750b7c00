/*
 * Parses the filter JSON asset once into a process-wide FilterPackBean and derives from it a
 * trimmed bean for the subscription page. The constructor fills the static bean the first time it
 * reads non-empty JSON, and getObj returns that shared bean. getSubscribeBean copies it, drops the
 * second filter group and keeps only brand, price, mileage and registration-age items in the first
 * group. The trimmed bean is built on its first request and then cached.
 */
package com.melrilio.ucdealer.constants;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.bean.FilterBean;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.util.AssetsUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FilterData {
    public static final String KEY_CID = "cid";
    public static final String KEY_PID = "pid";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_KM = "km";
    public static final String KEY_SPEC = "spec";
    public static final String KEY_SERIES = "series";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_AREAID = "areaid";
    public static final String KEY_ISPIC = "ispic";
    public static final String SELECTED = "1";
    public static final String UNSELECTED = "0";
    public static final String TYPE_0 = "0"; // 特殊类型
    public static final String TYPE_1 = "1"; // 单选类型
    public static final String TYPE_2 = "2"; // 开关类型
    public static final String KEY_MILEAGEREGION = "mileageregion";
    public static final String KEY_REGISTEAGEREGION = "registeageregion";
    public static final String KEY_PRICEREGION = "priceregion";
    public static final String KEY_CUSTOMMILEAGES = "CustomMileages";
    public static final String KEY_CUSTOMREGISTEAGEREGIONS = "CustomRegisteageregions";
    public static final String KEY_CUSTOMPRICES = "CustomPrices";
    public static final String KEY_STYPE = "stype";//经销商类型
    public static final String KEY_LONGITUDE = "longitude";//经度
    public static final String KEY_LATITUDE = "latitude";//纬度
    public static final String KEY_DEALERTYPE = "dealertype";
    public static final String TYPE_3 = "3"; // 搜索类型
    public static final String TYPE_4 = "4"; // 清空类型
    public static final String TYPE_5 = "5"; // 回调+芯片码类型
    public static final String TYPE_6 = "6"; // 地域

    public static final String KEY_SUBSCRIPTION_ID = "id";
    public static final String KEY_SUBSCRIPTION_NAME = "name";
    public static final String KEY_SUBSCRIPTION_COUNT = "count";
    public static final String KEY_SUBSCRIPTION_LASTDATE = "lastdate";
    public static final String KEY_SUBSCRIPTION_LASTDATE_TEXT = "lastdatetext";
    public static final String KEY_SUBSCRIPTION_CID = "cid";
    public static final String KEY_SUBSCRIPTION_PID = "pid";
    public static final String KEY_SUBSCRIPTION_SPECID = "specid";
    public static final String KEY_SUBSCRIPTION_SERIESID = "seriesid";
    public static final String KEY_SUBSCRIPTION_BRANDID = "brandid";
    public static final String KEY_SUBSCRIPTION_CITY = "city";
    public static final String KEY_SUBSCRIPTION_AREAID = "areaid";
    public static final String KEY_SUBSCRIPTION_PROVINCE = "province";
    public static final String KEY_SUBSCRIPTION_AREANAME = "areaname";
    public static final String KEY_SUBSCRIPTION_EXTREPAIR = "extrepair";
    public static final String KEY_SUBSCRIPTION_HASWARRANTY = "haswarranty";

    /**
     * Static, so every FilterData shares it; it stays null if the asset read returns empty, and
     * the next construction tries again.
     */
    private static FilterPackBean mObjBean = null;
    private static FilterPackBean mSubscribeBean = null;

    private static FilterData instance = null;

    public static FilterData getInstance(Context context) {
        if (null == instance) {
            synchronized (FilterData.class) {
                if (null == instance) {
                    instance = new FilterData(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so callers can bypass getInstance, but parsing still happens only while mObjBean is
     * null.
     */
    public FilterData(Context context) {
        if (null == mObjBean) {
            String json = AssetsUtil.getString(context, Constant.DB_FILTER);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                mObjBean = gson.fromJson(json, FilterPackBean.class);
            }
        }
    }

    /**
     * Returns the shared parsed bean itself, or null if no non-empty filter JSON has been read
     * yet.
     */
    public FilterPackBean getObj() {
        return mObjBean;
    }

    /**
     * 订阅页专用
     */
    public FilterPackBean getSubscribeBean() {
        if (null != mSubscribeBean) {
            return mSubscribeBean;
        }

        try {
            // The removals below act on the object returned by deepCopy, not on calls made to
            // mObjBean.
            mSubscribeBean = (FilterPackBean) mObjBean.deepCopy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<FilterBean> filter = mSubscribeBean.getFilter();
        // Drops the second group, so the parsed filter must contain at least two groups.
        filter.remove(1);

        FilterBean filterBean = filter.get(0);

        // Each inner pass removes the first item whose key is empty or not one of the four kept
        // keys, then starts over; running as many passes as there were items clears all of them.
        // Example: [brand, level, price, color] loses level on pass one and color on pass two, and
        // passes three and four remove nothing, leaving [brand, price].
        int size = filterBean.getItems().size();
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < filterBean.getItems().size(); i++) {
                FilterItemOneBean item = filterBean.getItems().get(i);
                String key = item.getKey();
                if (!TextUtils.isEmpty(key)
                        && (key.equals(FilterData.KEY_BRAND)
                        || key.equals(FilterData.KEY_PRICEREGION)
                        || key.equals(FilterData.KEY_MILEAGEREGION)
                        || key.equals(FilterData.KEY_REGISTEAGEREGION))) {
                    continue;
                } else {
                    filterBean.getItems().remove(i);
                    break;
                }
            }
        }

        return mSubscribeBean;
    }
}
