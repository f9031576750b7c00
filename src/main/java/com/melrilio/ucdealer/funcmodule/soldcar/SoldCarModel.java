/*
 * Builds and sends the two sold-car requests. Each one puts the form fields into a TreeMap, so the
 * keys stay in sorted order, passes the map through APIHelper.toSigndMap and calls the inherited
 * request with a ResponseBean type token and the caller's callback. The two differ only in their
 * endpoint and in the update call's extra isauth field. Both endpoints are formed from APIHelper's
 * server base plus a fixed path.
 */
package com.melrilio.ucdealer.funcmodule.soldcar;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class SoldCarModel extends BaseModel {


    //修改已售接口
    private static final String SET_CAR_SALED_UPDATE = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V148 + "/car/updatecarselledandauth.ashx";
    //已售接口
    private static final String SET_CAR_SALED_ADD =
            APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V148 + "/car/AddCarSelledAuth.ashx";


    //已售接口
    public static void updateCarSaled(Context context,String carid, String sellprice,
                                      Boolean isauth, String sellname, String sellmobile,
                                      String vincode, String tradecardpic,OnModelRequestCallback callback) {
        TreeMap<String, String> treemap = new TreeMap<>();
        treemap.put("carid", carid);
        treemap.put("sellprice", sellprice);
        // isauth is unboxed here, so a null Boolean throws NullPointerException; true becomes "1"
        // and false "0".
        treemap.put("isauth", isauth ? "1" : "0");
        treemap.put("sellname", sellname);
        treemap.put("sellmobile", sellmobile);
        treemap.put("vincode", vincode);
        treemap.put("tradecardpic", tradecardpic);

        // The anonymous TypeToken subclass keeps the generic ResponseBean type available at
        // runtime for parsing the reply.
        request(context, 1, SET_CAR_SALED_UPDATE,
                APIHelper.toSigndMap(context, treemap), new TypeToken<ResponseBean>() {
                }, callback);
    }

        //已售接口
    public static void addCarSaled(Context context,String carid, String sellprice, String sellname, String sellmobile, String vincode
            , String tradecardpic, OnModelRequestCallback callback) {
        // The add request carries no isauth.
        TreeMap<String, String> treemap = new TreeMap<>();
        treemap.put("carid", carid);
        treemap.put("sellprice", sellprice);
        treemap.put("sellname", sellname);
        treemap.put("sellmobile", sellmobile);
        treemap.put("vincode", vincode);
        treemap.put("tradecardpic", tradecardpic);

        request(context, 1, SET_CAR_SALED_ADD,
                APIHelper.toSigndMap(context, treemap), new TypeToken<ResponseBean>() {
                }, callback);
    }
}
