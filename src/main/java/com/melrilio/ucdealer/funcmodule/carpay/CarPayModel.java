/*
 * Requests the car wallet account figures from the dealer cloud service and passes the parsed
 * CarPayInfoBean to the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.carpay;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.TreeMap;

public class CarPayModel extends BaseModel {

    private static String GET_CAR_PAY_BALANCE = APIHelper.HOST_DEALERCLOUD_API
            + "/tradercloud/v120/carpay/GetCarPayBalance.ashx";


    /**获取汽车钱夹账户信息*/
    public static void getCarPayBalance( Context context, OnModelRequestCallback<CarPayInfoBean> callback) {
        // The request sends no parameters of its own, but the empty map still goes through
        // APIHelper.toSigndMap before it is sent.
        Map<String, String> param = new TreeMap<>();
        // The anonymous TypeToken subclass keeps the generic type ResponseBean<CarPayInfoBean> at
        // runtime, so the reply can be parsed into it.
        request(context, 0, GET_CAR_PAY_BALANCE, APIHelper.toSigndMap(context, param), new TypeToken<ResponseBean<CarPayInfoBean>>() {
        }, callback);
    }

}
