/*
 * Holds the endpoints for the QXK feature: a format template for a QR page URL and a paged list
 * request, both built from APIHelper base addresses.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class QXKModel extends BaseModel{

    /**
     * %1$s and %2$s are positional String.format slots the caller fills in order.
     */
    public static final String QR_URL = APIHelper.SERVER_M_CHE168 + "/financial/qiangxian/%1$s/%2$s.html";

    private static String GET_LIST_DATA = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v120/rental/getrentalcarlist.ashx";

    public static void getQXKListData(Context cxt, int pageindex, int pagesize, OnModelRequestCallback<QXKListInfoBean> callback){
        // TreeMap keeps the parameters sorted by key before APIHelper.toSigndMap processes them.
        // The TypeToken tells request to parse the reply as ResponseBean<QXKListInfoBean>.
        TreeMap<String,String> params = new TreeMap<>();
        params.put("pageindex",String.valueOf(pageindex));
        params.put("pagesize",String.valueOf(pagesize));
        request(cxt,0,GET_LIST_DATA,APIHelper.toSigndMap(cxt,params), new TypeToken<ResponseBean<QXKListInfoBean>>(){},callback);
    }
}
