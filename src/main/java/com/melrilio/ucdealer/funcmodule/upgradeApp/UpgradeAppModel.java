/*
 * Asks the server for upgrade data. It sends the channel-tagged platform, the version name and the
 * build code, signed by APIHelper.toSigndMap. The reply is parsed into
 * ResponseBean<UpgradeAppBean> through the shared BaseModel request.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.content.Context;

import com.calbedor.ahkit.utils.AppInfo;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/**
 * 版本升级Model
 *
 */
public class UpgradeAppModel extends BaseModel {
    private static final String UPDATE_URL = APIHelper.SERVER_ADDRESS_APPS + "/Phone/V57/app/getappparam.ashx";

    public static void checkUpdate(Context context, BaseModel.OnModelRequestCallback<UpgradeAppBean> onRequestCallback) {
        // A TreeMap keeps the keys in sorted order when the map is signed and sent.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("plaform", "czyapp.android." + PhoneInfoUtil.getChannelId(context));
        paramMap.put("version", AppInfo.getAppVersionName(context));
        paramMap.put("buildcode", String.valueOf(PhoneInfoUtil.getAppVersionCode(context)));
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // parse the nested UpgradeAppBean.
        request(context, 0, UPDATE_URL, APIHelper.toSigndMap(context, paramMap),
                new TypeToken<ResponseBean<UpgradeAppBean>>() {
                }, onRequestCallback);
    }
}
