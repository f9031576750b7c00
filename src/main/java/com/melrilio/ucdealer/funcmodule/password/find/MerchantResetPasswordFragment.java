/*
 * Drives the last step of a merchant password reset. It reads the phone number, verification code
 * and dealer id from the hosting activity's intent, shows MerchantResetPasswordView and reacts to
 * its submit and give-up callbacks. On submit it checks the two typed passwords in a fixed order,
 * then sends the encoded new password through MerchantResetPasswordModel while a progress dialog
 * is open. The shared progressDialog field is created in resetPassword and dismissed on each
 * callback path, so those callbacks need resetPassword to have run first. A zero return code shows
 * a confirmation that closes the activity after one second.
 */
package com.melrilio.ucdealer.funcmodule.password.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the view's callback interface, so the title-bar and keyboard actions in the view end
 * up in resetPsw or giveUpResetPsw here.
 */
public class MerchantResetPasswordFragment extends BaseFragment implements MerchantResetPasswordView.MerchantResetPasswordViewInterface {

    /**
     * Values carried over from the previous step in the activity intent and sent with the request;
     * dealerid is -1 when the extra is absent.
     */
    private String phoneNumber;
    private String vCode;
    private int dealerid;
    /**
     * Main-thread handler used only to close the success dialog after a delay.
     */
    private Handler delayHandler;
    private MerchantResetPasswordView mMerchantResetPasswordView;
    protected Intent mIntent;
    /**
     * Cached in initData and used by submit; giveUpResetPsw fetches its own instance.
     */
    private InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData reads the edit texts from this view, so mMerchantResetPasswordView has to be
        // set here first.
        mMerchantResetPasswordView = new MerchantResetPasswordView(mContext, this);
        return mMerchantResetPasswordView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();
        delayHandler = new Handler();

        Intent intent = getActivity().getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        vCode = intent.getStringExtra("vCode");
        dealerid = intent.getIntExtra("dealerid", -1);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Records a page-view analytics event through Umeng's MobclickAgent.
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistration);

        //自动弹出输入法
        final Timer timer = new Timer();
        // One-shot task: after 300 ms it cancels its own Timer so nothing else is scheduled on it,
        // then asks the input method to show the keyboard for the new-password field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mMerchantResetPasswordView.getEt_new_pw(), 0);
            }

        }, 300);
        // Both fields go through changeInputType, which changes nothing unless the device model
        // matches.
        changeInputType(mMerchantResetPasswordView.getEt_new_pw());
        changeInputType(mMerchantResetPasswordView.getEt_sure_pw());
    }

    /**
     * Reached from the title bar's complete button and from the done key on the confirm field.
     */
    @Override
    public void resetPsw() {
        submit();
    }

    /**
     * Hides the keyboard through the root view's window token, then finishes the hosting activity.
     */
    @Override
    public void giveUpResetPsw() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMerchantResetPasswordView.getRootView().getWindowToken(), 0);
        finishActivity();
    }

    /**
     * Checks stop at the first failure, in this order: empty new password, empty confirmation,
     * mismatch, StringCheckUtil format, network; resetPassword runs only when all pass. Example:
     * "abc123" and "abc124" fail the mismatch check and focus moves to the confirm field.
     */
    private void submit() {
        // With no focused view the keyboard-hiding step is skipped.
        View focusView = mContext.getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_businessregistration_submit);
        String pw_new = mMerchantResetPasswordView.getPasswordNew();
        String pw_sure = mMerchantResetPasswordView.getPasswordSure();

        if (TextUtils.isEmpty(pw_new)) {
            mMerchantResetPasswordView.getFocusOfEt_new_pw();
            CustomToast.showToastFail(mContext, "请填写密码，长度为6-25位（由字母、数字或字符组成），且不要与用户名相同");
        } else if (TextUtils.isEmpty(pw_sure)) {
            mMerchantResetPasswordView.getFocusOfEt_sur_pw();
            CustomToast.showToastFail(mContext, getResources().getString(R.string.refer_sure_password));
        } else if (!pw_new.equals(pw_sure)) {
            mMerchantResetPasswordView.getFocusOfEt_sur_pw();
            CustomToast.showToastFail(mContext, "两次密码不一致，请重新输入");
        } else if (!StringCheckUtil.passwordVerify(pw_new)) {
            showToast("密码应为6-25个字符");
        } else if (ConnUtil.isNetworkAvailable(mContext)) {
            resetPassword();
        } else {
            CustomToast.showToastFail(mContext, mContext.getString(R.string.merchantregit_error_tips));
        }
    }

    /**
     * Created per request in resetPassword; the callbacks below dismiss it, so they require that
     * call to have set it.
     */
    private CustomProgressDialog progressDialog;
    //重置密码接口回调
    private BaseModel.OnModelRequestCallback resetPasswordCallback = new BaseModel.OnModelRequestCallback<ResponseBean>() {

        @Override
        public void onSuccess(HttpRequest request, ResponseBean result) {
            setResetPasswordCallbackSuc(request, result);
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError e) {
            progressDialog.dismiss();
            CustomToast.showToastFail(mContext, getResources().getString(R.string.merchant_register_request_failed_tips));
        }
    };

    //重置密码求情回调项处理
    private void setResetPasswordCallbackSuc(HttpRequest request, ResponseBean result) {
        progressDialog.dismiss();

        if (result != null && result.returncode == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("重置成功");
            final Dialog dialog = builder.create();
            dialog.show();

            // After 1000 ms the confirmation is dismissed and the activity finished.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    finishActivity();
                }
            }, 1000);

        } else if (result != null) {
            if (ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext, result.message);
            } else {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            }
        } else {
            if (resetPasswordCallback != null) {
                resetPasswordCallback.onFailure(request, null);
            }
        }
    }

    /**
     * Opens the progress dialog, encodes the new password and sends the request; the answer
     * returns through resetPasswordCallback.
     */
    private void resetPassword() {
        progressDialog = CustomProgressDialog.showDialog1(
                mContext, getResources().getString(R.string.refer_modify_watting));
        // The close control makes the dialog cancelable, then closeCurConn dismisses it and closes
        // the current connection.
        progressDialog.hasClose(true, new CustomProgressDialog.DialogListener() {
            @Override
            public void closeRequest() {
                progressDialog.setCancelable(true);
                closeCurConn(progressDialog);
            }

        });
        // Read again from the view; submit calls this right after checking it, so it is the same
        // trimmed value.
        String password = mMerchantResetPasswordView.getPasswordNew();
        // SecurityUtil hashes it with MD5 and then applies 3DES before it is sent.
        password = SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password));
        MerchantResetPasswordModel.resetPassword(mContext, phoneNumber, vCode, dealerid, password, resetPasswordCallback);
    }

    /**
     * Dismisses the dialog only when it is non-null; the connection is closed through
     * ConnHTTPRequest in both cases.
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        if (dialogs != null) {
            dialogs.dismiss();
        }
        ConnHTTPRequest.closeConn();
    }

    /**
     * Only when PhoneInfoUtil reports the model "GT-S5830i" (case ignored) is the field switched
     * to plain TYPE_CLASS_TEXT; a null or other model leaves the layout's input type.
     */
    private void changeInputType(EditText et) {
        String model = PhoneInfoUtil.getPhoneModel();
        if (model != null && model.equalsIgnoreCase("GT-S5830i")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
