/*
 * Issues the inventory recommendation requests: submitting a recommendation, fetching the dealer's
 * remaining recommendation count and loading one car's details. Each call fills a TreeMap of
 * string parameters, passes it through APIHelper.toSigndMap and hands it to BaseModel.request
 * together with a TypeToken that sets how the response is parsed. Results arrive on the supplied
 * callback.
 */
package com.melrilio.ucdealer.funcmodule.inventory.recommend;

import android.content.Context;

import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class RecommendModel extends BaseModel {

    /**
     * Endpoint URLs are joined from APIHelper's base addresses when the class loads; the count URL
     * uses a fixed path rather than a version constant.
     */
    public static final String RECOMMEND_URL = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V150 + "/car/recommendcar.ashx";

    public static final String RECOMMEND_COUNT_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/car/GetRecommendPackageLeftTimes.ashx";

    // 车辆详情接口
    public static final String GET_CAR_DETAIL = APIHelper.SERVER_ADDRESS_APPS + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/cars/getcarinfodetail.ashx";

    /**
     * 推荐接口请求
     */

    public static void recommendCommit(Context context, long carid, String carname, String recommendtime, int reccount, OnModelRequestCallback callback) {
        // Expects a logged-in user, since the dealer and member ids are read from this bean.
        UserBean userBean = UserModel.getUserBean();
        // A TreeMap keeps the parameters in key order, so the map given to toSigndMap iterates
        // alphabetically.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("carid", String.valueOf(carid));
        params.put("carname", carname);
        params.put("recommendtime", recommendtime);
        params.put("dealerid", String.valueOf(userBean.getDealerid()));
        params.put("memberid", String.valueOf(userBean.getUserId()));
        // type is always 20, and reccount is sent as its decimal text, so 3 becomes "3".
        params.put("type", "" + 20);
        params.put("reccount", reccount + "");
        // 1 = POST
        request(context, 1, RECOMMEND_URL, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, callback);
    }

    /**
     * 获取推荐次数
     *
     * @param context
     * @param callback
     */

    public static void obtainRecommendCount(Context context, OnModelRequestCallback callback) {
        UserBean userBean = UserModel.getUserBean();
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Only the dealer id is sent. The result is parsed as an Integer, which
        // RecommendWebFragment reads as the remaining count.
        params.put("dealerid", String.valueOf(userBean.getDealerid()));
        // 0 = GET
        request(context, 0, RECOMMEND_COUNT_URL, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean<Integer>>() {
        }, callback);
    }

    /**
     * Holds two strings. The no-argument constructor leaves both as empty strings, while the other
     * constructor and the setters store whatever they are given, null included.
     */
    public static class RecommendTimeBean {
        private String showTime = "";
        private String serviceTime = "";

        public RecommendTimeBean() {
        }

        public RecommendTimeBean(String showTime, String serviceTime) {
            this.showTime = showTime;
            this.serviceTime = serviceTime;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }
    }


    /**
     * 获取车辆详情信息
     *
     * @param context
     */
    public static void getCarDetail(Context context, String carId, OnModelRequestCallback<CarInfoBean> callback) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("carid", carId);
        // carId is sent as given with no numeric conversion, and the result is parsed into a
        // CarInfoBean.
        BaseModel.request(context, 0, GET_CAR_DETAIL, APIHelper.toSigndMap(context, treeMap), new TypeToken<ResponseBean<CarInfoBean>>() {
        }, callback);
    }
}
