/*
 * Inflates the home layout, keeps the QR icon and the content frame, and forwards taps on the icon
 * to the HomeViewInterface callback. The hosting fragment embeds its web page in the frame
 * returned by getContentLayout.
 */
package com.melrilio.ucdealer.funcmodule.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class HomeView extends BaseView{

    private ImageView mQRcodeImg;
    private FrameLayout mContentLaout;

    private HomeViewInterface mHomeViewInterface;

    public HomeView(Context context, HomeViewInterface mHomeViewInterface){

        this.mContext = context;
        this.mHomeViewInterface = mHomeViewInterface;
        // Inflated with no parent, so the caller decides where the root view is attached.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.home_main, null);

        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {

        mQRcodeImg = (ImageView) findView(R.id.home_QRcode_img);
        mContentLaout = (FrameLayout) findView(R.id.home_content_layout);

        initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){

            case R.id.home_QRcode_img:
                // A null callback makes the tap a no-op rather than a crash.
                if (mHomeViewInterface != null)
                    mHomeViewInterface.scanQRcodeLogin();
                break;

        }

    }

    private void initListener() {

        // Routes taps on the QR image to onClick above.
        setOnClickListener(mQRcodeImg);
    }

    public View getContentLayout(){
        return mContentLaout;
    }

    /**
     * Implemented by HomeFragment, which answers the tap with permission checks and the scan.
     */
    public interface HomeViewInterface{

        public void scanQRcodeLogin();

    }


}
