/*
 * Wraps a location client in a singleton. init builds a fresh client that uses either a caller's
 * listener or the inner LocationListener, and start and stop drive that client. On a fix, the
 * inner listener turns it into a LocationPoi, stores it and the coordinates in preferences, and
 * stops the client. Before stopping, if a city is already stored and differs from the fix's city
 * with a trailing 市 removed, it records the matching city and notifies the OnCityChangedListener.
 * The static start and stop act on a client the caller supplies and show a toast instead when
 * location permission is missing.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.ahkit.utils.SpUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.LocationPoi;
import com.melrilio.ucdealer.funcmodule.cityselect.CityBean;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;

public class LocationUtil {

    /**
     * Replaced on every init; the previous client is stopped first and then dropped.
     */
    private LocationClient mClient;
    /**
     * Only the init that takes an OnCityChangedListener sets this; the other overloads leave any
     * earlier value in place.
     */
    private OnCityChangedListener mLitener;

    private static LocationUtil sInstance = new LocationUtil();

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return sInstance;
    }

    public void init(Context context, OnCityChangedListener litener) {
        mLitener = litener;
        init(context, null, defaultOption());
    }

    public void init(Context context, BDLocationListener listener) {
        init(context, listener, defaultOption());
    }

    public void init(Context context, BDLocationListener listener, LocationClientOption locationClientOption) {
        // Stopping the old client first keeps two clients from reporting at once after
        // re-initialising.
        stop();
        // Uses the application context so the client does not keep an activity alive.
        mClient = new LocationClient(context.getApplicationContext());

        registerLocationListener(listener);
        mClient.setLocOption(locationClientOption);

    }

    private void registerLocationListener(BDLocationListener listener) {
        // Without a caller listener, the inner LocationListener handles fixes, and it stops the
        // client after its first one.
        if (listener != null) {
            mClient.registerLocationListener(listener);
        } else {
            BDLocationListener locationListener = new LocationListener();
            mClient.registerLocationListener(locationListener);
        }
    }

    /**
     * Does nothing before init has created a client.
     */
    public void start() {
        if (mClient != null) {
            mClient.start();
        }
    }

    public void stop() {
        if (mClient != null) {
            mClient.stop();
        }
    }

    /**
     * Always returns a non-null bean; a null location gives an empty one and saves nothing.
     * Coordinates are saved as strings built by appending an empty string.
     */
    public LocationPoi convertLocation2Bean(BDLocation location) {
        LocationPoi bean = new LocationPoi();
        if (location != null) {
            bean.setLat(location.getLatitude());
            bean.setLng(location.getLongitude());
            bean.setAddrStr(location.getAddrStr());
            bean.setProvince(location.getProvince());
            bean.setCity(location.getCity());
            bean.setDistrict(location.getDistrict());
            SpUtil.saveLatitude(UCDealerApplication.getContext(), location.getLatitude() + "");
            SpUtil.saveLongitude(UCDealerApplication.getContext(), location.getLongitude() + "");
        }
        return bean;
    }

    public LocationClientOption defaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates are returned in bd09ll, and the address option fills the city and district
        // fields that convertLocation2Bean reads.
        option.setCoorType("bd09ll");
        //5秒间隔。
        option.setScanSpan(5000);
        option.setTimeOut(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        return option;
    }

    /**
     * Starts only when the client is not already running and location permission is granted; a
     * missing permission or any exception, e.g. from a null client, only shows a toast asking the
     * user to allow location.
     */
    public static void start(LocationClient locationClient) {
        try {
            if (!locationClient.isStarted()) {
                if (PermissionsCheckerUtil.hasLocationPermission(UCDealerApplication.getContext())) {
                    locationClient.start();
                } else {
                    Toast.makeText(UCDealerApplication.getInstance(), "请确认您是否已经允许该应用进行定位", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(UCDealerApplication.getInstance(), "请确认您是否已经允许该应用进行定位", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike start, this does not check whether the client is running, but it still requires
     * permission; a missing permission or any exception only shows the toast.
     */
    public static void stop(LocationClient locationClient) {
        try {
            if (PermissionsCheckerUtil.hasLocationPermission(UCDealerApplication.getContext())) {
                locationClient.stop();
            } else {
                Toast.makeText(UCDealerApplication.getInstance(), "请确认您是否已经允许该应用进行定位", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(UCDealerApplication.getInstance(), "请确认您是否已经允许该应用进行定位", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike defaultOption, this turns GPS on and sets no location mode, timeout or direction.
     */
    public static void setLocOptionDefault(LocationClient locationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    public interface OnCityChangedListener {
        void onChanged(String city);
    }

    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LocationPoi baiduPoi = convertLocation2Bean(bdLocation);
            SpUtil.saveLocation(UCDealerApplication.getContext(), baiduPoi.toJson());

            String city = baiduPoi.getCity();

            if (!TextUtils.isEmpty(city)) {
                // Strips one trailing 市 so the name can match stored city names, e.g. 北京市 becomes
                // 北京.
                if (city.endsWith("市")) {
                    city = city.substring(0, city.length() - 1);
                }
                SelectCityBean beanSp = AppConfigUtil.getLocationGeoInfo();
                // When no city has been stored yet, nothing is updated and no listener is called.
                if (beanSp != null) { // 本地存储的城市与定位城市不同时更新
                    if (TextUtils.isEmpty(beanSp.getCN()) || !city.equals(beanSp.getCN())) {
                        CityBean cityBean = CityModel.getCityByCn(city);
                        // If the name is not in the city model, the stored city stays as it was,
                        // but the listener below is still told of the change.
                        if (cityBean != null) {
                            SelectCityBean cityBeanCN = new SelectCityBean();
                            cityBeanCN.setPI(cityBean.getPI());
                            cityBeanCN.setCI(cityBean.getCI());
                            cityBeanCN.setCN(cityBean.getCN());
                            AppConfigUtil.setLocationGeoInfo(cityBeanCN);
                        }
                        if (mLitener != null) {
                            mLitener.onChanged(city);
                        }
                    }
                }
            }
            // Stops the singleton's current client after one fix, whatever the outcome, so the
            // repeating scan does not keep running.
            stop();
        }
    }
}
