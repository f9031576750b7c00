/*
 * Binds a dealer account on an external listing site. The screen collects a username, a password
 * and, once shown, an image captcha. It then either sends the credentials to the app backend
 * (bindingUser) or, when the site bean's needCline is 1, logs in to the site from the device and
 * calls the backend only after that login succeeds. Device logins run as Runnables on
 * SyncPublishCarThread and post their results to mhandler, which drives the captcha image,
 * dialogs, toasts and login checks. Fields such as localIsCode, vcodekey58 and fingerprint58 carry
 * state from one login round to the next.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.network.HttpRequest.HttpError;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel.OnModelRequestCallback;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncModel.BindingSyncBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncModel.LoginSyncBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncModel.LoginSyncBean.PostCarHeaders;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.HttpRequest.HttpRequestListener;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.HttpResponceBean;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarHttpRequest;
import com.melrilio.ucdealer.funcmodule.bindingsync.httprequest.SyncPublishCarThread;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncModel;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.CustomToast;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works from templates in mLoginSyncBean; site id 7 has its own login flow, and every other site
 * uses LocalLoginThread.
 */
public class LoginSyncFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which the hosting activity's intent carries the serialized BindingSyncBean that
     * initData reads.
     */
    public static final String KEY_BEAN = "bean";
    /**
     * Marks the phone-verification screen, so onActivityResult acts only on results that carry
     * this request code.
     */
    private static final int REQUEST_CODE_MESSAGE_AUTHENTICATION_CODE = 12579;
    /********
     * param
     ********/
    private BindingSyncBean mBindingSyncBean;
    /**
     * Holds the login templates from getLoginInfo and stays null until that request succeeds;
     * while it is null, nextCode does nothing and localLogin only fetches it again.
     */
    private LoginSyncBean mLoginSyncBean;
    private String mUsername;
    private String mPassword;
    private String mCode;
    /**
     * Cookie returned with the latest captcha image; coded logins for site 3 send it back.
     */
    private String ganJiCodeCookie;
    /**
     * Taken from the data object of the site-7 login reply; it fills the captcha URL and is
     * appended to the next login body.
     */
    private String vcodekey58;
    /**
     * Arrives from the phone-verification screen; it replaces {fingerprint} in the site-7 login
     * body and is stored after a successful binding.
     */
    private String fingerprint58;
    /**
     * Set to true once a captcha has been requested. It makes LocalLoginThread use the with-code
     * URL and makes Login58Thread append the captcha fields. It is cleared again after a login
     * attempt.
     */
    private boolean localIsCode = false;
    private boolean isLoginPhoneCode = false;
    /********
     * view
     ********/
    private EditText mUsernameEt;
    private EditText mPasswordEt;

    private EditText mCodeEt;
    private TextView mNextTv;
    private Button mBindingBt;
    private LinearLayout mCodeLl;
    private ImageView mCodeIv;
    /********
     * Handler
     ********/
    private static int HANDLE_LOGIN_STATE = 0x231;
    private static int HANDLE_CODE_STATE = 0x233;
    private static int HANDLER_CODE_SHOW_DIALOG = 0x300;
    private static int HANDLER_CODE_CLOSE_DIALOG = 0x301;
    private static int HANDLER_CODE_SHOW_TOAST = 0x302;
    private static int HANDLER_CODE_GET_CODE = 0x303;
    /**
     * Background login runnables post here, so captcha display, dialogs, toasts and login checks
     * run on the handler's thread. msg.obj holds an HttpResponceBean for the login and captcha
     * codes and a String for the toast code.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_LOGIN_STATE) {
                // 验证登录状态
                checkGanJiLoginState((HttpResponceBean) msg.obj);
            } else if (msg.what == HANDLE_CODE_STATE) {
                showCode((HttpResponceBean) msg.obj);
            } else if (msg.what == HANDLER_CODE_SHOW_DIALOG) {
                showDialog();
            } else if (msg.what == HANDLER_CODE_CLOSE_DIALOG) {
                closeDialog();
            } else if (msg.what == HANDLER_CODE_SHOW_TOAST) {
                showToast(msg.obj.toString());
            } else if (msg.what == HANDLER_CODE_GET_CODE) {
                nextCode();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is not passed as parent, so the inflated view is not attached here.
        return inflater.inflate(R.layout.sync_loging, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mUsernameEt = (EditText) mRoot.findViewById(R.id.sync_loging_username_ET);
        mPasswordEt = (EditText) mRoot.findViewById(R.id.sync_loging_password_ET);
        mCodeEt = (EditText) mRoot.findViewById(R.id.sync_loging_code_ET);
        mNextTv = (TextView) mRoot.findViewById(R.id.sync_loging_next_Tv);
        mNextTv.setOnClickListener(this);
        mCodeLl = (LinearLayout) mRoot.findViewById(R.id.sync_loging_code_LL);
        mBindingBt = (Button) mRoot.findViewById(R.id.sync_loging_binding_BT);
        mBindingBt.setOnClickListener(this);
        mCodeIv = (ImageView) mRoot.findViewById(R.id.sync_loging_code_IV);
        mTitleBar.setTitleText("帐号绑定");
    }

    @Override
    protected void initData() {
        super.initData();
        // The bean comes from the hosting activity's intent rather than from fragment arguments;
        // if it is absent, the hints keep their layout values and no login info is fetched.
        mBindingSyncBean = (BindingSyncBean) getActivity().getIntent().getSerializableExtra(KEY_BEAN);
        if (mBindingSyncBean != null) {
            mUsernameEt.setHint(mBindingSyncBean.getNameCn() + "后台帐号");
            mPasswordEt.setHint(mBindingSyncBean.getNameCn() + "后台密码");
            // needCline 1 means the device itself must log in to the site, so the login templates
            // are fetched right away.
            if (mBindingSyncBean.getNeedCline() == 1) {
                getLoginInfo();
            }
        }
    }

    private void getLoginInfo() {
        if (mBindingSyncBean != null) {
            // The result is written back to JSON with Gson and parsed into LoginSyncBean. A
            // non-success reply leaves mLoginSyncBean as it was, and a null reply falls into an
            // empty onFailure, so a failed fetch shows nothing and a later localLogin retries it.
            BindingSyncModel.getLoginInfo(mContext, mBindingSyncBean.getCarSiteId(), new OnModelRequestCallback() {

                @Override
                public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                    if (responseBean != null) {
                        if (responseBean.isSuccess()) {
                            mLoginSyncBean = JsonParser.fromJson(new Gson().toJson(responseBean.result),
                                    LoginSyncBean.class);
                        }
                    } else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpError error) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sync_loging_next_Tv:
                nextCode();
                break;
            case R.id.sync_loging_binding_BT:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * 显示获取验证码
     */
    private void showCode(HttpResponceBean responceBean) {
        if (responceBean != null) {
            // The cookie is replaced even when the image is empty, so it always belongs to the
            // latest captcha request.
            ganJiCodeCookie = responceBean.getSetCookie();
            byte[] bytes = responceBean.getResultByte();
            if (bytes != null && bytes.length > 0) {
                mCodeIv.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } else {
                // Clears both the background and the bitmap, so an empty reply does not leave an
                // old captcha on screen.
                mCodeIv.setBackgroundResource(0);
                mCodeIv.setImageBitmap(null);
            }
        }
    }

    /**
     * 获取下一个验证码
     */
    private void nextCode() {
        // Shows the captcha row and sets localIsCode, so the next login is sent with the code.
        // nocache={0} becomes nocache=<current millis> to avoid a cached image. If vcodekey58 is
        // empty, {vcodekey} stays in the URL as literal text. The image is handed to mhandler, and
        // the error toast is shown straight from the listener.
        if (mLoginSyncBean != null) {
            localIsCode = true;
            if (mCodeLl.getVisibility() == View.GONE) {
                mCodeLl.setVisibility(View.VISIBLE);
            }
            String codeUrl = mLoginSyncBean.getCheckCode();
            codeUrl = codeUrl.replace("nocache={0}", "nocache=" + System.currentTimeMillis());
            if (!TextUtils.isEmpty(vcodekey58)) {
                codeUrl = codeUrl.replace("{vcodekey}", vcodekey58);
            }
            new SyncPublishCarHttpRequest().asyncDoGet(codeUrl, null, null, new HttpRequestListener() {

                @Override
                public void onSuccess(HttpResponceBean responceBean) {
                    mhandler.obtainMessage(HANDLE_CODE_STATE, responceBean).sendToTarget();
                }

                @Override
                public void onError() {
                    showToast("验证码获取失败,请重试");
                }
            });
        }
    }

    /**
     * 验证登录状态
     */
    private void checkGanJiLoginState(HttpResponceBean responceBean) {
        if (responceBean != null) {
            String result = responceBean.getResultString();
            result = ascii2native(result);
            // Keeps only the text between the first "(" and the last ")", so a reply shaped like
            // cb({"status":1}) becomes {"status":1}. A reply without both brackets is used as it is.
            int start = result.indexOf("(");
            int end = result.lastIndexOf(")");
            if (start >= 0 && end > start) {
                result = result.substring(start + 1, end);
            }
            // Starts from an empty object so that an unparseable reply reads as status 0 and takes
            // the failure path.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int status = jsonObject.optInt("status");
            // Cleared before branching, so a retry uses the plain URL unless nextCode below sets
            // it again.
            localIsCode = false;
            if (status == 1) {
                addBinding(false);
            } else {
                closeDialog();
                String error = jsonObject.optString("error_msg");
                CustomToast.showToastFail(mContext, error);
                // When the reply mentions a verification code, a fresh captcha is loaded and the
                // row stays visible for the retry.
                if (result.contains("验证码")) {
                    nextCode();
                }

            }
        } else {
            closeDialog();
            CustomToast.showToastFail(mContext, "登录失败，请重试");
        }
    }

    /**
     * 校验输入并登录
     */
    private void login() {
        // Re-reads all three inputs on every attempt. Checks run in order (username, then
        // password, then the code), and the code is required only while the captcha row is
        // visible. Valid input goes to a device login or to backend binding, depending on
        // needCline.
        mUsername = "";
        mPassword = "";
        mCode = "";
        mUsername = mUsernameEt.getText().toString();
        mPassword = mPasswordEt.getText().toString();
        mCode = mCodeEt.getText().toString();
        if (TextUtils.isEmpty(mUsername)) {
            CustomToast.showToastFail(mContext, "请输入用户名");
        } else if (TextUtils.isEmpty(mPassword)) {
            CustomToast.showToastFail(mContext, "请输入密码");
        } else if (mCodeLl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mCode)) {
            CustomToast.showToastFail(mContext, "请输入验证码");
        } else {
            if (mBindingSyncBean.getNeedCline() == 1) {
                localLogin();
            } else {
                bindingUser();
            }
        }
    }

    /**
     * Used by the worker runnables to reach the UI through mhandler.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        mhandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    /**
     * show Dialog
     */
    private void showDialog() {
        showProgressDialog("正在绑定，请稍候...");
    }

    // 关闭显示绑定框
    private void closeDialog() {
        dismissProgressDialog();
    }

    /**
     * 本地登录
     */
    private void localLogin() {
        // Without login templates, this only starts the fetch and returns, so the user must tap
        // bind again. The runnables are given the current bean, but they read mUsername,
        // mPassword, mCode and localIsCode from the fragment when they run.
        if (mLoginSyncBean == null) {
            getLoginInfo();
        } else {
            sendMessage(HANDLER_CODE_SHOW_DIALOG, 0, 0, null);
            // 站点号为7时走58的登录
            if (mBindingSyncBean.getCarSiteId() == 7) {
                SyncPublishCarThread.getInstance().execute(new Login58Thread(mLoginSyncBean));
            } else {
                SyncPublishCarThread.getInstance().execute(
                        new LocalLoginThread(mBindingSyncBean.getCarSiteId(), mLoginSyncBean));
            }
        }
    }

    // 本地登录线程
    class LocalLoginThread implements Runnable {
        /**
         * Fills the URL templates, builds headers and, for non-Get methods, a form map, then logs
         * in synchronously and posts the reply to the handler. Example: login?u={0}&p={1}&t={2}
         * with user "a b" and password "x&y" gives login?u=a+b&p=x%26y&t=<millis>. The captcha
         * code {2} in the with-code template is inserted without encoding.
         */
        private int website = 0;
        private LoginSyncBean loginSyncBean;

        public LocalLoginThread(int website, LoginSyncBean loginSyncBean) {
            this.website = website;
            this.loginSyncBean = loginSyncBean;
        }

        @Override
        public void run() {
            // 请求地址：{0} 用户名，{1} 密码，{2} 时间戳
            String loginUrl = loginSyncBean.getLoginUrl();
            if (!TextUtils.isEmpty(loginUrl)) {
                loginUrl = loginUrl.replace("{0}", urlEncode(mUsername)).replace("{1}", urlEncode(mPassword)).replace("{2}",
                        System.currentTimeMillis() + "");
            }
            // 带验证码的地址：{0} 用户名，{1} 密码，{2} 验证码，{3} 时间戳
            String loginUrlWithcode = loginSyncBean.getLoginUrlWithcode();
            if (!TextUtils.isEmpty(loginUrlWithcode)) {
                loginUrlWithcode = loginUrlWithcode.replace("{0}", urlEncode(mUsername)).replace("{1}", urlEncode(mPassword))
                        .replace("{2}", mCode).replace("{3}", System.currentTimeMillis() + "");
            }
            // Refer
            String referer = loginSyncBean.getRefurl();
            // method
            String method = loginSyncBean.getMethod();
            // BodyDada
            String bodyData = loginSyncBean.getBodyDada();
            Map<String, String> header = new HashMap<String, String>();
            Map<String, String> loginParam = new HashMap<String, String>();
            // 如果网站是赶集，放入cookie
            if (website == 3) {
                // Site 3 gets a fresh session cookie named after the current millis; a coded login
                // below replaces it with the captcha cookie.
                header.put("Cookie", "GANJISESSID=" + System.currentTimeMillis());
            }
            if (localIsCode) {
                loginUrl = loginUrlWithcode;
                // 如果是带验证码的时候、并且网站是赶集
                if (website == 3 && !TextUtils.isEmpty(ganJiCodeCookie)) {
                    // The captcha cookie goes into both Set-Cookie and Cookie.
                    header.put("Set-Cookie", ganJiCodeCookie);
                    header.put("Cookie", ganJiCodeCookie);
                }
            }
            if (!TextUtils.isEmpty(referer)) {
                header.put("Referer", referer);
            }
            header.put("Content-Type", "text/html");
            int requestMethod;
            // Only the exact string "Get" selects request method 0, and then loginParam stays
            // empty. Any other value parses bodyData as a form: "a=1&b=x%20y&c" gives a=1, b="x
            // y", c="". A duplicate key keeps its last value, and "k=a=b" keeps only "a".
            if (method.equals("Get")) {
                requestMethod = 0;
            } else {
                String[] paramPart = bodyData.split("&");
                if (paramPart.length > 0) {
                    for (int i = 0; i < paramPart.length; i++) {
                        String[] keyValue = paramPart[i].split("=");
                        if (keyValue.length > 0) {
                            try {
                                loginParam.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1],
                                        "UTF-8") : "");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                requestMethod = 1;
            }

            // Runs on this worker thread and may return null, which checkGanJiLoginState treats as
            // a failed login.
            HttpResponceBean responceBean = CarSyncModel.publishCarInfoToWebLogin(requestMethod, loginUrl, loginParam,
                    header);

            mhandler.obtainMessage(HANDLE_LOGIN_STATE, responceBean).sendToTarget();
        }
    }

    /**
     * Gets the login body from the backend, adds any captcha fields and fingerprint, posts it to
     * the site's login URL and classifies the reply by its text. Unless the login succeeds, the
     * dialog is closed at the end.
     */
    class Login58Thread implements Runnable {
        private LoginSyncBean loginSyncBean;

        public Login58Thread(LoginSyncBean loginSyncBean) {
            this.loginSyncBean = loginSyncBean;
        }

        @Override
        public void run() {
            Map<String, String> header = new HashMap<>();
            PostCarHeaders postCarHeaders = loginSyncBean.getPostCarHeaders();
            if (postCarHeaders != null) {
                header.put("Referer", postCarHeaders.getReferer());
                header.put("Content-Type", postCarHeaders.getContentType());
            }
            // result must be a String; a null responseBean closes the dialog and shows a failure
            // toast.
            ResponseBean responseBean = CarSyncModel.requestLogin58Body(mUsername, mPassword, 0);
            if (responseBean != null) {
                String loginBody = (String) responseBean.result;
                if (localIsCode) {
                    if (!TextUtils.isEmpty(loginBody)) {
                        // Example: body "u=a&p=b" with key K and code 1234 becomes
                        // "u=a&p=b&vcodekey=K&validcode=1234"; an empty body gets no fields.
                        loginBody += "&vcodekey=" + vcodekey58 + "&validcode=" + mCode;
                    }
                    // The captcha is used once; a retry without a new captcha sends no captcha
                    // fields.
                    localIsCode = false;
                }
                if (!TextUtils.isEmpty(fingerprint58) && loginBody != null) {
                    loginBody = loginBody.replace("{fingerprint}", fingerprint58);
                }
                HttpResponceBean loginResponceBean = new SyncPublishCarHttpRequest().syncDoPost(loginSyncBean
                        .getLoginUrl(), loginBody, header);
                if (loginResponceBean != null) {
                    String loginResponce = loginResponceBean.getResultString();
                    if (!TextUtils.isEmpty(loginResponce)) {
                        // Strips a callback wrapper such as cb({...}) down to the JSON inside the
                        // first "(" and the last ")".
                        int start = loginResponce.indexOf("(");
                        int end = loginResponce.lastIndexOf(")");
                        if (start >= 0 && end > start) {
                            loginResponce = loginResponce.substring(start + 1, end);
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject = new JSONObject(loginResponce);
                        } catch (JSONException e) {
                        }
                        String warnkey58 = "";
                        // optString returns "" for a missing key, so any reply with a data object
                        // overwrites vcodekey58, possibly with an empty value.
                        if (jsonObject.optJSONObject("data") != null) {
                            vcodekey58 = jsonObject.optJSONObject("data").optString("vcodekey");
                            warnkey58 = jsonObject.optJSONObject("data").optString("warnkey");
                        }
                        // Checks run in order and the first substring that matches wins: wrong
                        // credentials, image captcha (a new one is fetched through the handler),
                        // phone verification, then success.
                        if (loginResponce.contains("用户名与密码不符")) {
                            sendMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "用户名与密码不符！");
                        } else if (loginResponce.contains("图片验证码")) {
                            sendMessage(HANDLER_CODE_GET_CODE, 0, 0, null);
                        } else if (loginResponce.contains("验证手机号")) {
                            if (!TextUtils.isEmpty(warnkey58)) {
                                // Opens the verification screen with the warnkey, the credentials
                                // and the site's security-check settings; its result comes back to
                                // onActivityResult.
                                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                                intent.putExtra("fragment", FragmentRootActivity
                                        .LoadFragment.MESSAGE_AUTHENTICATION_CODE);
                                intent.putExtra("warnkey", warnkey58);
                                intent.putExtra("username", mUsername);
                                intent.putExtra("password", mPassword);
                                intent.putExtra("getSecurityCheckParm", loginSyncBean.getGetSecurityCheckParm());
                                intent.putExtra("getVerSecurityCheckCode", loginSyncBean.getVerSecurityCheckCode());
                                intent.putExtra("getPostCarHeaders", loginSyncBean.getPostCarHeaders());
                                intent.putExtra("getVerSecurityCheckCodePostData", loginSyncBean
                                        .getVerSecurityCheckCodePostData());
                                startActivityForResult(intent, REQUEST_CODE_MESSAGE_AUTHENTICATION_CODE);
                            } else {
                                sendMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "绑定失败请重试！");
                            }
                        } else if (loginResponce.contains("成功")) {
                            // Returns early so the dialog stays open until addBinding's backend
                            // reply closes it.
                            addBinding(true);
                            return;
                        } else {
                            sendMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "未知登录异常,请重试！");
                        }
                    } else {
                        sendMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "未知登录异常,请重试！");
                    }
                } else {
                    sendMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "未知登录异常,请重试！");
                }
                // Every branch except success ends here.
                sendMessage(HANDLER_CODE_CLOSE_DIALOG, 0, 0, null);
            } else {
                sendMessage(HANDLER_CODE_CLOSE_DIALOG, 0, 0, null);
                sendMessage(HANDLER_CODE_SHOW_TOAST, 0, 0, "绑定失败请重试！");
            }
        }

    }

    /**
     * 接收手机验证页面的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the verification request counts. The returned fingerprint is stored,
        // and login() runs again with the inputs re-read.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_MESSAGE_AUTHENTICATION_CODE) {
                    fingerprint58 = data.getStringExtra("fingerprint");
                    login();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定后台用户
     */
    private void bindingUser() {
        // Binds through the backend only. The password is 3DES-encoded into mPassword; login()
        // re-reads the raw input before each attempt, so each attempt encodes it once. The dialog
        // closes on every reply.
        showDialog();
        mPassword = CommonUtil.encode3Des(mPassword);
        BindingSyncModel.requestBindingUser(mContext, mBindingSyncBean.getCarSiteId(), mUsername, mPassword,
                new OnModelRequestCallback() {

                    @Override
                    public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                        closeDialog();
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                CustomToast.showToastSuccess(mContext, "绑定成功");
                                finishActivity();
                            } else {
                                CustomToast.showToastFail(mContext, responseBean.message);
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpError error) {
                        closeDialog();
                        CustomToast.showToastFail(mContext, "绑定失败");
                    }
                });
    }

    /**
     * Runs after a device login succeeds. isFrom58 is true only when Login58Thread calls it, and
     * only then is a non-empty fingerprint saved. Any reply closes the dialog, and success
     * finishes the activity.
     */
    private void addBinding(final boolean isFrom58) {
        mPassword = CommonUtil.encode3Des(mPassword);
        BindingSyncModel.addBinding(mContext, mBindingSyncBean.getCarSiteId(), mUsername, mPassword,
                new OnModelRequestCallback() {

                    @Override
                    public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                        closeDialog();
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                if (isFrom58 && !TextUtils.isEmpty(fingerprint58)) {
                                    BindingSyncModel.setFingerPrint(mContext, fingerprint58);
                                }
                                CustomToast.showToastSuccess(mContext, "绑定成功");
                                finishActivity();
                            } else {
                                CustomToast.showToastFail(mContext, responseBean.message);
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpError error) {
                        closeDialog();
                        CustomToast.showToastFail(mContext, "绑定失败");
                    }
                });
    }

    /**
     * Form-encodes in UTF-8, which turns spaces into "+" and "&" into "%26". The raw value is
     * returned only if the charset is rejected.
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * unicode转化字符串
     */
    private static String ascii2native(String asciicode) {
        String[] asciis = asciicode.split("\\\\u");
        String nativeValue = asciis[0];
        try {
            for (int i = 1; i < asciis.length; i++) {
                String code = asciis[i];
                nativeValue += (char) Integer.parseInt(code.substring(0, 4), 16);
                if (code.length() > 4) {
                    nativeValue += code.substring(4, code.length());
                }
            }
        } catch (NumberFormatException e) {
            return asciicode;
        }
        return nativeValue;
    }

}
