/*
 * Builds the parameters for the two password-recovery requests and hands them to BaseModel.request
 * with the caller's callback. Parameters go into TreeMaps, which keep their keys sorted, and
 * APIHelper.toSigndMap derives a signed map from them. The recovery call passes both the plain and
 * the signed map and expects an Integer result. The code call passes only the signed map and a raw
 * ResponseBean type.
 */
package com.melrilio.ucdealer.funcmodule.password.find;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.ConnConstant;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/**
 * Description ：找回密码接口
 */

public class MerchantFindPasswordModle extends BaseModel {
    private static final String PASSWORD_FIND = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/dealer/FindPwd.ashx";

    /**
     * 调用找回密码接口
     *
     * @param context
     * @param phoneNumber     验证登录手机号
     * @param code            验证码
     * @param callback
     */
    public static void findPassWord(Context context, String phoneNumber, String code, OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", phoneNumber);
        map.put("code", code);
        request(context, 0, PASSWORD_FIND, map, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean<Integer>>() {
        }, callback);
    }

    /**
     * 调用获取验证码接口
     */
    public static void getVerificationCode(Context context, String phonenumber, OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", phonenumber);
        map.put("type", "6");
        request(context, 1, ConnConstant.GETMOBILECODE, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }
}
