/*
 * Drives the password-recovery screen. The view reports taps through its interface, and this
 * fragment validates the input, calls the model's two requests and reacts in their callbacks.
 * Asking for a code first checks a per-day counter kept in app config. It then sends the request,
 * and on success starts a 30-second resend countdown run by mHandler and countDownRunnable. A
 * receiver registered at start pulls a six-digit code from incoming SMS into the code field.
 * Submitting checks the phone and code, calls the recovery request and, on returncode 0, opens the
 * reset page and finishes.
 */
package com.melrilio.ucdealer.funcmodule.password.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description ：找回密码页面
 */
public class MerchantFindPasswordFragment extends BaseFragment implements MerchantFindPasswordView.MerchantFindPasswordInterface {
    /**
     * Compared against the count saved with today's date; once the count reaches this value on the
     * same day, further code requests are refused without contacting the server.
     */
    private static final int GET_VALID_CODE_LIMIT = 50;//每日最大获取验证码次数
    //读取短信管理类
    private BroadcastReceiver smsReceiver;
    /**
     * Built in readSMSMsg for the SMS received action and used only to register smsReceiver.
     */
    private IntentFilter smsFilter;
    /**
     * Seconds left before another code may be requested. getVerificationCode sends nothing while
     * this is above zero, and countDownRunnable lowers it by one per tick.
     */
    private int countDown = 0;
    /**
     * Computed on mHandler's thread and then applied to the button on the UI thread by
     * countDownRunnable.
     */
    private String btnCodeText = "";
    private MerchantFindPasswordView mMerchantFindPasswordView;
    /**
     * 读取短信
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Created for each recovery request; both callbacks of findPswCallback dismiss it, so it has
     * to exist before that request is sent.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Read from the view on submit (and the phone also on a code request), then passed on to the
     * reset page.
     */
    public String phonenumber, code;
    //输入验证码设置内容
    private String smsCode;
    /**
     * handler is assigned in readSMSMsg. mHandler drives the resend countdown, and onDestroy
     * removes its pending tick.
     */
    private Handler handler, mHandler = new Handler();
    private InputMethodManager imm;


