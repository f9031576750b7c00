/*
 * Requests that an SMS verification code be sent to a mobile number for a given SmsType. The two
 * parameters are signed through APIHelper and posted via BaseModel.request, and the reply goes to
 * the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.sendsms.model;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.sendsms.bean.SmsType;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class SendSmsModel extends BaseModel {

    // 发送短信验证码接口
    private static String SEND_SMS = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v101/verificationcode/SendSMS.ashx";



    /**
     * 发送短信验证码接口
     * @param context
     * @param smstype
     *            短信类型
     * @param mobile
     *            手机号码
     * @param callback
     */

    public static void SendSmsCode(Context context, SmsType smstype, String mobile, BaseModel.OnModelRequestCallback callback) {
        // A TreeMap iterates its keys in sorted order (mobile, then smstype), and the signed map
        // is built from that order.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("mobile", mobile);
        // The enum is sent as its integer code, e.g. GOLDEN_PAY becomes "126".
        param.put("smstype", String.valueOf(smstype.getValue()));
        // The reply is parsed as a plain ResponseBean and handed to callback.
        request(context, 0, SEND_SMS, APIHelper.toSigndMap(context, param), new TypeToken<ResponseBean>() {
        }, callback);
    }
}
