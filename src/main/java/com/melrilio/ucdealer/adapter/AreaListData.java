/*
 * Serves lookups over a province, city and hot-area table that is parsed once with Gson from the
 * AreaList.json asset into a static AreaPackBean. getInstance builds the singleton, and the
 * constructor fills the shared bean only while it is still null, so every instance, including one
 * made with the public constructor, reads the same data. The lookup methods walk the province
 * array and each province's city array in order and return the first match. They differ in what a
 * miss gives: null, an empty bean or a zeroed coordinate pair. getCityMap is static and needs no
 * loaded data; it turns a selected city into request parameters.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.bean.AreaCityBean;
import com.melrilio.ucdealer.bean.AreaHotBean;
import com.melrilio.ucdealer.bean.AreaPackBean;
import com.melrilio.ucdealer.bean.AreaProvinceBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.util.AssetsUtil;
import com.melrilio.ucdealer.util.StringFormat;
import com.google.gson.Gson;

import java.util.HashMap;

public class AreaListData {
    public static final String SECTION_LOCATION_INDEXBAR = "定";// 定位
    public static final String SECTION_RECORDS_INDEXBAR = "近";// 最近
    public static final String SECTION_LOCATION = "当前位置";// 定位
    public static final String SECTION_RECORDS = "最近浏览";// 浏览记录
    public static final String SECTION_HOTAREA = "热门地区";// 热门地区
    public static final String SECTION_COUNTRY_VALUE = "全国";// 全国

    /**
     * Static so the parsed table outlives any one instance; every lookup except getCityMap
     * dereferences it, so the constructor or getInstance must have run first.
     */
    private static AreaPackBean mAreaBean = null;
    private static AreaListData instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static AreaListData getInstance(Context context) {
        if (instance == null) {
            synchronized (AreaListData.class) {
                if (instance == null) {
                    instance = new AreaListData(context);
                }
            }
        }
        return instance;
    }

    public AreaPackBean getAreaBean() {
        return mAreaBean;
    }

    public AreaListData(Context context) {
        if (mAreaBean == null) {
            mAreaBean = new Gson().fromJson(AssetsUtil.getString(context, "AreaList.json"), AreaPackBean.class);
        }
    }

    /**
     * Always returns exactly the keys cid, pid and areaid. Each takes the city's id as a decimal
     * string when StringFormat.isCityOrBrandNeedValue accepts it and "0" otherwise, and a null
     * city gives "0" for all three.
     */
    public static HashMap<String, String> getCityMap(SelectCityBean city) {
        HashMap<String, String> cityMap = new HashMap<String, String>();
        if (city != null) {
            if (StringFormat.isCityOrBrandNeedValue(city.getCI())) {
                cityMap.put("cid", String.valueOf(city.getCI()));
            } else {
                cityMap.put("cid", "0");
            }
            if (StringFormat.isCityOrBrandNeedValue(city.getPI())) {
                cityMap.put("pid", String.valueOf(city.getPI()));
            } else {
                cityMap.put("pid", "0");
            }
            if (StringFormat.isCityOrBrandNeedValue(city.getHI())) {
                cityMap.put("areaid", String.valueOf(city.getHI()));
            } else {
                cityMap.put("areaid", "0");
            }
        } else {
            cityMap.put("cid", "0");
            cityMap.put("pid", "0");
            cityMap.put("areaid", "0");
        }
        return cityMap;
    }

    /**
     * Returns the first city whose name equals cityName, scanning provinces in table order; a null
     * or empty name, or no match, gives null.
     */
    public AreaCityBean getCityByCn(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
            for (AreaProvinceBean provinceBean : provinceBeans) {
                AreaCityBean citys[] = provinceBean.getCL();
                for (AreaCityBean city : citys) {
                    if (cityName.equals(city.getCN())) {
                        return city;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or empty pn returns null without scanning. equals is called on each province's name,
     * so every province scanned before a match needs a non-null name.
     */
    public AreaProvinceBean getProvinceByPn(String pn) {
        AreaProvinceBean provinceBean = null;
        if (!TextUtils.isEmpty(pn)) {
            AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
            for (AreaProvinceBean bean : provinceBeans) {
                if (bean.getPN().equals(pn)) {
                    provinceBean = bean;
                    break;
                }
            }
        }
        return provinceBean;
    }

    /**
     * Returns the province that holds a city named cn. There is no empty check here, so a null cn
     * throws NullPointerException at the first comparison.
     */
    public AreaProvinceBean getProvinceByCn(String cn) {
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean bean : provinceBeans) {
            AreaCityBean citys[] = bean.getCL();
            for (AreaCityBean city : citys) {
                if (cn.equals(city.getCN())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 通过城市名称获得城市
     */
    public SelectCityBean getSelectCity(String cityName) {
        // On a miss this fresh bean comes back with no fields set rather than null, so a null test
        // cannot detect a miss; getSelectCity(long) returns null instead.
        SelectCityBean selectCity = new SelectCityBean();

        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean provinceBean : provinceBeans) {
            AreaCityBean citys[] = provinceBean.getCL();
            for (AreaCityBean city : citys) {
                if (cityName.equals(city.getCN())) {
                    // Copies the city's id and name plus the owning province's id and name, so the
                    // result carries both levels.
                    selectCity.setCI(city.getCI());
                    selectCity.setCN(city.getCN());
                    selectCity.setPI(provinceBean.getPI());
                    selectCity.setPN(provinceBean.getPN());
                    return selectCity;
                }
            }
        }
        return selectCity;
    }

    public String getPNByPi(long pi) {
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean province : provinceBeans) {
            if (pi == province.getPI()) {
                return province.getPN();
            }
        }
        return null;
    }

    /**
     * Searches the hot-area list, not the province table; null when no hot area has id hi.
     */
    public String getHNByHi(long hi) {
        java.util.List<AreaHotBean> hotBeans = mAreaBean.getHotAera();
        for (AreaHotBean hotBean : hotBeans) {
            if (hi == hotBean.getHI()) {
                return hotBean.getHN();
            }
        }
        return null;
    }

    /**
     * Same lookup as the name overload but keyed by city id, and a fresh bean is built only on a
     * match, so a miss gives null.
     */
    public SelectCityBean getSelectCity(long ci) {
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean provinceBean : provinceBeans) {
            AreaCityBean citys[] = provinceBean.getCL();
            for (AreaCityBean city : citys) {
                if (ci == city.getCI()) {
                    SelectCityBean selectCity = new SelectCityBean();
                    selectCity.setCI(city.getCI());
                    selectCity.setCN(city.getCN());
                    selectCity.setPI(provinceBean.getPI());
                    selectCity.setPN(provinceBean.getPN());
                    return selectCity;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first province with id pi, or null.
     */
    public AreaProvinceBean getProvinceBean(long pi) {
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean province : provinceBeans) {
            if (pi == province.getPI()) {
                return province;
            }
        }
        return null;
    }

    /**
     * Returns the first city with id cityCi in any province, or null.
     */
    public AreaCityBean getCityBean(long cityCi) {
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean province : provinceBeans) {
            AreaCityBean cityBeans[] = province.getCL();
            for (AreaCityBean city : cityBeans) {
                if (cityCi == city.getCI()) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * 根据地域id获取经纬度</br>
     * 返回 纬度 经度
     */
    public double[] getLatLngByHi(long hi) {
        // Only the four hard-coded ids 100000, 200000, 300000 and 400000 get coordinates; any
        // other hi leaves the new array at its default {0.0, 0.0}. Index 0 is latitude and index 1
        // longitude, as in the other getLatLng methods.
        double[] laglng = new double[2];
        if (hi == 100000) {
            laglng[0] = 39.80556;
            laglng[1] = 116.603749;
        } else if (hi == 200000) {
            laglng[0] = 31.562165;
            laglng[1] = 119.60994;
        } else if (hi == 300000) {
            laglng[0] = 22.887195;
            laglng[1] = 113.605699;
        } else if (hi == 400000) {
            laglng[0] = 27.97132;
            laglng[1] = 104.452313;
        }
        return laglng;
    }

    /**
     * <p>
     * 根据省份id获取经纬度</br>
     * 返回 纬度 经度
     */
    public double[] getLatLngByPi(long pi) {
        // Stays {0.0, 0.0} when no province has id pi, so a miss looks the same as a province
        // stored with zero coordinates.
        double[] laglng = new double[2];
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean province : provinceBeans) {
            if (pi == province.getPI()) {
                laglng[0] = province.getLat();
                laglng[1] = province.getLng();
                break;
            }
        }
        return laglng;
    }

    /**
     * <p>
     * 根据城市id获取经纬度</br>
     * 返回 纬度 经度
     */
    public double[] getLatLngByCi(long ci) {
        // The return inside the inner loop leaves both loops at the first matching city; a miss
        // returns the zeroed array.
        double[] laglng = new double[2];
        AreaProvinceBean provinceBeans[] = mAreaBean.getAreaLists();
        for (AreaProvinceBean provinceBean : provinceBeans) {
            AreaCityBean citys[] = provinceBean.getCL();
            for (AreaCityBean city : citys) {
                if (ci == city.getCI()) {
                    laglng[0] = city.getLat();
                    laglng[1] = city.getLng();
                    return laglng;
                }
            }
        }
        return laglng;
    }
}
