/*
 * Sends the two server calls of QR login: a check of the scanned code and the login that confirms
 * it. Each puts clid and c in a TreeMap, signs it with APIHelper.toSigndMap and passes it to
 * BaseModel.request with a ResponseBean type token, so the result reaches the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.qrcodelogin;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/**
 * 二维码登录请求帮助类
 **/

public class QRCodeLoginModel extends BaseModel {
    /**
     * Both endpoints share the same base address and differ only in the final handler name.
     */
    private static final String QRCODE_CHECK = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V149
            + "/qr/checkqr.ashx";
    private static final String QRCODE_LOGIN = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V149
            + "/qr/qrlogin.ashx";

    /**
     * 扫描二维码信息验证
     */
    public static void checkQRCode(final Context context, String clid, String code, OnModelRequestCallback onRequestCallback) {
        // TreeMap keeps keys sorted, so "c" precedes "clid" in the map handed to signing.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("clid", clid);
        map.put("c", code);
        request(context, 1, QRCODE_CHECK, APIHelper.toSigndMap(context, map),
                new TypeToken<ResponseBean>() {
                }, onRequestCallback);
    }

    /**
     * 扫描登录
     */
    public static void loginQRCode(final Context context, String clid, String code, OnModelRequestCallback onRequestCallback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("clid", clid);
        map.put("c", code);
        // Same parameters and parsing as checkQRCode; only the target URL differs.
        request(context, 1, QRCODE_LOGIN, APIHelper.toSigndMap(context, map),
                new TypeToken<ResponseBean>() {
                }, onRequestCallback);
    }
}
