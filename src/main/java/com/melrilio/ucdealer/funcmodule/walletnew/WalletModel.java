/*
 * Static request builders for the wallet and gold bean APIs. Each method puts its parameters into
 * a TreeMap, signs it with APIHelper.toSigndMap, and hands it to BaseModel.request. A Gson
 * TypeToken tells request which ResponseBean payload to expect. The integer argument to request is
 * 0 for the lookups and 1 for payOrder and createCarPayOrder. requestJumpUrl is the one call that
 * sends no signed map.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.sendsms.bean.SmsType;
import com.melrilio.ucdealer.util.SystemUtil;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class WalletModel extends BaseModel {

    private static String GET_GOLD_BEANS_INFO = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v101/dealervm/GetVmAccount.ashx";
    private static String GET_WALLET_INFO = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v101/wallet/GetDealerWallet.ashx";
    private static String VALID_CODE = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v101/verificationcode/ValidCode.ashx";
    private static String PAY_ORDER = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v101/dealervm/VmRecharge.ashx";
    private static final String CREATE_CAR_PAY_ORDER = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v150/dealervm/CreateCarPayOrder.ashx";
    private static final String GET_ORDER_STATUS = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v150/dealervm/GetOrderStatus.ashx";
    private static final String PAY_RETURN_URL = "http://app.dealer.example/csy/web/v150/ucenter/payment-result.html";


    //获取金豆账户
    public static void getGoldBeansInfo(Context mContext, OnModelRequestCallback<GoldBeansInfoBean> callback) {
        // The map is empty but still goes through toSigndMap, so the request carries only what the
        // signing step adds. TreeMap keeps keys in ascending order for that step.
        TreeMap<String, String> map = new TreeMap<>();
        request(mContext, 0, GET_GOLD_BEANS_INFO, APIHelper.toSigndMap(mContext, map), new TypeToken<ResponseBean<GoldBeansInfoBean>>() {
        }, callback);
    }

    //获取钱包余额
    public static void getWalletInfo(Context mContext, final OnModelRequestCallback<WalletInfoBean> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        request(mContext, 0, GET_WALLET_INFO, APIHelper.toSigndMap(mContext, map), new TypeToken<ResponseBean<WalletInfoBean>>() {
        }, callback);
    }

    //验证码校验
    public static void validCode(Context mContext, String mobile, SmsType type, String SMSCode, final OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        // The enum's numeric value is sent as its decimal string.
        map.put("smstype", String.valueOf(type.getValue()));
        map.put("code", SMSCode);
        // The raw ResponseBean token leaves the result untyped, so the callback gets the response
        // status but no typed payload; the other calls with a raw token do the same.
        request(mContext, 0, VALID_CODE, APIHelper.toSigndMap(mContext, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    //订单支付
    public static void payOrder(Context mContext, String vmcount, final OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("vmcount", vmcount);
        request(mContext, 1, PAY_ORDER, APIHelper.toSigndMap(mContext, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    //配额系统创建系统单
    public static void createCarPayOrder(Context context, String mobile, String code, String vmcount, final OnModelRequestCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        // Every order is created with the same fixed return page constant.
        map.put("return_url", PAY_RETURN_URL);
        map.put("vmcount", vmcount);
        map.put("mobile", mobile);
        map.put("code", code);
        // The device model from SystemUtil.getModel is sent under the systemversion key, and the
        // app's package name as source.
        map.put("systemversion", SystemUtil.getModel());
        map.put("source", SystemUtil.getPackageName(context));
        // coordinates is always sent, as an empty string.
        map.put("coordinates", "");
        request(context, 1, CREATE_CAR_PAY_ORDER, APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
        }, callback);
    }

    //跳转支付页
    public static void requestJumpUrl(Context mContext, String url, final OnModelRequestCallback<String> callback) {
        // The URL is used exactly as given, with null parameters and no signing, and the result is
        // parsed as a plain String.
        request(mContext, 0, url, null, new TypeToken<ResponseBean<String>>() {
        }, callback);
    }

    //订单结果查询
    public static void getOrderStatus(Context mContext, String orderNo, final OnModelRequestCallback<WalletPayResult> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        // The order number goes under the lowercase orderno key, and the reply is parsed into
        // WalletPayResult.
        map.put("orderno", orderNo);
        request(mContext, 0, GET_ORDER_STATUS, APIHelper.toSigndMap(mContext, map), new TypeToken<ResponseBean<WalletPayResult>>() {
        }, callback);
    }
}
