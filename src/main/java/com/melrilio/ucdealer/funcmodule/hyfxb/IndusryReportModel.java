/*
 * Requests one page of the industry report list. The page index and page size go into a TreeMap,
 * are passed through APIHelper.toSigndMap and are sent by the inherited request method, which
 * delivers the reply to the caller's callback as an IndusryReportListBean.
 */
package com.melrilio.ucdealer.funcmodule.hyfxb;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class IndusryReportModel extends BaseModel {
    private static String GET_INDUSRY_REPORT_LIST = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v110/IndustryReport/GetIndusryReportList.ashx";

    /**
     * 行业分析报数据
     */
    public static void getIndusryReportList(Context context, int pageIndex, int pageSize, final OnModelRequestCallback<IndusryReportListBean> callback) {

        // TreeMap keeps the parameter keys in sorted order when they are handed to toSigndMap.
        TreeMap<String, String> signMap = new TreeMap<String, String>();
        signMap.put("pageindex", String.valueOf(pageIndex));
        signMap.put("pagesize", String.valueOf(pageSize));
        request(context, 0, GET_INDUSRY_REPORT_LIST, APIHelper.toSigndMap(context, signMap),
                new TypeToken<ResponseBean<IndusryReportListBean>>() {
                },
                callback);
    }
}
