/*
 * Web-based home page with the title bar hidden and pull-down refresh on. It reloads on two
 * triggers: an ACTION_RELOAD broadcast, and resuming after userChange() reports a different user.
 * The receiver is registered on mContext in initView and unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package com.melrilio.ucdealer.funcmodule.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.funcmodule.APIHelper;

/**
 * 首页
 */

public class HomeWebFragment extends WebFragment {

    /**
     * Any component can send a broadcast with this action to force the home page to reload.
     */
    public static String ACTION_RELOAD = "com.melrilio.ucdealer.home.reload";

    private final String URL = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V170 + "/home/index.html";

    @Override
    protected void initView() {
        super.initView();
        mWebContent.setTitleBarVisibility(View.GONE);
        mWebContent.setIsOnDownRefresh(true);
        mWebContent.loadUrl(URL);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RELOAD);
        mContext.registerReceiver(mReceiver, intentFilter); // 监听页面刷新广播
    }


    @Override
    public void onResume() {
        super.onResume();

        // On resume, the page reloads only when userChange reports a user change, so an ordinary
        // return to this screen keeps the current page.
        if (userChange()) {
            //用户有更新
            mWebContent.reload();
        }

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction().equals(ACTION_RELOAD)) {
                // Guards against a broadcast arriving before the web view exists or after the
                // context is gone.
                if (mContext != null && mWebContent != null) {
                    mWebContent.reload();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
