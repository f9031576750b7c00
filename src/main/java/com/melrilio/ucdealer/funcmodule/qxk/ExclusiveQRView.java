/*
 * Inflates the QR screen's layout and wires its title bar, forwarding the back button and the
 * right share icon to the controller interface, while setImageView puts the composed poster into
 * the single image view. The controller is the activity that created this view, and both clicks
 * are ignored when it is null.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class ExclusiveQRView extends BaseView {
    private final ExclusiveQRInterface mController;
    private ImageView mImageView;

    /**
     * The constructor already inflates the layout and runs initView, so the image view and title
     * bar exist as soon as it returns.
     */
    public ExclusiveQRView(Context context, ExclusiveQRInterface controller) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_exclusive_qr, null);
        mController = controller;
        initView();
    }

    @Override
    public void initView() {
        mImageView = (ImageView) findView(R.id.iv);
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        initTopBar();
    }

    private void initTopBar() {
        mTitleBar.setTitleText("专属二维码");
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController != null) {
                    mController.onBackClick();
                }
            }
        });
        // The share action sits in the title bar's second right-hand icon slot.
        mTitleBar.setRight2Icon(R.drawable.navbar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController != null) {
                    mController.share();
                }
            }
        });
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * @return rootView view
     */
    @Override
    protected View getRootView() {
        return rootView;
    }

    /**
     * Callbacks the hosting screen implements for the two title bar actions.
     */
    public interface ExclusiveQRInterface {
        /**
         * 分享
         */
        void share();

        /**
         * 点击事件 返回
         */
        void onBackClick();
    }
}
