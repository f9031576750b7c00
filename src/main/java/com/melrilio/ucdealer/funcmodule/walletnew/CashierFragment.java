/*
 * Hosts a web cashier page and intercepts links whose scheme starts with "autohome". An "alipay"
 * link has its jumpurl sent to WalletModel.requestJumpUrl, and the finalParams in the reply go to
 * PayManager.alipay. A "wxpay" link only shows a not-supported toast. The SDK status then chooses
 * the next step. Status "9000" starts polling the order status with a CountDownTimer. Some codes
 * reload the page, and all others show a failure dialog. mPolling and mCountDownTimer are shared
 * by the poll callbacks, onFinish and onDestroy. The order number must come from the Intent in
 * initData before any polling.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ahpaykit.PayManager;
import com.melrilio.ahpaykit.PayResult;
import com.melrilio.ahpaykit.PayResultCallback;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.SystemIntentUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台
 */
public class CashierFragment extends WebFragment {
    public static String KEY_URL = "url";
    public static String KEY_ORDER_NO = "orderNo";
    private static final String PAY_SCHEME = "autohome";
    private static final String KEY_WXPAY = "wxpay";
    private static final String KEY_ALIPAY = "alipay";
    private static final int INTERVAL = 5000;//查询间隔
    private static final int DURATION = 16000;//查询总时长

    private String mOrderNo;

    private CountDownTimer mCountDownTimer;

    /**
     * True only from the start of polling until a final status arrives, the timer finishes or the
     * fragment is destroyed; late responses are dropped while it is false.
     */
    private boolean mPolling;

    @Override
    protected boolean shouldOverrideUrlLoadingToWeb(WebView view, String url) {
        boolean handle = false;
        Uri uri = Uri.parse(url);
        int queryIndex = url.indexOf("?");
        String host = url.substring(url.indexOf("//") + 2, queryIndex >= 0 ? queryIndex : url.length());
        if (uri.getScheme().startsWith(PAY_SCHEME)) {
            if (host.equals(KEY_WXPAY)) {
                showToast(getString(R.string.not_support_wxpay));
            } else if (host.equals(KEY_ALIPAY)) {
                handlePay(uri, host);
            }
            // Any link with this scheme prefix is swallowed, even when the host is neither payment
            // type.
            handle = true;
        }
        return handle;
    }

