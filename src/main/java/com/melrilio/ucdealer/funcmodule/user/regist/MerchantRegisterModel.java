/*
 * Builds the request parameters for three dealer-registration calls: submitting the registration,
 * requesting a mobile verification code, and checking one dealer field. Each method fills a
 * TreeMap, which keeps the keys in sorted order, and passes it through APIHelper.toSigndMap. The
 * result goes to the inherited request method together with a TypeToken that gives the expected
 * response type. The caller's callback is handed straight through, and the methods keep no state.
 */
package com.melrilio.ucdealer.funcmodule.user.regist;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.ConnConstant;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class MerchantRegisterModel extends BaseModel{
    /**
     * Both endpoint URLs are built from APIHelper.SERVER_ADDRESS_APP when the class loads; the
     * verification-code call uses ConnConstant.GETMOBILECODE instead.
     */
    private static final String REGEISTER = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/user/dealerregister.ashx";
    private static final String CHECK_DEALERINFO = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/dealer/checkdealerinfo.ashx";
    
    public static void submitRegistered(Context context, String shopname, String companytype,
            long pid, long cid, String contactname, String phonenumber, String validcode,
            OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("shopname", shopname);
        map.put("companytype", companytype);
        // pid and cid arrive as longs and are turned into decimal strings, so every map value is a
        // String, e.g. 310000 becomes "310000".
        map.put("pid", String.valueOf(pid));
        map.put("cid", String.valueOf(cid));
        map.put("contactname", contactname); 
        map.put("phonenumber", phonenumber);
        map.put("validcode", validcode);
        // Only this call parses the response as ResponseBean<Integer>; the other two use a raw
        // ResponseBean.
        request(context, 1, REGEISTER, APIHelper.toSigndMap(context, map),
                new TypeToken<ResponseBean<Integer>>() {
                }, callback);
    }
    
    public static void getVerificationCode(Context context, String phonenumber,
            OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mobile", phonenumber);
        // The type parameter is always the fixed string "5" for this call.
        map.put("type", String.valueOf(5));
        request(context, 1, ConnConstant.GETMOBILECODE, APIHelper.toSigndMap(context, map),
                new TypeToken<ResponseBean>() {
                }, callback);
    }
    
    /**
     * 校验商家信息
     */
    public static void checkDealerInfo(Context context, int checktype, String checkvalue,
            OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("checktype", String.valueOf(checktype));
        map.put("checkvalue", checkvalue);
        // This call passes 0 as the second argument to request, where the other two pass 1.
        request(context, 0, CHECK_DEALERINFO, APIHelper.toSigndMap(context, map),
                new TypeToken<ResponseBean>() {
                }, callback);
    }
}