    /**
     * Builds the view with this fragment as its action interface, so the view's buttons call back
     * into getCode, findPsw and giveUpfindPsw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMerchantFindPasswordView = new MerchantFindPasswordView(mContext, this);
        return mMerchantFindPasswordView.getRootView();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // 键盘自动弹起
        final Timer timer = new Timer();
        // The one-shot timer waits 300 ms before asking for the keyboard on the phone field, then
        // cancels itself; the task runs on the timer's own thread, not the UI thread.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mMerchantFindPasswordView.getEt_phone(), 0);
            }
        }, 300);
        // Changes the phone field's input type only on the single model matched in
        // changeInputType.
        changeInputType(mMerchantFindPasswordView.getEt_phone());
        // The receiver registered here is unregistered in onDestroy.
        readSMSMsg();
        // Cached for submit, which hides the keyboard through it.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistration);
    }


    /**
     * 读取验证码内容
     */
    private void readSMSMsg() {
        // The receiver only stores the code in smsCode and posts a message; this handler then
        // writes it into the code field.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mMerchantFindPasswordView.setCode(smsCode);
            }
        };

        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest possible priority places this receiver ahead of lower-priority receivers of
        // the same ordered broadcast.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                // Each PDU is one message part. Each part is decoded and searched on its own, and
                // a later match overwrites smsCode before the next post.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信的内容
                    String message = sms.getMessageBody();
                    // 短信的发送号码
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Messages with an empty sender address are skipped; any non-empty sender is
                    // searched.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            smsCode = code;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };

        mContext.registerReceiver(smsReceiver, smsFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only when a started activity returns result code 3 with non-null
        // data; every other result is ignored.
        switch (resultCode) {
            case 3:
                if (null != data) {
                    finishActivity();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Removes the pending countdown tick and unregisters the receiver that readSMSMsg
        // registered during initData.
        super.onDestroy();
        mHandler.removeCallbacks(countDownRunnable);
        mContext.unregisterReceiver(smsReceiver);
    }

    @Override
    public void getCode() {
        getVerificationCode();
    }

    @Override
    public void findPsw() {
        submit();
    }

    /**
     * 放弃修改登录密码
     */
    @Override
    public void giveUpfindPsw() {
        // Hides the keyboard using the root view's window token before the activity finishes.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMerchantFindPasswordView.getRootView().getWindowToken(), 0);
        finishActivity();
    }


    /**
     * 正则表达式提取验证码
     *
     * @param patternContent
     * @return
     */
    private String patternCode(String patternContent) {
        // Returns the first six-digit run, or null when there is none. Null or empty input returns
        // null without compiling the pattern; for example, "code is 482913" gives "482913".
        String result = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern pattern = Pattern.compile(patternCoder);
            Matcher matcher = pattern.matcher(patternContent);
            if (matcher.find()) {
                result = matcher.group();
            }
        }
        return result;
    }

    /**
     * 提交修改的内容
     */
    private void submit() {
        // Hides the keyboard for whichever view holds focus; nothing happens when no view is
        // focused.
        View focusView = mContext.getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_businessregistration_submit);
        phonenumber = mMerchantFindPasswordView.getPhoneNum();

        // The stricter format check runs only when the input is all digits. Input with any other
        // character, such as a hyphen, skips it and goes on to the code check. An empty string
        // matches here and then fails the stricter pattern.
        String regExp_number = "^[0-9]*$"; // 纯数字时才校验号码格式
        Pattern p_nubmer = Pattern.compile(regExp_number);
        Matcher m_number = p_nubmer.matcher(phonenumber);

        if (m_number.find()) {
            // Accepts 11 digits starting with 13, 14, 15, 17 or 18, or 400 followed by seven
            // digits and an optional extension; 13812345678 passes, 12812345678 fails.
            String regExp = "^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^18[0-9]{9}$|^17[0-9]{9}$|^400[0-9]{7}-?([1-9]{1}[0-9]{0,4})?$";//线上验证规则
            Pattern p = Pattern.compile(regExp);//线上验证规则
            Matcher m = p.matcher(phonenumber);

            if (!m.find()) {
                CustomToast.showToastFail(mContext, getResources().getString(
                        R.string.merchant_register_phone_error_tips));
                return;
            }
        }

        code = mMerchantFindPasswordView.getCode();
        // Codes shorter than six characters are rejected locally; longer ones are sent as entered.
        if (code.length() < 6) {
            CustomToast.showToastFail(mContext, getResources().getString(
                    R.string.merchant_register_code_error_tips));
        } else {
            if (ConnUtil.isNetworkAvailable(mContext)) {
                requestRetrievePassword();
            } else {
                CustomToast.showToastFail(mContext, mContext
                        .getString(R.string.merchantregit_error_tips));
            }
        }
    }

    /**
     * 调用找回密码接口
     */
    private void requestRetrievePassword() {
        progressDialog = CustomProgressDialog.showDialog1(mContext,
                getResources().getString(R.string.merchant_register_request_tips));
        // The dialog's close action dismisses it and closes the current connection through
        // closeCurConn.
        progressDialog.hasClose(true, new CustomProgressDialog.DialogListener() {

            public void closeRequest() {
                progressDialog.setCancelable(true);
                closeCurConn(progressDialog);
            }
        });
        // The response arrives in findPswCallback.
        MerchantFindPasswordModle.findPassWord(mContext, phonenumber, code, findPswCallback);
    }

    /**
     * 请求服务器返回数据业务处理
     */
    private void findPswCallbackSuc(HttpRequest request, ResponseBean responseBean) {
        progressDialog.dismiss();
        // On returncode 0, the result becomes the dealer id for the reset page when it is an
        // Integer; any other result type leaves it at 0.
        if (responseBean != null && responseBean.returncode == 0) {
            int result = 0;
            if (responseBean.result instanceof Integer) {
                result = (Integer) responseBean.result;
            }
            gotoResetPasswordPage(result);
        } else if (responseBean != null) {
            // A non-zero returncode shows the server's message when the network is up, and a
            // connection error otherwise.
            if (ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext, responseBean.message);
            } else {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            }
        } else if (findPswCallback != null) {
            // A null response is routed to onFailure, which dismisses the dialog and shows the
            // request-failed toast.
            findPswCallback.onFailure(request, null);
        }
    }

    /**
     * Passed to the recovery request. onSuccess hands over to findPswCallbackSuc, and onFailure
     * dismisses the dialog itself.
     */
    public BaseModel.OnModelRequestCallback findPswCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
            findPswCallbackSuc(request, responseBean);
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            progressDialog.dismiss();
            CustomToast.showToastFail(mContext, getResources().getString(
                    R.string.merchant_register_request_failed_tips));
        }
    };

    /**
     * 跳转到重置登录密码
     */
    private void gotoResetPasswordPage(int dealerid) {
        // Launches FragmentRootActivity with the reset-password fragment selector and the phone,
        // code and dealer id as extras. It slides in from the right, then this screen finishes.
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.RESET_PASSWORD);
        intent.putExtra("phoneNumber", phonenumber);
        intent.putExtra("vCode", code);
        intent.putExtra("dealerid", dealerid);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
        finishActivity();
    }

    /**
     * 调用获取验证码接口
     */
    private void getVerificationCode() {
        // Shows the keyboard on the code field after 300 ms. This is scheduled on every tap, even
        // while the countdown blocks a new request.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mMerchantFindPasswordView.getEt_code(), 0);
            }
        }, 300);
        // While a countdown is running, the tap only moves focus and shows the keyboard.
        if (countDown <= 0) {
            phonenumber = mMerchantFindPasswordView.getPhoneNum();
            // Only the length is checked here; the format check happens on submit.
            if (phonenumber.length() < 11) {
                CustomToast.showToastFail(mContext, getResources().getString(
                        R.string.merchant_register_phone_error_tips));
            } else {
                //防止每天刷的验证码次数过多
                String preValidCode = AppConfigUtil.getValidCode();
                String day = "";
                long now = System.currentTimeMillis();
                String nowday = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
                int count = 0;
                // The stored value has the form date,count with the date as yyyyMMdd. A value from
                // another day resets the count to 0, and a value without exactly two parts is
                // cleared and treated as no history. A stored value with today's date and count 50
                // blocks the request.
                if (!TextUtils.isEmpty(preValidCode)) {
                    String[] preValidCodeArr = preValidCode.split(",");
                    if (preValidCodeArr.length == 2) {
                        day = preValidCodeArr[0];
                        count = StringCheckUtil.stringToInt(preValidCodeArr[1], 0);
                        if (!day.equalsIgnoreCase(nowday)) {
                            day = nowday;
                            count = 0;
                        }
                    } else {
                        AppConfigUtil.saveValidCode("");
                    }
                }
                // day stays empty only when no valid stored value exists; count is then 0 and the
                // request goes ahead.
                if (count >= GET_VALID_CODE_LIMIT && !TextUtils.isEmpty(day)) {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.merchant_register_request_code_max_tips));
                } else {
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        // The counter is incremented and saved before the request is sent, so
                        // requests that fail still count toward the daily limit.
                        count++;
                        String saveText = nowday + "," + count;
                        AppConfigUtil.saveValidCode(saveText);
                        MerchantFindPasswordModle.getVerificationCode(mContext, phonenumber, getCodeCallback);
                    } else {
                        CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                    }
                }
            }
        }
    }

    /**
     * 处理请求获取验证码请求服务器业务逻辑
     */
    private void getCodeCallbackSuc(HttpRequest request, ResponseBean responseBean) {
        // Success sets the button text and the countdown to 30 and schedules the first tick one
        // second later. Removing any pending tick first keeps two countdowns from running at once.
        if (responseBean != null) {
            if (responseBean.returncode == 0) {
                mMerchantFindPasswordView.setBtnCodeText("30秒后可重发");
                countDown = 30;
                mHandler.removeCallbacks(countDownRunnable);
                mHandler.postDelayed(countDownRunnable, 1000);
            } else {
                CustomToast.showToastFail(mContext, responseBean.message);
            }
        } else {
            // A null response shows a request-failed toast when online, and a connection error
            // otherwise.
            if (ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext, getResources().getString(
                        R.string.merchant_register_request_code_failed_tips));
            } else {
                CustomToast.showToastFail(mContext, mContext
                        .getString(R.string.connect_error_toast));
            }
        }
    }

    /**
     * 请求获取验证码回调函数
     */
    public BaseModel.OnModelRequestCallback getCodeCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
            getCodeCallbackSuc(request, responseBean);
        }

        // A transport failure leaves countDown untouched, so the code button can be tapped again
        // at once.
        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            CustomToast.showToastFail(mContext, "获取验证码失败，请重试");
        }
    };

    /**
     * 关闭当前连接
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        // Called from the progress dialog's close action; the dialog may be null here.
        if (dialogs != null) {
            dialogs.dismiss();
        }
        ConnHTTPRequest.closeConn();
    }

    /**
     * 重发30秒倒计时控制
     */
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick decrements before formatting and reposts itself a second later. From 30,
            // the first tick shows 29; when it reaches 0 it shows the zero text once, and the next
            // tick sets the resend text and stops reposting.
            if (countDown > 0) {
                btnCodeText = (--countDown) + "秒后可重发";
                mHandler.postDelayed(countDownRunnable, 1000);
            } else {
                btnCodeText = "重发";
            }
            // runOnUiThread runs the update at once when already on the UI thread and posts it
            // otherwise.
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mMerchantFindPasswordView.setBtnCodeText(btnCodeText);
                }
            });
        }
    };

    private void changeInputType(EditText et) {
        String model = PhoneInfoUtil.getPhoneModel();
        // Only this exact model, compared ignoring case, gets a plain-text input type; every other
        // model keeps the layout's input type.
        if (model != null && model.equalsIgnoreCase("GT-S5830i")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

}
