/*
 * Builds the server request and page addresses behind the dealer store screens. getNumInfo sends a
 * signed request with no extra parameters and has the response parsed into a StoreNumInfoBean for
 * the callback. getStoreDetailUrl picks one of three store page addresses. Both methods are
 * static, take server roots from APIHelper, and fall back to the signed-in user from UserModel
 * when the caller passes -1.
 */
package com.melrilio.ucdealer.funcmodule.store;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class StoreCenterModel extends BaseModel {

    private static final String GET_NUM_INFO = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/Dealer/GetNumberInfo.ashx";


    /**
     * 获取积分及推荐数量信息
     */
    public static void getNumInfo(Context context, OnModelRequestCallback<StoreNumInfoBean> callback) {

        // The map is empty, so only the fields added by toSigndMap are sent; a TreeMap keeps keys
        // in sorted order for signing.
        TreeMap<String, String> params = new TreeMap<>();
        request(context, 0, GET_NUM_INFO, APIHelper.toSigndMap(context, params),
                new TypeToken<ResponseBean<StoreNumInfoBean>>() {
                }, callback);

    }

    /**
     * 获取车商店铺详情URL
     *
     * @param isGoldShop 1金牌车商 -1未选择，取用户信息
     * @param dealerId   店铺id，-1未选择取自己的
     */
    public static String getStoreDetailUrl(long isGoldShop, long dealerId) {

        // -1 means "not chosen". If no user is loaded, the value stays -1 and the non-gold branch
        // is used.
        if (isGoldShop == -1 && UserModel.getUserBean() != null) {
            isGoldShop = UserModel.getUserBean().getIsgoldshop();
        }

        if (dealerId == -1) {
            dealerId = UserModel.getDealerId();
        }

        String url;
        // Only exactly 1 picks the gold page. For example, 0 or an unresolved -1 falls through to
        // the ordinary dealer page.
        if (isGoldShop == 1) {
            //金牌车商本地化页面
            url = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152
                    + "/store/index.html?dealerid=" + dealerId;
        } else {

            // The scheme flag decides which host and page path build the ordinary store address.
            if (APIHelper.isHttps) {
                url = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_2SC_WEB_PAGES_V557
                        + "/dealershop.html?dealerid=" + dealerId;
            } else {
                url = APIHelper.SERVER_M_APP_CHE168 + "/pages/phone/v552/dealershop.html?dealerid=" + dealerId;
            }
        }

        return url;
    }
}
