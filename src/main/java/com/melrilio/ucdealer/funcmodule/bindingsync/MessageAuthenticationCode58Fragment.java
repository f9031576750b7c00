/*
 * Gets and checks an SMS verification code for a 58 account binding, then returns a fingerprint to
 * the calling activity. initData reads the setup values from intent extras and starts a fetch at
 * once. getSMSCode runs on SyncPublishCarThread: it scrapes token, warnkey and mobile from an HTML
 * page, then reads tokencode from a second JSONP-style reply. These fields are shared state.
 * checkCode runs from the submit button on the UI thread, fills them into a post-data template,
 * and only goes ahead once token and tokencode are set. Worker threads never touch views; they
 * post messages to mHandler, which updates the dialog, toasts, phone field and countdown button.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.HttpRequest;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.HttpResponceBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarHttpRequest;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarThread;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 58短信验证
 */

public class MessageAuthenticationCode58Fragment extends BaseFragment implements View.OnClickListener {

    private EditText mPhoneET;
    private EditText mCodeET;
    private Button mGetCodeBt;
    private Button mBindingBt;

    /**
     * URL and template strings supplied by the launching activity; getSecurityCheckParm and
     * getVerSecurityCheckCodePostData hold {...} placeholders that are replaced before use.
     */
    private String getSecurityCheckParm;
    private String getVerSecurityCheckCode;
    private String getVerSecurityCheckCodePostData;
    private String getPhoneCodeUrl;
    private BindingSyncModel.LoginSyncBean.PostCarHeaders getPostCarHeaders;

    /**
     * Set from intent extras (warnkey, username, password) or by getSMSCode (token, warnkey,
     * mobile, tokencode); warnkey starts as the intent value and is overwritten by the one scraped
     * from the page.
     */
    private String token;//58用
    private String tokencode;//58用
    private String warnkey;//58用
    private String mobile;//58用
    private String username;//58用
    private String password;//58用

    /**
     * Message "what" codes understood by mHandler; COUNTDOWN carries the seconds left in arg1,
     * while SHOW_TOAST and SHOW_PHONE carry their text in obj.
     */
    private final int HANDLER_CODE_CLOSE_DIALOG = 0x1001;
    private final int HANDLER_CODE_SHOW_TOAST = 0x1002;
    private final int HANDLER_CODE_COUNTDOWN = 0x1004;
    private final int HANDLER_CODE_SHOW_PHONE = 0x1005;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_authentication_code_58, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mPhoneET = (EditText) mRoot.findViewById(R.id.car_sync_phone_EditText);
        mCodeET = (EditText) mRoot.findViewById(R.id.car_sync_sms_code_EditText);
        mGetCodeBt = (Button) mRoot.findViewById(R.id.car_sync_sms_getCode);
        mGetCodeBt.setOnClickListener(this);
        mBindingBt = (Button) mRoot.findViewById(R.id.car_sync_sms_submit);
        mBindingBt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // All extras are read before getCode runs, because the worker needs getSecurityCheckParm,
        // warnkey, username and password.
        Intent data = getActivity().getIntent();
        warnkey = data.getStringExtra("warnkey");
        getSecurityCheckParm = data.getStringExtra("getSecurityCheckParm");
        username = data.getStringExtra("username");
        password = data.getStringExtra("password");
        getVerSecurityCheckCode = data.getStringExtra("getVerSecurityCheckCode");
        getPostCarHeaders = (BindingSyncModel.LoginSyncBean.PostCarHeaders) data.getSerializableExtra("getPostCarHeaders");
        getVerSecurityCheckCodePostData = data.getStringExtra("getVerSecurityCheckCodePostData");

