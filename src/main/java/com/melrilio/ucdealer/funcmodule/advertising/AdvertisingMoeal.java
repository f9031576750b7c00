/*
 * Fetches the advertising images for one placement type from the server. The type constant goes
 * into a sorted parameter map, which is signed by APIHelper.toSigndMap and sent as request kind 0.
 * The reply is parsed into ResponseBean<AdvertisingBean> and handed to the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.advertising;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/**
 * 广告
 */
public class AdvertisingMoeal extends BaseModel {
    /**
     *启动页广告 
     */
    public static int TYPE_AD_LAUNCH = 1;
    /**
    *首页广告 
    */
    public static int TYPE_AD_HOME = 5;
    /**
     *在售车广告
     */
    public static int TYPE_AD_CAR_SALEING = 10;
    /**
     *卖车线索广告
     */
    public static int TYPE_AD_SALECLUE = 15;

    /**
     * The endpoint is the apps server base, followed by the versioned public path, followed by the
     * handler name.
     */
    private static final String GET_ADVERTISING = APIHelper.SERVER_ADDRESS_APPS
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V15 + "/dealer/getappimage.ashx";

    /**
     * 按类型获取广告
     * 
     * @param context
     * @param type
     * @param callback
     */
    public static void getAdvertising(Context context, int type,
            BaseModel.OnModelRequestCallback<AdvertisingBean> callback) {
        // A TreeMap keeps the parameters in key order before they are passed to
        // APIHelper.toSigndMap.
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("type", String.valueOf(type));
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseBean<AdvertisingBean> at runtime, so Gson can parse the body into it.
        request(context, 0, GET_ADVERTISING, APIHelper.toSigndMap(context, paramsMap),
                new TypeToken<ResponseBean<AdvertisingBean>>() {
                }, callback);
    }

}
