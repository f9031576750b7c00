/*
 * Sends the merchant password reset: the four values go into a sorted map, which is signed by
 * APIHelper.toSigndMap and posted to the ResetPwd endpoint with ResponseBean as the reply type and
 * the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.password.find;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/**
 * 商家重置密码
 */

public class MerchantResetPasswordModel extends BaseModel {

    private static final String PASSWORD_RESET = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/dealer/ResetPwd.ashx";

    public static void resetPassword(Context context, String mobile, String code, int dealerid, String password,
                                     OnModelRequestCallback callback) {
        // A TreeMap iterates its keys in alphabetical order (code, dealerid, mobile, password).
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("dealerid", String.valueOf(dealerid));
        map.put("password", password);
        request(context, 0, PASSWORD_RESET, map, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

}
