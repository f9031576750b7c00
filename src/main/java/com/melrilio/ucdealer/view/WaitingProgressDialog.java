package com.melrilio.ucdealer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

/**
 * One waiting dialog (a spinner and a message) for a screen that waits on a request: showProgress
 * shows it, dismissProgress hides it. getInstance keeps one dialog for one context and makes a new
 * one when asked for another context.
 */
public class WaitingProgressDialog {

    private static WaitingProgressDialog sInstance;

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTvMessage;

    private WaitingProgressDialog(Context context) {
        mContext = context;
    }

    public static synchronized WaitingProgressDialog getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) {
                sInstance.dismissProgress();
            }
            sInstance = new WaitingProgressDialog(context);
        }
        return sInstance;
    }

    /**
     * Shows the dialog with message, or changes the message of the dialog already shown. Nothing
     * is shown for an activity that is finishing.
     */
    public void showProgress(String message) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog_progress_style);
            mDialog.setContentView(R.layout.waiting_progress_dialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mTvMessage = (TextView) mDialog.findViewById(R.id.waiting_progress_message);
        }
        mTvMessage.setText(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        synchronized (WaitingProgressDialog.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
