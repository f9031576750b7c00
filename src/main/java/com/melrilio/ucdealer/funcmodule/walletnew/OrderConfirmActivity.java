/*
 * Confirmation page for a gold-bean purchase. It shows the BuyGoldBeansPayBean received from the
 * Intent and picks direct payment or recharge by comparing the balance with the price. Submitting
 * opens an SMS code dialog that sends the code automatically. On the direct path the code is
 * validated, the order is paid and the user returns to the wallet. On the recharge path a car-pay
 * order is created and FragmentRootActivity opens the cashier with the returned URL and order
 * number. needRecharge, set in handleLogic, and mSendSmsDialog are shared by the callbacks.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.sendsms.ISubmitCodeCallback;
import com.melrilio.ucdealer.funcmodule.sendsms.SendSmsDialog;
import com.melrilio.ucdealer.funcmodule.sendsms.bean.SmsType;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 下单确认页
 */
public class OrderConfirmActivity extends BaseActivity implements OrderConfirmView.OrderConfirmInterface {
    /**
     * The same key BuyGoldBeansWebFragment uses when starting this activity.
     */
    public static String KEY_ORDER_DATA = "orderData";

    private OrderConfirmView mView;
    private BuyGoldBeansPayBean mBuyGoldBeansPayBean;
    private SendSmsDialog mSendSmsDialog;
    /**
     * Set once in handleLogic and read in the SMS submit callback to choose the path.
     */
    private boolean needRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new OrderConfirmView(this, this);
        mView.initView();
        setContentView(mView.getRootView());

        // Expected to be present, since handleLogic reads it without a null check.
        mBuyGoldBeansPayBean = (BuyGoldBeansPayBean) getIntent().getSerializableExtra(KEY_ORDER_DATA);
        mView.initData(mBuyGoldBeansPayBean);
        handleLogic();
    }

    private void handleLogic() {
        double remain = mBuyGoldBeansPayBean.getRemain();
        double payment = mBuyGoldBeansPayBean.getPayment();
        // Equal amounts count as enough; for example balance 100 and price 100 pays directly,
        // while 99.5 against 100 needs a recharge.
        if (remain >= payment) {//余额足够，显示支付
            needRecharge = false;
            mView.setSubmitText(getString(R.string.payment));
            mView.setBottomMsg(getString(R.string.use_account_pay));
            mView.setBottomMsgColor(getResources().getColor(R.color.color_gray1));
        } else {//余额不足，显示充值支付
            needRecharge = true;
            mView.setSubmitText(getString(R.string.recharge_pay));
            mView.setBottomMsg(getString(R.string.account_not_enough));
            mView.setBottomMsgColor(getResources().getColor(R.color.aColorOriange1));
        }
    }

    @Override
    public void onSubmit() {
        // With no logged-in user bean, submitting does nothing.
        if (UserModel.getUserBean() != null) {
            String phone = UserModel.getUserBean().getPhone();
            String msg = getString(R.string.input_receive_code_hint, StringCheckUtil.formatPhone(phone));

            mSendSmsDialog = new SendSmsDialog.Builder(this)
                    .smsType(SmsType.GOLDEN_RECHARGE)
                    .phone(phone)
                    .autoSend(true)
                    .loadingBtnText(getString(R.string.paying))
                    .submitText("确认")
                    .textMsg(msg)
                    .title(getString(R.string.input_code_hint))
                    .submitCallback(new ISubmitCodeCallback() {
                        @Override
                        public void callBack(Dialog dialog, String code, String phone) {
                            if (!needRecharge) {//支付
                                validCode(phone, code);
                            } else {//充值支付
                                createOrder(phone, code);
                            }
                        }
                    }).builder();
            mSendSmsDialog.show();
        }
    }

    /**
     * 下单
     */
    private void createOrder(String phone, final String code) {
        // The amount sent is the bought count formatted by moneyFormat, not the payment price.
        WalletModel.createCarPayOrder(mContext, phone,
                code,
                StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getBuyCount()),
                new BaseModel.OnModelRequestCallback() {
                    @Override
                    public void onSuccess(HttpRequest httpRequest, ResponseBean responseBean) {
                        // The dialog closes before the reply is examined, so an error toast
                        // appears with no dialog left open.
                        mSendSmsDialog.dismiss();
                        if (responseBean != null) {
                            if (responseBean.isSuccess()
                                    && (responseBean.result instanceof LinkedTreeMap)) {
                                // Gson deserializes the result as a LinkedTreeMap, which is read
                                // for "cashier_url" and "orderno". These become the
                                // CashierFragment extras under its own keys.
                                LinkedTreeMap<String, String> orderResult = (LinkedTreeMap) responseBean.result;
                                String cashier_url = orderResult.get("cashier_url");
                                String orderno = orderResult.get("orderno");

                                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CASHIER);
                                intent.putExtra(CashierFragment.KEY_URL, cashier_url);
                                intent.putExtra(CashierFragment.KEY_ORDER_NO, orderno);
                                mContext.startActivity(intent);
                            } else {
                                showToast(responseBean.message);
                            }
                        } else {
                            // A null reply goes through the failure path with a null error: the
                            // dialog is dismissed and no toast is shown.
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {
                        mSendSmsDialog.dismiss();

                        if (httpError != null) {
                            LogUtil.e(OrderConfirmActivity.class, httpError.toString());
                            showToast(httpError.toString());
                        }
                    }
                });
    }

    /**
     * 验证码验证
     */
    private void validCode(String phone, String code) {
        WalletModel.validCode(mContext, phone, SmsType.GOLDEN_RECHARGE, code, new BaseModel.OnModelRequestCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest, ResponseBean responseBean) {
                if (responseBean != null) {
                    if (responseBean.isSuccess()
                            && responseBean.result != null) {
                        // The result is cast to boolean. False keeps the dialog open with an error
                        // so the code can be entered again.
                        if ((boolean) responseBean.result) {
                            submitPay();
                        } else {
                            String msg = getString(R.string.code_check_failed);
                            mSendSmsDialog.showErrorMsg(msg);
                        }
                    } else {
                        String msg = responseBean.message;
                        mSendSmsDialog.showErrorMsg(msg);
                    }
                } else {
                    // A null reply shows the same code-check-failed message as a network failure.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {
                String msg = getString(R.string.code_check_failed);
                mSendSmsDialog.showErrorMsg(msg);
            }
        });
    }

    /**
     * 提交支付
     */
    private void submitPay() {
        if (mBuyGoldBeansPayBean != null) {
            // The dialog stays open in its paying state until the pay request returns.
            mSendSmsDialog.showPayingUI();
            WalletModel.payOrder(mContext, StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getBuyCount()), new BaseModel.OnModelRequestCallback() {
                @Override
                public void onSuccess(HttpRequest httpRequest, ResponseBean responseBean) {
                    // A null reply is routed to onFailure, which dismisses the dialog, shows the
                    // buy-failed toast and leaves.
                    if (responseBean == null) {
                        onFailure(null, null);
                        return;
                    }
                    mSendSmsDialog.dismiss();
                    if (responseBean.isSuccess()) {
                        showToast(getString(R.string.buy_success));
                    } else {
                        showToast(responseBean.message);
                    }
                    // The user returns to the wallet whether or not the server reported success.
                    exitPay();
                }

                @Override
                public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {
                    mSendSmsDialog.dismiss();
                    showToast(getString(R.string.buy_failed));
                    exitPay();
                }
            });
        }
    }

    private void exitPay() {
        // Starts WalletActivity without finishing this activity.
        Intent intent = new Intent(mContext, WalletActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on to the caller before finishing; any other result leaves this
        // page open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
