/*
 * Shows the usage licence agreement from a bundled HTML asset in a WebView and lets the user
 * accept it. Tapping the title bar's agree button sets RESULT_OK on the hosting activity and
 * closes it, so the caller learns of acceptance through its activity result. Leaving by any other
 * route sets no result in this code.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;

public class RegisterProtocolFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_protocol, null);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle();
        WebView webview = (WebView) mRoot.findViewById(R.id.protocol_wv_main);
        WebSettings webSettings = webview.getSettings();
        // The page is read fresh from the asset each time, and the WebView keeps no passwords or
        // form data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webview.loadUrl("file:///android_asset/protocol.html");
    }

    private void setTitle() {
        mTvTitle.setText("使用许可协议");
        mBtRight2.setText("同意");
        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        });
    }
}