    /**
     * 下单
     */
    private void handlePay(Uri uri, final String host) {
        // Stays empty if paramsjson cannot be parsed, and the request below is still sent with it.
        String jumpUrl = "";
        try {
            JSONObject jsonParam = new JSONObject(uri.getQueryParameter("paramsjson"));
            jumpUrl = jsonParam.optString("jumpurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks dismiss this dialog before doing anything else.
        showProgressDialog(getString(R.string.create_order_ing));
        WalletModel.requestJumpUrl(mContext, jumpUrl, new BaseModel.OnModelRequestCallback<String>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<String> responseBean) {
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    // If the result is not JSON or has no finalParams, nothing further happens and
                    // the user stays on the cashier page.
                    jsonObject = new JSONObject(responseBean.result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    String finalParams = jsonObject.optString("finalParams");
                    if (!TextUtils.isEmpty(finalParams)) {
                        toPay(host, finalParams);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dismissProgressDialog();
                LogUtil.e(CashierFragment.class, error.toString());
                showToast(error.toString());
            }
        });
    }

    private void toPay(String host, String params) {
        // handlePay only ever passes "alipay", but the wxpay case still shows the same toast as
        // the link handler.
        switch (host) {
            case KEY_ALIPAY:
                PayManager.alipay(mContext, params, new PayResultCallback() {
                    @Override
                    public void success(PayResult result) {
                        // A null result is ignored without any dialog.
                        if (result != null) {
                            LogUtil.d(CashierFragment.class, result.toString());
                            // The status routes the flow: "9000" starts polling the server.
                            // "4000", "6001" and "6002" reload the cashier page. "8000", "5000",
                            // "6004" and any unlisted code show the failure dialog.
                            switch (result.getResultStatus()) {
                                case "9000":
                                    getPayResult();
                                    break;
                                case "4000":
                                case "6001":
                                case "6002":
                                    reload();
                                    break;
                                case "8000":
                                case "5000":
                                case "6004":
                                default:
                                    payFailed();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void failed(PayResult result) {
                        // The failure callback only logs, so the page stays as it is.
                        LogUtil.e(CashierFragment.class, result.toString());
                    }
                });
                break;
            case KEY_WXPAY:
                showToast(getString(R.string.not_support_wxpay));
                break;
        }
    }

    /**
     * 获取支付结果
     */
    private void getPayResult() {
        // Without an order number there is nothing to poll, so only a log line is written and no
        // dialog is shown.
        if (TextUtils.isEmpty(mOrderNo)) {
            LogUtil.e(CashierFragment.class, "order number is null");
        } else {
            // Queries once on each tick, the first at start and then about every 5 s, until 16 s
            // have passed and onFinish runs.
            mCountDownTimer = new CountDownTimer(DURATION, INTERVAL) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shown again on every tick, so the dialog stays up while polling continues.
                    showProgressDialog(getString(R.string.get_pay_result_ing));
                    WalletModel.getOrderStatus(mContext, mOrderNo, new BaseModel.OnModelRequestCallback<WalletPayResult>() {
                        @Override
                        public void onSuccess(HttpRequest httpRequest, ResponseBean<WalletPayResult> walletPayResultResponseBean) {
                            // Because requests are asynchronous, a reply can arrive after the
                            // timer ends, after an earlier final reply, or after onDestroy; the
                            // mPolling check drops those. Status 1 keeps polling. Any other status
                            // stops the timer and reports success only for 5; for example status 3
                            // shows the pay-failed message.
                            if (mPolling && walletPayResultResponseBean != null
                                    && walletPayResultResponseBean.result != null) {
                                if (walletPayResultResponseBean.result.status != 1) {
                                    dismissProgressDialog();
                                    mPolling = false;
                                    mCountDownTimer.cancel();
                                    payResult(walletPayResultResponseBean.result.status == 5);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {
                            // A failed query is only logged, and the next tick tries again.
                            LogUtil.e(CashierFragment.class, httpError.toString());
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Reached only when no reply other than status 1 arrived within the 16 s, and
                    // it is treated as a payment failure.
                    mPolling = false;
                    dismissProgressDialog();
                    payFailed();
                }
            };
            // Set before start so that the reply to the first tick is accepted.
            mPolling = true;
            mCountDownTimer.start();
        }
    }

    /**
     * 支付异常
     */
    private void payFailed() {
        // The message includes the order number. A "contact adviser" button that dials the
        // responsible person's mobile is added only when that number is present and non-empty.
        String mobile = null;
        UserBean userBean = UserModel.getUserBean();
        if (userBean != null
                && userBean.getResponsibleperson() != null
                && !TextUtils.isEmpty(userBean.getResponsibleperson().getMobile())) {
            mobile = userBean.getResponsibleperson().getMobile();
        }
        if (mobile != null) {
            final String finalMobile = mobile;
            new AlertDialog.Builder(mContext)
                    .setMessage(getString(R.string.deal_exception, mOrderNo))
                    .setNegativeButton(getString(R.string.contact_adviser), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SystemIntentUtil.callPhoneIntent(mContext, finalMobile);
                        }
                    })
                    .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            exitPay();
                        }
                    })
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage(getString(R.string.deal_exception, mOrderNo))
                    .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            exitPay();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Both outcomes use one dialog whose only button returns to the wallet.
     */
    private void payResult(boolean isSuccess) {
        new AlertDialog.Builder(mContext)
                .setMessage(isSuccess ? getString(R.string.pay_success) : getString(R.string.pay_failed))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        exitPay();
                    }
                })
                .create()
                .show();
    }

    /**
     * Starts WalletActivity without finishing the current activity.
     */
    private void exitPay() {
        Intent intent = new Intent(mContext, WalletActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        String url = getActivity().getIntent().getStringExtra(KEY_URL);
        // This order number is what getPayResult polls; if the extra is absent, polling never
        // starts.
        mOrderNo = getActivity().getIntent().getStringExtra(KEY_ORDER_NO);
        loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before cancelling so that any reply already in flight is ignored after
        // destruction.
        mPolling = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
