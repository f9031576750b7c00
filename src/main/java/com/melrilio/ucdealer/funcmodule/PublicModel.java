/*
 * Asks the dealer cloud service for a short form of a URL, sending a signed GET whose reply is
 * parsed into ResponseBean<ShortUrlBean> for the callback.
 */
package com.melrilio.ucdealer.funcmodule;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.ShortUrlBean;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class PublicModel extends BaseModel {
    /**
     * Read from APIHelper once, when this class is initialized, so it uses the host in effect at
     * that time.
     */
    private static String GET_SHORTURL = APIHelper.HOST_DEALERCLOUD_API + "/utils/getshorturl.ashx";
    
    /**
     * 获取短地址
     * 
     * @param callback
     */
    public static void getShortUrl(Context context, String url, OnModelRequestCallback<ShortUrlBean> callback) {
        TreeMap<String, String> paramsHashMap = new TreeMap<String, String>();
        paramsHashMap.put("ttl", "H4");
        paramsHashMap.put("url", url);
        paramsHashMap = APIHelper.toSigndMap(context, paramsHashMap);
        // 0 为 GET 请求
        request(context, 0, GET_SHORTURL, paramsHashMap, new TypeToken<ResponseBean<ShortUrlBean>>() {
        }, callback);
    }
}
