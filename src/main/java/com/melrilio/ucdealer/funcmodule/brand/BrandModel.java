/*
 * Incrementally refreshes the local brand, series and spec database from the server. It reads the
 * largest car id stored locally and sends it as the signed "specid" parameter. On a successful
 * response it hands the returned JSON object to the database for updating. The caller's callback
 * is told of success or failure only after that step.
 */
package com.melrilio.ucdealer.funcmodule.brand;

import android.content.Context;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandModel extends BaseModel {

    private static String BRAND_UPDATE = APIHelper.SERVER_ADDRESS_APPS + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V15 + "/product/getnewcars.ashx";


    /**
     * 品牌数据增量更新
     */
    public static void requestBrandIncrementUpdate(final Context context, final OnModelRequestCallback callback) {
        BrandSeriesSpecDb branddatadb = BrandSeriesSpecDb.getInstance(context);
        String maxCarId = branddatadb.querryMaxCarId();

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("specid", maxCarId);
        // The inner callback intercepts the response so the database is updated before the
        // caller's callback runs. The caller still gets onSuccess when the response reports
        // failure or the body fails to parse.
        request(context, 0, BRAND_UPDATE, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean<JsonObject>>() {
        }, new OnModelRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<JsonObject> responseBean) {
                if (responseBean != null && responseBean.isSuccess()) {
                    BrandSeriesSpecDb branddatadb = BrandSeriesSpecDb.getInstance(context);
                    if (branddatadb != null && responseBean.result != null) {
                        try {
                            // The Gson JsonObject is serialized to text and parsed again because
                            // the database update takes an org.json JSONObject. A parse error is
                            // only printed and does not stop the callback below.
                            JSONObject jsonObject = new JSONObject(responseBean.result.toString());
                            branddatadb.updateCarsDb(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(request, responseBean);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                if (callback != null) {
                    callback.onFailure(request, error);
                }
            }
        });
    }
}
