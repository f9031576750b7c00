/*
 * Wraps two signed server calls used when republishing a stock car. updateCar sends the edited
 * price and VIN, the two picture strings, and the user's recharge-permission flag.
 * getInventoryInfo loads the car's details by id. Both build a TreeMap of parameters, sign it with
 * APIHelper.toSigndMap, and pass it to BaseModel.request with a Gson TypeToken that names the
 * reply type.
 */
package com.melrilio.ucdealer.funcmodule.againcar;

import android.content.Context;

import com.melrilio.ucdealer.bean.InventoryBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class AgainSendCarModel extends BaseModel {

    private static final String UPDATE_CAR_URL = APIHelper.SERVER_ADDRESS_APP
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/car/updatecar.ashx";

    private static final String GET_INVENTORY_INFO = APIHelper.SERVER_ADDRESS_APP
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/car/GetInventoryInfo.ashx";

    /**
     * 库存车重新发布
     */
    public static void updateCar(Context context, long carId, String carPrice, String vincode, String sourcepic,
            String vinpic, OnModelRequestCallback onModelRequestCallback) {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();

        // The concatenation turns the long id into text; for example, 12345 becomes "12345".
        paramsMap.put("carid", "" + carId);
        paramsMap.put("price", carPrice);
        paramsMap.put("vincode", vincode);
        paramsMap.put("sourcepic", sourcepic);
        paramsMap.put("vinpic", vinpic);
        // This sends the same hasRechargeAuth() value that AgainSendCarFragment checks when it
        // handles return code 401025.
        paramsMap.put("hasrechargeauth", "" + UserModel.hasRechargeAuth());
        // This call uses request kind 1, where getInventoryInfo uses 0. The reply is parsed as a
        // plain ResponseBean with no data type parameter.
        request(context, 1, UPDATE_CAR_URL, APIHelper.toSigndMap(context, paramsMap),
                new TypeToken<ResponseBean>() {
                }, onModelRequestCallback);
    }

    /**
     * 获取库存车信息-重新发布（根据carid）
     */
    public static void getInventoryInfo(Context context, String carId,
            OnModelRequestCallback<InventoryBean> onModelRequestCallback) {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();

        paramsMap.put("carid", carId);
        request(context, 0, GET_INVENTORY_INFO, APIHelper.toSigndMap(context, paramsMap),
                new TypeToken<ResponseBean<InventoryBean>>() {
                }, onModelRequestCallback);
    }

}
