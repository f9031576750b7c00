// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask). A billing service: no payment is
// made here. payV2 answers as a payment that did not go through (the user left the cashier):
// resultStatus "6001", memo saying so, result "". Nothing in the app can make it answer paid; only
// test code, by setting the private flag sPaidForTests, gets resultStatus "9000" and a result naming
// the order it was handed; Alipay's server then tells the merchant: the order's notify_url is sent
// out_trade_no, total_amount and trade_status TRADE_SUCCESS, when it lies on this machine (the
// backend stand-in).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_PAID = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private static volatile boolean sPaidForTests;

    public PayTask(Activity activity) {
        // Nothing to show: there is no cashier screen.
    }

    /** The result keys: "resultStatus", "memo", "result". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (sPaidForTests) {
            result.put("resultStatus", STATUS_PAID);
            result.put("memo", "");
            result.put("result", paidResult(orderInfo));
            notifyMerchant(orderInfo);
        } else {
            result.put("resultStatus", STATUS_CANCELLED);
            result.put("memo", "payment not completed: the user left the cashier");
            result.put("result", "");
        }
        return result;
    }

    /** Posts the paid notice to the order's notify_url on 127.0.0.1; other hosts are not called. */
    private static void notifyMerchant(String orderInfo) {
        try {
            Uri order = Uri.parse("?" + orderInfo);
            Uri notify = Uri.parse(String.valueOf(order.getQueryParameter("notify_url")));
            if (!"127.0.0.1".equals(notify.getHost())) {
                return;
            }
            JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(biz.optString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.optString("total_amount"), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(notify.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // no notice: the order stays unpaid at the merchant
        }
    }

    /** {"alipay_trade_app_pay_response":{"out_trade_no":..,"total_amount":..}} from the order's biz_content. */
    private static String paidResult(String orderInfo) {
        JSONObject response = new JSONObject();
        try {
            String biz = orderInfo == null ? null : Uri.parse("?" + orderInfo).getQueryParameter("biz_content");
            if (biz != null) {
                JSONObject order = new JSONObject(biz);
                response.put("out_trade_no", order.optString("out_trade_no"));
                response.put("total_amount", order.optString("total_amount"));
            }
            return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
