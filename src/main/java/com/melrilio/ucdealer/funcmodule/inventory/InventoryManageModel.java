/*
 * Wraps the inventory-related server calls as static methods. Each one builds a parameter map,
 * passes it through APIHelper.toSigndMap, and hands it to BaseModel.request together with a fixed
 * endpoint, a 0 or 1 flag and a Gson TypeToken for the expected ResponseBean. Results come back
 * only through the caller's OnModelRequestCallback, and nothing here keeps state between calls.
 * The endpoint constants join APIHelper base addresses with versioned path segments, and the
 * car-list call picks between two of them per user.
 */
package com.melrilio.ucdealer.funcmodule.inventory;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.bean.CarListBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/****************************************************************************************
 * 类 描 述：库存管理相关接口请求
 ***************************************************************************************/
public class InventoryManageModel extends BaseModel {

    /**
     * Endpoints are fixed when the class loads, from APIHelper constants. The count, list and
     * recommend paths use different version segments from the car-editing paths below.
     */
    private static final String GET_COUNT = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/car/GetCarCount.ashx";
    private static final String GET_CAR_LIST = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V155 + "/car/getcarlistbystate.ashx";
    private static final String SET_CAR_SALED = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V1 + "/car/setcarsaled.ashx";
    private static final String SET_UPDATE_CAR = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V1 + "/car/updatecar.ashx";
    private static final String SET_DELETE_CAR = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V1 + "/car/deletecar.ashx";
    private static final String SET_CAR_STATE = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V1 + "/car/UpdateCarStatus.ashx";
    private static final String SET_ADDITIONAL_RECOMMEND =
            APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V155 + "/car/AdditionalRecommendCar.ashx";
    private static final String GET_CAR_LIST_159 = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V159 + "/car/getcarlistbystate.ashx";//车源列表
    private static final String SET_CAR_TO_ACTIVE = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V159 + "/car/setcartoactive.ashx";//激活过期车源
    /**
     * Built on a different host constant from every other endpoint here.
     */
    private static final String GET_DEALER_PUBLISH_CAR_PARAMS = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v150/dealervm/GetDealerPublicCarParams.ashx";

    /**
     * Every request puts its params in a TreeMap, which keeps the keys in sorted order before
     * toSigndMap processes them. The empty anonymous subclass { } of TypeToken lets Gson recover
     * the full generic type at runtime. Here that type is the raw ResponseBean, since no result
     * body is read.
     */
    public static void setCarToActive(Context context, String infoid, OnModelRequestCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("infoid", infoid);
        request(context, 1, SET_CAR_TO_ACTIVE, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, callback);
    }

    public static void setAdditionalRecommendCar(Context context, long carid, OnModelRequestCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("carid", carid + "");
        request(context, 1, SET_ADDITIONAL_RECOMMEND, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, callback);
    }

    /**
     * Sends no parameters of its own, but still goes through toSigndMap, so whatever that method
     * adds is included.
     */
    public static void getInventoryCount(Context context, OnModelRequestCallback<InventoryCountBean> callback) {
        request(context, 0, GET_COUNT, APIHelper.toSigndMap(context, new TreeMap<String, String>()), new TypeToken<ResponseBean<InventoryCountBean>>() {
        }, callback);
    }

    /**
     * Paging and list state are always sent. The other filters are sent only when they carry a
     * value: keyword when non-empty, and orderby, salesid and isactive only when above zero. For
     * example, getCarlist(ctx, 1, 20, 3, "", 0, 0, 1, cb) sends only pageindex=1, pagesize=20,
     * liststate=3 and isactive=1.
     */
    public static void getCarlist(Context context, int pageIndex, int pageSize, int listState, String keyword, int orderby, long salesid, int isactive, OnModelRequestCallback<CarListBean> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageindex", "" + pageIndex);
        map.put("pagesize", "" + pageSize);
        map.put("liststate", "" + listState);
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        if (orderby > 0) {
            map.put("orderby", "" + orderby);
        }
        if (salesid > 0) {
            map.put("salesid", "" + salesid);
        }
        if (isactive > 0) {
            map.put("isactive", String.valueOf(isactive));//是否过期车源搜索
        }
        String url;
        UserBean userBean = UserModel.getUserBean();
        // With no user bean, or when isOpenJuneQuery is false, the older list endpoint is used;
        // otherwise the V159 one is used. The same parameter map is sent to either.
        if (UserModel.getUserBean() == null || !userBean.isOpenJuneQuery()) {
            url = GET_CAR_LIST;
        } else {
            url = GET_CAR_LIST_159;
        }

        request(context, 0, url, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean<CarListBean>>() {
        }, callback);
    }

    /**
     * Unlike the other car-changing calls, this one passes 0 as the second request argument, the
     * same value the read calls use.
     */
    public static void setCarSaled(Context context, long carid, OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("carid", "" + carid);
        request(context, 0, SET_CAR_SALED, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    public static void setUpdateCar(Context context, long carid, OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("carid", "" + carid);
        // Sends the current user's recharge permission, in string form, alongside the car id.
        map.put("hasrechargeauth", "" + UserModel.hasRechargeAuth());
        request(context, 1, SET_UPDATE_CAR, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    public static void setDeleteCar(Context context, long carid, OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("carid", "" + carid);
        request(context, 1, SET_DELETE_CAR, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    /**
     * Uses the general status endpoint with type fixed to "10", not a path of its own.
     */
    public static void setCarSoldout(Context context, long carid, OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("carid", "" + carid);
        map.put("type", "10");
        request(context, 1, SET_CAR_STATE, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    /****************************************************************************************
     * 方 法 描 述：获取经销商发车状态信息
     ***************************************************************************************/
    public static void getDealerPublicCarParams(Context context, OnModelRequestCallback<PublicCarParamsBean> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        request(context, 0, GET_DEALER_PUBLISH_CAR_PARAMS, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean<PublicCarParamsBean>>() {
        }, callback);
    }
}
