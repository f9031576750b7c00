/*
 * Runs the confirm screen for logging in elsewhere by scanning a QR code: the scanned text is
 * parsed for two query parameters, the server checks them, and a second request confirms the
 * login. Control goes from the activity intent or a fresh scan into parseUrl, then checkQRCode,
 * whose callback calls scanResult. The view's button then calls commit, which either logs in
 * through starteLogin and loginResult or starts a new scan. The isCheckResult flag is shared by
 * these paths and decides what the button and the back key do, and network errors open one reused
 * retry dialog.
 */
package com.melrilio.ucdealer.funcmodule.qrcodelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.google.zxing.client.android.CaptureActivity;

import java.net.URLDecoder;

/**
 * 二维码登录
 **/
public class QRCodeLoginFragment extends BaseFragment implements QRCodeLoginView.QRCodeLoginViewInterface {
    /**
     * Values stored in mNetErrorType; a check error retries with a new scan, a login error retries
     * the login request.
     */
    private final int NEWERROR_QRCHECK = 1;//二维码认证时提示
    private final int NEWERROR_LOGIN = 2;//扫码登录时提示
    private QRCodeLoginView mQrCodeLoginView;
    private static final int REQUEST_CODE_SCAN = 10000;
    public static final String SCAN_RESULT_BITMAP = "codedBitmap";
    public static final String SCAN_RESULT_CONTENT = "codedContent";
    /**
     * Filled from the scanned URL's clid and c parameters and sent unchanged to both server
     * requests.
     */
    private String clid;
    private String code;
    private AlertDialog mAlertDialog = null;
    private int mNetErrorType;//网络错误对话框重试时执行的操作类型

    /**
     * True only after a successful check and until a failed login clears it; commit logs in when
     * true and rescans when false.
     */
    private boolean isCheckResult = false;//是否扫码成功

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mQrCodeLoginView = new QRCodeLoginView(mContext, this);
        return mQrCodeLoginView.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity is started with the scanned text, so the first check needs no scan
        // here; the check runs whatever parseUrl returns.
        parseUrl(getActivity().getIntent().getStringExtra(SCAN_RESULT_CONTENT));
        checkQRCode();
    }

    @Override
    public void commit() {
        // After a failed login isCheckResult is false again, so the same button starts a new scan
        // instead of retrying the login.
        if (isCheckResult) {
            starteLogin();
        } else {
            AnalyticAgent.cScanAgain(mContext);
            starteScan();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Only leaving without a successful check is reported to analytics.
        if (!isCheckResult) {
            AnalyticAgent.cScanFailClose(mContext);
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or another request code leaves state and screen unchanged; an
        // unparsable result sends no check.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            boolean isSuc = parseUrl(data.getStringExtra(SCAN_RESULT_CONTENT));
            if (isSuc) {
                checkQRCode();
            }
        }
    }

    private void scanResult(boolean isSuc, String message) {
        isCheckResult = isSuc;
        mQrCodeLoginView.setLoginResult(isSuc);
        // A failure with no server message is treated as a network error and offers the retry
        // dialog; a server message is shown as a toast instead.
        if (!isSuc) {
            if (TextUtils.isEmpty(message)) {
                showDialogNetError(NEWERROR_QRCHECK);
            } else {
                showToast(message);
            }

        }
    }

    private void loginResult(boolean isSuc, String message) {
        // Clearing the flag on failure makes the next commit rescan.
        isCheckResult = isSuc;
        loginAnalyticAgent(isSuc);
        // On success the activity closes, so the view is not updated.
        if (isSuc) {
            showToast(getString(R.string.qrcode_login_suc));
            finishActivity();
        } else {
            mQrCodeLoginView.setLoginResult(isSuc);
            if (TextUtils.isEmpty(message)) {
                showDialogNetError(NEWERROR_LOGIN);
            } else {
                showToast(message);
            }

        }
    }

    private void starteScan() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        // Title and hint strings for the scan screen; its result comes back to onActivityResult
        // under REQUEST_CODE_SCAN.
        intent.putExtra("title", mContext.getString(R.string.qrcode_scan_title));
        intent.putExtra("scan_hint", mContext.getString(R.string.qrcode_scan_hint));
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    private void starteLogin() {
        // Both callbacks dismiss this progress dialog before handling the result.
        showProgressDialog(getString(R.string.qrcode_login_dialog_msg));
        QRCodeLoginModel.loginQRCode(mContext, clid, code, mLoginCallback);
    }

    private void checkQRCode() {
        showProgressDialog(getString(R.string.qrcode_scan_dialog_msg));
        QRCodeLoginModel.checkQRCode(mContext, clid, code, mCheckQRCodeCallback);
    }


    /**
     * 解析url带回来的参数值
     */
    private boolean parseUrl(String result) {
        boolean isSuc = false;// 是否解析成功
        // Any exception from parsing or decoding is caught and reported as false. For example
        // "…?clid=12&c=ab" sets clid to "12" and code to "ab" and returns true.
        if (!TextUtils.isEmpty(result)) {
            Uri uri = Uri.parse(result);
            try {
                clid = URLDecoder.decode(uri.getQueryParameter("clid"), "UTF-8");
                code = URLDecoder.decode(uri.getQueryParameter("c"), "UTF-8");
                isSuc = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuc;
    }

    private void showDialogNetError(final int type) {
        // The type is kept in a field rather than captured because the dialog and its retry
        // listener are built once and reused; the listener reads the type of the latest error.
        mNetErrorType = type;
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setMessage(R.string.qrcode_net_error)
                    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mNetErrorType == NEWERROR_LOGIN) {
                                starteLogin();
                            } else if (mNetErrorType == NEWERROR_QRCHECK) {
                                // A failed check retries by scanning again rather than resending
                                // the same code.
                                starteScan();
                            }
                        }
                    });
            mAlertDialog = builder.create();
            // Requested before the first show, as a window feature must be set before the dialog's
            // content is created.
            mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mAlertDialog.show();
    }

    private void loginAnalyticAgent(boolean isSuc) {
        if (isSuc) {
            // Reported as 1 for success and 0 for failure.
            AnalyticAgent.cScanLoginConfirm(mContext,1);
        } else {
            AnalyticAgent.cScanLoginConfirm(mContext,0);
        }
    }

    private BaseModel.OnModelRequestCallback mLoginCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest httpRequest, ResponseBean responseBean) {
            dismissProgressDialog();
            // A missing body is handled like a network failure, so the retry dialog appears.
            if (responseBean != null) {
                if (responseBean.isSuccess()) {
                    loginResult(true, null);

                } else {
                    // An unsuccessful response passes the server message; if it is empty the retry
                    // dialog is shown instead of a toast.
                    loginResult(false, responseBean.message);
                }

            } else {
                loginResult(false, null);
            }
        }

        @Override
        public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {
            dismissProgressDialog();
            loginResult(false, null);
        }
    };
    /**
     * Mirrors mLoginCallback but reports through scanResult, so failures keep the screen open in
     * its rescan state.
     */
    private BaseModel.OnModelRequestCallback mCheckQRCodeCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest httpRequest, ResponseBean responseBean) {
            dismissProgressDialog();
            if (responseBean != null) {
                if (responseBean.isSuccess()) {
                    scanResult(true, null);
                } else {
                    scanResult(false, responseBean.message);
                }
            } else {
                scanResult(false, null);
            }
        }

        @Override
        public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {
            dismissProgressDialog();
            scanResult(false, null);

        }
    };
}
