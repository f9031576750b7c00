/*
 * Sends the loan apply-status request and hands the parsed result to the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.pnloan;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class LoanModel extends BaseModel {

    /**
     * 贷款流程状态接口
     */
    private static final String GET_APPLY_STATUS = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V153 + "/csd/GetApplyStatus.ashx";

    /**
     * 获取贷款申请状态
     *
     * @param context
     */
    public static void getLoanApplyStatus(Context context, OnModelRequestCallback<LoanApplyStatusBean> callback) {
        // The map is left empty, so the request carries only what toSigndMap adds; a TreeMap keeps
        // any keys in sorted order.
        TreeMap<String, String> getMap = new TreeMap<>();
        // The anonymous TypeToken keeps the generic type ResponseBean<LoanApplyStatusBean>, so the
        // response can be parsed into it.
        request(context, 0, GET_APPLY_STATUS, APIHelper.toSigndMap(context, getMap),
                new TypeToken<ResponseBean<LoanApplyStatusBean>>() {
                }, callback);
    }

}
