/*
 * Runs the dealer login screen. LoginBusinessView forwards button taps to the
 * LoginBusinessViewInterface methods. onLoginPerson validates and encodes the password, then
 * login() saves the credentials and sends UserModel.requestLogin with this activity as callback.
 * onSuccess and onFailure then either navigate onward or clear the saved credentials. The Source
 * extra read in initData decides whether a successful login opens MainTabActivity or just finishes
 * this screen.
 */
package com.melrilio.ucdealer.funcmodule.user.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.funcmodule.cityselect.ProvinceBean;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppManager;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商家登录界面
 *
 */
public class LoginBusinessActivity extends BaseActivity implements LoginBusinessView.LoginBusinessViewInterface,
        BaseModel.OnModelRequestCallback<LoginBean> {

    /**
     * Int extra; when it equals UserModel.LOGIN_STATE_GOTO_CSY, initData shows the download dialog
     * right away, before any login attempt.
     */
    public static final String KEY_LOGIN_STATE = "login_state";// 登录状态

    private LoginBusinessView mLoginBusinessView;

    private InputMethodManager imm;

    /**
     * Extra key for a Source value, read with getSerializableExtra, so callers must put the enum
     * itself.
     */
    public static final String SOURCE = "source";

    private final String REGISTER_URL = "https://app.dealer.example/web/v155/company/register.html";

    /**
     * After a login that needs no password reset, only LAUNCH, CHANGE_PASS and EXIT open
     * MainTabActivity. Every other value, and null when the extra is absent, just finishes this
     * screen.
     */
    public static enum Source {
        API, LAUNCH, EXIT, COLLECT, SALECAR, STORE, CHANGE_PASS
    }

    private Source mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginBusinessView = new LoginBusinessView(mContext, this);
        setContentView(mLoginBusinessView.getRootView());
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 300毫秒之后打开输入法
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mLoginBusinessView.getEditTextUsername(), 0);
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The main tab instance only exists if it was created earlier, hence the null check before
        // setting its float flag.
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().mIsShowFloat = true;
        }
        mSource = (Source) getIntent().getSerializableExtra(SOURCE);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getIntent().getIntExtra(KEY_LOGIN_STATE, 0) == UserModel.LOGIN_STATE_GOTO_CSY) {
            showGotoCSYDialog();
        }
        if (!ConnUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.network_error));
        }
        checkUpdate();
        // Runs on every creation, so web pages opened from this screen (register, download) start
        // without cookies from an earlier session.
        clearCookies();
    }

    @SuppressWarnings({"deprecation"})
    private void clearCookies() {
        try {
            // The sync manager has to be created before getInstance() and sync() are used. Any
            // exception is swallowed so the login screen still opens.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }

    }

    private void checkUpdate() {
        UpgradeAppManager upgradeAppManager = new UpgradeAppManager(mContext, true);
        upgradeAppManager.requestCheckUpgrade();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event returns true, so all keys are consumed here; Back quits the app instead
        // of returning to the previous activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
        return true;
    }

    @Override
    public void onTelPersonCenter() {
        final String phoneNumber = getString(R.string.phonenumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(phoneNumber);
        // Not cancelable, so the dialog closes only through its call or cancel button.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.title_call),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        goCallPhone(phoneNumber);
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 个人登录
     */
    @Override
    public void onLoginPerson() {
        String username = mLoginBusinessView.getUserName();
        String password = mLoginBusinessView.getPassWord();
        // Both values come back trimmed, so input made only of spaces counts as empty and is
        // rejected here.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            CustomToast.showToastFail(mContext, "请输入用户名或密码");
            return;
        }
        // The MD5 digest is 3DES-encoded, and that encoded text, never the typed password, is what
        // login() saves and sends.
        password = SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password));
        // Focus is cleared before the request starts.
        mLoginBusinessView.clearEditTextFocus();
        if (ConnUtil.isNetworkAvailable(mContext)) {
            login(username, password);
        } else {
            // network error
            CustomToast.showToastFail(mContext, getString(R.string.connect_error_toast));
        }
    }

    /**
     * 忘记密码
     */
    @Override
    public void onPswForget() {
        AnalyticAgent.cResetPassword(mContext);
        Intent toRepassword = new Intent(mContext, FragmentRootActivity.class);
        toRepassword.putExtra("fragment", FragmentRootActivity.LoadFragment.FIND_PASSWORD);
        this.startActivity(toRepassword);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
    }

    @Override
    public void onBack() {
        AnalyticAgent.cLonginCancel(mContext);
        if (imm != null) {
            // The hide call uses the window token of the current focus, so it relies on some view
            // having focus.
            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        exitApp();
    }

    @Override
    public void onRegister() {
        AnalyticAgent.cLogingRegister(mContext);
        Intent registerIntent = new Intent(mContext, FragmentRootActivity.class);
        // Registration is not a native screen: FragmentRootActivity shows the register page in its
        // general web fragment.
        registerIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        registerIntent.putExtra("url", REGISTER_URL);
        startActivity(registerIntent);
    }

    @Override
    public void onSuccess(HttpRequest request, ResponseBean<LoginBean> response) {
        dismissProgressDialog();
        if (response != null) {
            onRequestCallbackSuc(response, mUserName);
        } else {
            onFailure(request, null);
        }
    }

    @Override
    public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
        // login() saved the name and password before the request, so they are removed here to
        // avoid keeping credentials that did not work.
        UserModel.clearLoginInfo();// 登录失败，删除已保存的用户信息
        AnalyticAgent.cLoging(mContext, "", "", false);

        dismissProgressDialog();
        CustomToast.showToastFail(mContext,
                mContext.getString(R.string.login_business_request_failed));
    }

    /**
     * Kept from login() so the callback can pass the name on to onRequestCallbackSuc.
     */
    private String mUserName;

    private void login(String name, String password) {
        mUserName = name;
        showProgressDialog("正在登录，请稍候...");
        // Saved before the request completes; onFailure clears them again.
        UserModel.saveUserName(name, password);
        UserModel.requestLogin(mContext, name, password, this);
    }

    /**
     * 登录成功回调
     */
    public void onRequestCallbackSuc(ResponseBean<LoginBean> response, String userName) {
        if (mContext != null) {
            // Keeps the keyboard hidden whether the login succeeded or not.
            mContext.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (response != null && response.isSuccess()) {
            LoginBean loginBean = response.result;
            if (loginBean != null) {
                // 登录成功
                // 用户信息统计
                AnalyticAgent.cLoging(mContext, loginBean.getUserid() + "", loginBean.getDealerid() + "", false);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", loginBean.getUsername() + "-" + loginBean.getUserid());

                // The default province and city ids are used unless stored location info exists;
                // both then come from that same geo object.
                long provId = UsedCarConstants.SELECT_PROVINCE_DEFAULT;
                long cityId = UsedCarConstants.SELECT_CITY_DEFAULT;
                if (AppConfigUtil.getLocationGeoInfo() != null) {
                    provId = AppConfigUtil.getLocationGeoInfo().getPI();
                    cityId = AppConfigUtil.getLocationGeoInfo().getCI();
                }

                // The province entry is added only when the id resolves to a ProvinceBean, so the
                // map may lack it; city is always put, even if the lookup returns null.
                ProvinceBean provinceBean = CityModel.getProvinceById(provId);
                if (provinceBean != null) {
                    map.put("province", provinceBean.getPN());
                }
                map.put("city", CityModel.getProvinceAndCityName(cityId));
                map.put("shop", loginBean.getUsername());
                MobclickAgent.onEvent(mContext, UmengConstants.LoginAction, map);
                // "0" means the password must be changed. The update screen gets the trimmed plain
                // text still in the field, not the encoded value, and this activity is not
                // finished in that branch.
                if ("0".equals(loginBean.getIslogin())) {
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.UPDATE_PASSWORD);
                    intent.putExtra("initPassword", mLoginBusinessView.getPassWord());
                    startActivity(intent);
                } else {
                    if (mSource == Source.LAUNCH || mSource == Source.CHANGE_PASS
                            || mSource == Source.EXIT) {
                        Intent intent = new Intent(mContext, MainTabActivity.class);
                        intent.putExtra("initPage", "home");
                        intent.putExtra("scheme", getIntent().getStringExtra("scheme"));
                        startActivity(intent);
                    }
                    // Reached on every success that needs no password reset, whatever the Source.
                    finishActivity();
                }
            }
        } else {
            // 登录失败
            if (response.returncode == UserModel.LOGIN_STATE_UPDATE_APP) {
                checkUpdate();
            } else if (response.returncode == UserModel.LOGIN_STATE_GOTO_CSY) {
                showGotoCSYDialog();
                return;
            }
            showToast(response.message);
        }
    }

    private void showGotoCSYDialog() {
        // Not cancelable, and its single button opens the download page in the in-app web fragment
        // rather than an external browser.
        new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示")
                .setMessage("您已开通车智赢+，感谢您一直以来对车智赢的支持")
                .setNegativeButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent registerIntent = new Intent(mContext, FragmentRootActivity.class);
                        registerIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                        registerIntent.putExtra("url", "https://appdownload.dealer.example/usedcar/");
                        mContext.startActivity(registerIntent);
                    }
                }).create().show();
    }
}
