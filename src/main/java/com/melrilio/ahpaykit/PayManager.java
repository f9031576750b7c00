/*
 * Runs an Alipay payment on a background IO thread and reports the outcome. The runnable builds a
 * PayTask for the activity, calls payV2 with the order string and wraps the returned map in a
 * PayResult. The finish callback then checks that result's resultStatus and calls either success
 * or failed on the optional callback.
 */
package com.melrilio.ahpaykit;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.calbedor.ahkit.utils.ThreadPoolFactory;

import java.util.Map;

public class PayManager {

    /**
     * Only this exact status string counts as success; any other value, including null, goes to
     * failed.
     */
    private static final String ALIPAY_SUCCESS_CODE = "9000";

    public static void alipay(final Activity activity,
                              final String orderInfo,
                              final PayResultCallback callback) {
        ThreadPoolFactory.postBackgroundIORunnable(new ThreadPoolFactory.ThreadRunnable<PayResult>() {
            @Override
            public PayResult run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, so it runs inside the background
                // runnable rather than on the caller's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                return payResult;
            }
        }, new ThreadPoolFactory.ThreadCallback<PayResult>() {
            @Override
            public void onThreadFinished(PayResult payResult) {
                String resultStatus = payResult.getResultStatus();
                // Calling equals on the constant keeps a null status from throwing; a null status
                // simply falls to the failed branch.
                if (ALIPAY_SUCCESS_CODE.equals(resultStatus)) {
                    // With a null callback the result is dropped silently.
                    if (callback != null) {
                        callback.success(payResult);
                    }
                } else {                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    if (callback != null) {
                        callback.failed(payResult);
                    }
                }
            }
        });
    }
}
