/*
 * Builds the login screen's view from the login_business layout and wraps the username and
 * password fields. It passes taps on the login button, the forget-password link and the register
 * link to a LoginBusinessViewInterface. The activity creates it, reads the trimmed field text
 * through the getters, and manages focus through its helper methods.
 */
package com.melrilio.ucdealer.funcmodule.user.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class LoginBusinessView extends BaseView {

    /**
     * Optional listener; each click checks it for null, so a view built without one simply ignores
     * taps.
     */
    private LoginBusinessViewInterface mLoginBusinessViewInterface;

    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private Button mBtnLogin;
    private TextView mRegisteredTv;
    private TextView forget_pass;

    public LoginBusinessView(Context context, LoginBusinessViewInterface loginBusinessViewInterface) {
        mContext = context;
        mLoginBusinessViewInterface = loginBusinessViewInterface;
        // Inflated with a null parent, so rootView has no parent until the activity passes it to
        // setContentView.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.login_business, null);
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    /**
     * Called from the constructor after rootView exists; findView looks up the ids there, so this
     * order must stay.
     */
    @Override
    protected void initView() {
        mUserNameEditText = (EditText) findView(R.id.username_content);
        mPasswordEditText = (EditText) findView(R.id.pass_content);
        mBtnLogin = (Button) findView(R.id.person_login_btn);
        forget_pass = (TextView) findView(R.id.forget_pass);
        mRegisteredTv = (TextView) findView(R.id.login_business_registered);
        setListener();
    }

    private void setListener() {
        // Only these three views get click listeners. onBack and onTelPersonCenter are never fired
        // from this view's onClick.
        setOnClickListener(mBtnLogin, forget_pass, mRegisteredTv);
    }

    public void editTextFocus() {
        // Focusable and focusable-in-touch-mode are both set before requestFocus, so the request
        // can succeed even in touch mode.
        mUserNameEditText.setFocusable(true);
        mUserNameEditText.setFocusableInTouchMode(true);
        mUserNameEditText.requestFocus();
    }

    public void clearEditTextFocus() {
        // The null checks allow the call before initView has bound the fields.
        if (mUserNameEditText != null) {
            mUserNameEditText.clearFocus();
        }
        if (mPasswordEditText != null) {
            mPasswordEditText.clearFocus();
        }
    }

    public EditText getEditTextUsername() {
        return mUserNameEditText;
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        // trim() removes outer spaces only, e.g. "  dealer01 " gives "dealer01"; inner spaces
        // stay.
        return mUserNameEditText.getText().toString().trim();
    }

    public String getPassWord() {
        // The password is trimmed too, so leading or trailing spaces typed as part of it are lost
        // before encoding.
        return mPasswordEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then routes by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_login_btn:// 个人登录
                if (mLoginBusinessViewInterface != null) {
                    mLoginBusinessViewInterface.onLoginPerson();
                }
                break;
            case R.id.forget_pass:// 忘记密码
                if (mLoginBusinessViewInterface != null) {
                    mLoginBusinessViewInterface.onPswForget();
                }
                break;
            case R.id.login_business_registered:// 注册
                if (mLoginBusinessViewInterface != null) {
                    mLoginBusinessViewInterface.onRegister();
                }
                break;
            default:
                break;
        }
    }

    public interface LoginBusinessViewInterface {

        public void onBack();

        public void onTelPersonCenter();

        public void onLoginPerson();

        public void onPswForget();

        public void onRegister();
    }
}
