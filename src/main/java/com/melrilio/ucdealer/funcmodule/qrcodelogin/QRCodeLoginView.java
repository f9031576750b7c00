/*
 * Builds the QR login screen from R.layout.qrcode_login and forwards user actions to the
 * QRCodeLoginViewInterface it is given. The title bar's left button, labelled close, calls onBack,
 * and the commit button, registered through BaseView's setOnClickListener, reaches onClick, which
 * calls commit. The fragment calls setLoginResult after each check and each failed login to switch
 * the image, hint text and button label between the login prompt and the failure state.
 */
package com.melrilio.ucdealer.funcmodule.qrcodelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

/**
 * 二维码登录
 **/
public class QRCodeLoginView extends BaseView {
    private TextView mTextHint;
    private Button mBtnCommit;
    private ImageView mImgHint;
    private QRCodeLoginViewInterface mQrCodeLoginViewInterface;

    public QRCodeLoginView(Context context, QRCodeLoginViewInterface qrCodeLoginViewInterface) {
        this.mContext = context;
        this.rootView = LayoutInflater.from(this.mContext).inflate(R.layout.qrcode_login, null);
        this.mQrCodeLoginViewInterface = qrCodeLoginViewInterface;
        // initView runs last, after rootView and the interface are assigned, since the views it
        // looks up belong to that inflated layout.
        initView();
    }

    @Override
    protected View getRootView() {
        return this.rootView;
    }

    @Override
    protected void initView() {
        initTitle();
        mImgHint = (ImageView) findView(R.id.qrcode_login_hint_img);
        mTextHint = (TextView) findView(R.id.qrcode_login_hint_text);
        mBtnCommit = (Button) findView(R.id.qrcode_login_commit);
        initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qrcode_login_commit:
                // Both callbacks are null-checked, so a view built with no interface ignores taps.
                if (mQrCodeLoginViewInterface != null) {
                    mQrCodeLoginViewInterface.commit();
                }
                break;
        }
    }

    private void initTitle() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mTitleBar.getTvTitle().setText(R.string.qrcode_login_title);
        // The left title button is made visible and relabelled to act as the close action.
        mTitleBar.getLeft1().setVisibility(View.VISIBLE);
        mTitleBar.getLeft1().setText(R.string.close);
        mTitleBar.getLeft1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQrCodeLoginViewInterface != null) {
                    mQrCodeLoginViewInterface.onBack();
                }
            }
        });
    }

    private void initListener() {
        setOnClickListener(mBtnCommit);
    }

    /**
     * 扫描/登录不同结果操作
     */
    public void setLoginResult(boolean isSuc) {
        // Success shows the login prompt with a login button; failure shows the fail image and
        // relabels the button for rescanning, matching what commit will do next.
        if (isSuc) {
            mImgHint.setImageResource(R.drawable.qrlogin_hint);
            mTextHint.setText(R.string.qrcode_login_hint);
            mBtnCommit.setText(R.string.qrcode_login_commit);

        } else {
            mImgHint.setImageResource(R.drawable.qrlogin_fail);
            mTextHint.setText(R.string.qrcode_login_fail);
            mBtnCommit.setText(R.string.qrcode_login_rescan);
        }
    }

    /**
     * Implemented by the fragment; commit answers the main button and onBack the close button.
     */
    public interface QRCodeLoginViewInterface {
        void commit();

        void onBack();
    }
}
