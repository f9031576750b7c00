/*
 * Lets the logged-in user change their password. The title-bar "完成" button checks the three fields
 * in a fixed order, then hashes the old and new passwords with MD5 and encrypts them with 3DES
 * before sending them with the cached user id and key. A returncode of 0 clears the stored login,
 * opens the login screen with the CHANGE_PASS source and closes this screen. An optional
 * initial-password extra pre-fills and hides the old-password field, so the user only chooses a
 * new one.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordFragment extends BaseFragment {
    private EditText old_password, new_password, confirm_password;
    private long mUserId;
    private String mUserkey;
    /**
     * Obtained in initView and used by the click handler to hide the keyboard before sending.
     */
    private InputMethodManager imm;

    /**
     * When present and non-empty, this extra's value is used as the old password.
     */
    public static final String KEY_INIT_PASSWORD = "initPassword";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password, null);
    }

    @Override
    protected void initView() {
        imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mTvTitle.setText("修改密码");
        mBtRight2.setText("完成");
        mBtRight2.setOnClickListener(accomplishOnClickListener);
        mBtRight2.setVisibility(View.VISIBLE);

        old_password = (EditText) mRoot.findViewById(R.id.old_password);
        new_password = (EditText) mRoot.findViewById(R.id.new_password);
        confirm_password = (EditText) mRoot.findViewById(R.id.confirm_password);

        // The old-password field gets focus at once, and after 300 ms the one-shot timer cancels
        // itself and raises the soft keyboard on that field.
        old_password.setFocusable(true);
        old_password.setFocusableInTouchMode(true);
        old_password.requestFocus();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(old_password, 0);
            }
        }, 300);
    }

    @Override
    protected void initData() {
        // User id and key are read once here, and updatePassword sends these cached values.
        mUserId = UserModel.getUserId();
        mUserkey = UserModel.getUserKey();
        String oldPasw = getActivity().getIntent().getStringExtra(KEY_INIT_PASSWORD);
        // In the initial-password flow the old field is filled and hidden, so the
        // empty-old-password check in the click handler passes without user input.
        if(!TextUtils.isEmpty(oldPasw)){
            mTvTitle.setText("修改初始密码");
            old_password.setText(oldPasw);
            old_password.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener accomplishOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks run in order (old empty, new empty, confirm mismatch, format), and the
            // first failure shows a toast and stops. The first three also log an analytics event
            // whose "code" gives the reason, while a format failure only shows the toast.
            String old = old_password.getText().toString();
            String newPwd = new_password.getText().toString();
            String confirm = confirm_password.getText().toString();

            HashMap<String, String> map = new HashMap<>();

            if (old.equals("")) {
                showToast("请填写旧密码");
                map.put("code", "没有填写旧密码");
                MobclickAgent.onEvent(mContext,
                        UmengConstants.MinePasswordDone, map);
            } else if (newPwd.equals("")) {
                showToast("请填写密码，长度为6-25位（由字母、数字或字符组成），且不要与用户名相同");
                map.put("code", "没有填写新密码");
                MobclickAgent.onEvent(mContext,
                        UmengConstants.MinePasswordDone, map);
            } else if (!newPwd.equals(confirm)) {
                showToast("两次密码不一致，请重新输入");
                map.put("code", "新密码与确认密码不一致");
                MobclickAgent.onEvent(mContext,
                        UmengConstants.MinePasswordDone, map);
            } else if (!StringCheckUtil.passwordVerify(newPwd)) {
                showToast("密码应为6-25个字符");
            } else {
                // The same MD5-then-3DES transform is applied to both passwords, and only the
                // transformed values are passed to the request.
                old = SecurityUtil.encode3Des(SecurityUtil.encodeMD5(old));
                newPwd = SecurityUtil.encode3Des(SecurityUtil.encodeMD5(newPwd));
                imm.hideSoftInputFromWindow(
                        mContext.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                updatePassword(old, newPwd);
            }

        }
    };

    /**
     * Shows a progress dialog, which both callbacks dismiss. Success is a parsed response with
     * returncode 0; any other code shows the server message and logs it when the network is up,
     * and otherwise shows the connection-error toast. A response that cannot be parsed is routed
     * to onError(null) and gets the same connection-error toast.
     */
    private void updatePassword(String olderpwd, String newpwd) {
        showProgressDialog("修改密码中...");
        HttpRequest request = APIHelper.getInstance()
                .updateDealerPassword(mContext, mUserId, mUserkey, olderpwd, newpwd);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean resultBean = JsonParser.fromJson(response, BaseBean.class);
                if (resultBean != null && resultBean.returncode == 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("code", "成功");
                    // The stored login is cleared before the login screen opens, so the user has
                    // to sign in again after a successful change.
                    UserModel.clearLoginInfo();
                    MobclickAgent.onEvent(mContext,
                            UmengConstants.MinePasswordDone, map);
                    showToast("修改成功");
                    startActivity(new Intent(mContext, LoginBusinessActivity.class)
                            .putExtra("source", LoginBusinessActivity.Source.CHANGE_PASS));
                    finishActivity();
                } else if (resultBean != null) {
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToastFail(mContext, resultBean.message);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("code", resultBean.message);
                        MobclickAgent.onEvent(mContext,
                                UmengConstants.MinePasswordDone, map);

                    } else {
                        showToast(R.string.connect_error_toast);

                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dismissProgressDialog();
                showToast(R.string.connect_error_toast);
            }

        });
        // The listener is attached before start(), so every response reaches it.
        request.start();

    }

}
