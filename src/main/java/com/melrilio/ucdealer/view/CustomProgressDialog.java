/*
 * A progress dialog with a spinning icon, a text line and an optional close button. Its views
 * exist only after onCreate, so setIcon and setContent store their values in the pending fields
 * and apply them to the views when these exist. onCreate then replays the stored values. A tap on
 * the close button or on the background only calls the listener; the dialog does not close itself.
 */
package com.melrilio.ucdealer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

/**
 * 自定义进度条
 */
public class CustomProgressDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private ImageButton mIbtnClose;
    private ImageView mIVRefresh;
    private TextView mTVContent;
    private RelativeLayout mrLParent;
    /**
     * Values kept so that onCreate can apply them to views that were created after the setters
     * ran.
     */
    private String mPendingContent;
    /**
     * Set once setIcon has run; if it is false, onCreate leaves the icon as the layout draws it.
     */
    private boolean mPendingIcon;
    private boolean mPendingRefresh;
    private int mPendingResId;

    public interface DialogListener {
        public void closeRequest();
    }

    /**
     * Called from onClick; a null value makes both taps do nothing.
     */
    private DialogListener mCloseListener;

    public CustomProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        mIbtnClose = (ImageButton) findViewById(R.id.dialog_ibtn_close_progress);
        mIVRefresh = (ImageView) findViewById(R.id.dialog_iv_refresh_progress);
        mTVContent = (TextView) findViewById(R.id.dialog_tv_content_progress);
        mrLParent = (RelativeLayout) findViewById(R.id.home_flayout_main);
        mIbtnClose.setOnClickListener(this);
        mrLParent.setOnClickListener(this);
        // Replays the stored icon and text. The button visibility from hasClose is not stored, so
        // it stays as the layout defines it.
        if (mPendingIcon) {
            setIcon(mPendingRefresh, mPendingResId);
        }
        setContent(mPendingContent);
    }

    /**
     * The context must be an Activity, because of the cast. If that Activity is finishing, the
     * dialog is not shown but is still set up and returned. When it is shown, the views exist
     * already, so the setters below act on them directly.
     */
    public static CustomProgressDialog showDialog1(Context context, String content) {
        CustomProgressDialog progressDialog = new CustomProgressDialog(context, R.style.dialog_progress_style);
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setCancelable(false);
        progressDialog.setIcon(true, 0);
        progressDialog.setContent(content);
        progressDialog.hasClose(false, null);
        return progressDialog;
    }

    /**
     * Not shown yet, so the views are still null. setIcon and setContent keep their values for
     * onCreate, and only the null listener is stored by hasClose.
     */
    public static CustomProgressDialog getDialog1(Context context, String content) {
        CustomProgressDialog progressDialog = new CustomProgressDialog(context, R.style.dialog_progress_style);
        progressDialog.setCancelable(true);
        progressDialog.setIcon(true, 0);
        progressDialog.setContent(content);
        progressDialog.hasClose(false, null);
        return progressDialog;
    }

    /**
     * 刷新正在刷新的图标
     *
     * @param isRefresh 是否开启动画
     * @param resId     默认图标
     */
    public void setIcon(boolean isRefresh, int resId) {
        mPendingIcon = true;
        mPendingRefresh = isRefresh;
        mPendingResId = resId;
        if (mIVRefresh != null) {
            if (isRefresh) {
                mIVRefresh.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.home_refresh_rotate));
            } else {
                mIVRefresh.clearAnimation();
            }

            if (resId == 0) {
                mIVRefresh.setBackgroundResource(R.drawable.public_popup_refresh_icon);
            } else {
                mIVRefresh.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Null or empty text is stored but leaves the current label as it is.
     */
    public void setContent(String content) {
        mPendingContent = content;
        if (mTVContent != null && content != null && content.length() != 0) {
            mTVContent.setText(content);
        }
    }

    /**
     * The listener is always replaced. The visibility change applies only when the button already
     * exists.
     */
    public void hasClose(boolean flag, DialogListener listener) {
        mCloseListener = listener;
        if (flag) {
            if (mIbtnClose != null) {
                mIbtnClose.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIbtnClose != null) {
                mIbtnClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both targets call the same listener and do not close the dialog, so the listener must
     * dismiss it if needed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ibtn_close_progress) {
            if (mCloseListener != null) {
                mCloseListener.closeRequest();
            }
        }

        if (v.getId() == R.id.home_flayout_main) {
            if (mCloseListener != null) {
                mCloseListener.closeRequest();
            }
        }
    }
}