        mTitleBar.setTitleText("验证码");
        // A code is requested as soon as the screen opens, without waiting for the user to tap the
        // button.
        getCode();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.car_sync_sms_submit: {
                checkCode();
                break;
            }
            case R.id.car_sync_sms_getCode: {
                getCode();
                break;
            }
        }
    }


    /**
     * The progress dialog is shown here, so every exit path of the worker must send
     * HANDLER_CODE_CLOSE_DIALOG to dismiss it.
     */
    private void getCode() {
        showProgressDialog("短信验证码获取中...");
        SyncPublishCarThread.getInstance().execute(new getSMSCode());
    }

    /**
     * Ticks from 60 down to 1, one message per second. mHandler disables the button and shows
     * "60s", "59s" and so on; at tick 1 it re-enables the button with the fetch label, so it
     * becomes clickable again about 59 seconds after the start.
     */
    private void startCountdown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 60; i > 0; i--) {
                    try {
                        mHandler.obtainMessage(HANDLER_CODE_COUNTDOWN, i, 0).sendToTarget();
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

    /**
     * Validates the input, builds the headers and the filled post body, then posts asynchronously;
     * the reply is handled in the listener below.
     */
    private void checkCode() {
        String code = mCodeET.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        // Does nothing, with no toast, when no verification URL was passed in.
        if (TextUtils.isEmpty(getVerSecurityCheckCode)) {
            return;
        }
        Map<String, String> header = new HashMap<String, String>();
        if (getPostCarHeaders != null) {
            header.put("Referer", getPostCarHeaders.getReferer());
            header.put("Content-Type", getPostCarHeaders.getContentType());
        }
        // keep the template intact so a retry can fill in fresh values
        String postData = getVerSecurityCheckCodePostData;
        if (!TextUtils.isEmpty(postData)) {
            // token and tokencode are only set after a successful getSMSCode run, so submission is
            // blocked until a code has been requested.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokencode)) {
                showToast("请先获取短信验证码");
                return;
            }
            // Example: template "t={token}&c={mobilecode}" with token "ab" and input "1234"
            // becomes "t=ab&c=1234".
            postData = postData.replace("{token}", token)
                    .replace("{tokencode}", tokencode)
                    .replace("{warnkey}", warnkey)
                    .replace("{mobile}", mobile)
                    .replace("{mobilecode}", code);
        }

        // When no template was provided, postData stays empty and no request is sent.
        if (!TextUtils.isEmpty(postData)) {
            showProgressDialog("正在验证请稍候...");
            new SyncPublishCarHttpRequest().asyncDoPost(getVerSecurityCheckCode, postData, header, new HttpRequest.HttpRequestListener() {
                @Override
                public void onSuccess(HttpResponceBean responceBean) {
                    String result = responceBean.getResultString();
                    if (responceBean == null
                            || TextUtils.isEmpty(result)) {
                        onError();
                        return;
                    }
                    // Any reply lacking "成功" counts as a failure before JSON parsing is attempted.
                    if (!result.contains("成功")) {
                        onError();
                        return;
                    }
                    // Strips the wrapper around the JSON payload, keeping text between the first
                    // "(" and the last ")", e.g. "cb({...})" becomes "{...}". A body without
                    // both brackets is used as it is.
                    int start = result.indexOf("(");
                    int end = result.lastIndexOf(")");
                    if (start >= 0 && end > start) {
                        result = result.substring(start + 1, end);
                    }
                    JSONObject obj = new JSONObject();
                    // A parse failure leaves obj empty, so the data check below sends it to
                    // onError.
                    try {
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                    }
                    if (obj.optJSONObject("data") == null) {
                        onError();
                        return;
                    }
                    dismissProgressDialog();
                    String fingerprint = obj.optJSONObject("data").optString("fingerprint");
                    Intent intent = new Intent();
                    intent.putExtra("fingerprint", fingerprint);
                    // The fingerprint goes back to the launching activity with RESULT_OK before
                    // this screen closes.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                }

                @Override
                public void onError() {
                    // Runs for network errors and also for the replies rejected above, showing a
                    // toast and dismissing the dialog.
                    showToast("验证码校验失败！");
                    dismissProgressDialog();
                }
            });

        }
    }

    /**
     * Returns the value attribute of a hidden input whose name and id both equal key; for example,
     * <input type="hidden" name="token" id="token" value="x1"> gives "x1". key goes into the
     * pattern as is, attributes must appear in this order, and "" is returned when nothing
     * matches.
     */
    public String get58KeyWords(String data, String key) {
        String regGetToken = "<input\\s+type=\"hidden\"\\s+name=\"" + key + "\"\\s+id=\"" + key + "\"\\s+value=\"((S*?)[^>]*)\">";
        Pattern p = Pattern.compile(regGetToken);
        Matcher m = p.matcher(data);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Matches the visible phone input in the same way: the whole tag must match these attributes
     * in this exact order, otherwise "" is returned and the phone box is left unchanged.
     */
    public String get58Mobile(String data) {
        String regGetMobile = "<input\\s+type=\"text\"\\s+name=\"mobile\"\\s+value=\"((S*?)[^>]*)\"\\s+id=\"pptmobile\"\\s+onpaste=\"return false\"\\s+maxlength=\"11\"\\s+class=\"inp inpgroup\">";
        Pattern p = Pattern.compile(regGetMobile);
        Matcher m = p.matcher(data);
        return m.find() ? m.group(1) : "";
    }

    /**
     * 获取短信验证码
     */
    class getSMSCode implements Runnable {

        @Override
        public void run() {
            // Each failure path sends CLOSE_DIALOG and then a toast, so the dialog opened by
            // getCode is dismissed.
            if (TextUtils.isEmpty(getSecurityCheckParm)) {
                mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
                mHandler.obtainMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "获取短信验证码失败").sendToTarget();
                return;
            }
            SyncPublishCarHttpRequest request = new SyncPublishCarHttpRequest();
            // Runs synchronously on the worker thread; the intent's warnkey fills the {warnkey}
            // placeholder of this first URL.
            HttpResponceBean response = request.syncDoGet(getSecurityCheckParm.replace("{warnkey}", warnkey), null, null);
            if (response == null
                    || TextUtils.isEmpty(response.getResultString())) {
                mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
                mHandler.obtainMessage(HANDLER_CODE_SHOW_TOAST, "获取短信验证码失败").sendToTarget();
                return;
            }
            String result = response.getResultString();
            //58 根据短信验证地址获取 各种避免等信息
            token = get58KeyWords(result, "token");
            // These assignments overwrite fields that checkCode later reads on the UI thread.
            warnkey = get58KeyWords(result, "warnkey");
            mobile = get58Mobile(result);
            // The phone number is shown even if the token checks below fail.
            if (!TextUtils.isEmpty(mobile)) {
                mHandler.obtainMessage(HANDLER_CODE_SHOW_PHONE, mobile).sendToTarget();
            }
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(warnkey)) {
                mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
                mHandler.obtainMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "获取短信验证码失败").sendToTarget();
                return;
            }
            // Fetches a URL template from the server; its {token} and {warnkey} placeholders are
            // then filled with the scraped values.
            ResponseBean bean = CarSyncModel.requestLogin58Body(username, password, 1);
            if (bean == null
                    || !bean.isSuccess()
                    || TextUtils.isEmpty(bean.result.toString())) {
                mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
                mHandler.obtainMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "获取短信验证码失败").sendToTarget();
                return;
            }
            getPhoneCodeUrl = bean.result.toString();
            getPhoneCodeUrl = getPhoneCodeUrl.replace("{token}", token).replace("{warnkey}", warnkey);
            HttpResponceBean responce = new SyncPublishCarHttpRequest().syncDoGet(getPhoneCodeUrl, null, null);
            if (responce == null
                    || TextUtils.isEmpty(responce.getResultString())) {
                mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
                mHandler.obtainMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "获取短信验证码失败").sendToTarget();
                return;
            }
            String getPhoneCodeResult = responce.getResultString();
            // Uses the same wrapper stripping as checkCode, keeping the text between the first "("
            // and the last ")".
            int start = getPhoneCodeResult.indexOf("(");
            int end = getPhoneCodeResult.lastIndexOf(")");
            if (start >= 0 && end > start) {
                getPhoneCodeResult = getPhoneCodeResult.substring(start + 1, end);
            }
            JSONObject obj = new JSONObject();
            try {
                obj = new JSONObject(getPhoneCodeResult);
            } catch (JSONException e) {
            }
            if (obj.optJSONObject("data") == null) {
                mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
                mHandler.obtainMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "获取短信验证码失败").sendToTarget();
                return;
            }
            tokencode = obj.optJSONObject("data").optString("tokencode");
            // The countdown starts only after tokencode is stored, so it runs only when the whole
            // chain succeeded.
            startCountdown();
            mHandler.obtainMessage(HANDLER_CODE_CLOSE_DIALOG).sendToTarget();
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so messages from the
     * worker and countdown threads are handled there and can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_CODE_COUNTDOWN) {
                // arg1 runs from 60 down to 1; each value above 1 shows the seconds on a disabled
                // button, and the final 1 restores it.
                if (msg.arg1 > 1) {
                    mGetCodeBt.setEnabled(false);
                    mGetCodeBt.setText(msg.arg1 + "s");
                } else {
                    mGetCodeBt.setEnabled(true);
                    mGetCodeBt.setText("获取");
                }
            } else if (msg.what == HANDLER_CODE_CLOSE_DIALOG) {
                dismissProgressDialog();
            } else if (msg.what == HANDLER_CODE_SHOW_TOAST) {
                // Toast messages carry their text in obj; both obtainMessage forms used above set
                // obj.
                showToast(msg.obj.toString());
            } else if (msg.what == HANDLER_CODE_SHOW_PHONE) {
                mPhoneET.setText(msg.obj.toString());
            }
        }
    };
}
