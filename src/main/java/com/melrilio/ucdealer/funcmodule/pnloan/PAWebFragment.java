/*
 * Shows the loan application in a general web page and asks for camera permission so the page can
 * upload photos. It closes itself when a successful BaseEvent arrives on the EventBus, such as the
 * one PALoanWebFragment posts. onResume registers with the bus and reloads the page when its
 * address is the step-04 page. onDestroy unregisters.
 */
package com.melrilio.ucdealer.funcmodule.pnloan;

import android.text.TextUtils;

import com.calbedor.ahkit.bean.event.BaseEvent;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;

import de.greenrobot.event.EventBus;

/**
 * @desc 贷款H5申请
 */

public class PAWebFragment extends GeneralWebFragment {

    @Override
    protected void initData() {
        super.initData();
        //开启摄像头权限：页面上传照片需要
        PermissionsCheckerUtil.requestCameraPermission(this, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                // On denial the page still loads; the user is only shown a toast.
                showToast("\u9875\u9762\u4e0a\u4f20\u7167\u7247\u65f6\u9700\u8981\u7528\u5230\u62cd\u7167\u6743\u9650\uff0c\u5982\u4e0d\u8fdb\u884c\u6388\u6743\u53ef\u80fd\u5bfc\u81f4\u62cd\u7167\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\uff01");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the page, but unregistering happens only in onDestroy.
        // The check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshPage();//当前为step-04页面时刷新
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackClick() {
        // After the parent's back handling, the whole activity is closed.
        super.onBackClick();
        finishActivity();
    }

    /**
     * EventBus delivers any posted object here on the main thread, so the instanceof check narrows
     * it to BaseEvent. An unsuccessful event leaves the page open.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof BaseEvent) {//申请结束，关闭当前页面
            BaseEvent baseEvent = (BaseEvent) object;
            if (baseEvent.isSuccess()) {
                finishActivity();
            }
        }

    }

    /**
     * 刷新H5页面（当前加载地址为step-04页面时）
     */
    private void refreshPage() {
        // Example: a mLoadUrl ending in /loan/step-04.html reloads on every resume. An empty or
        // null address skips the reload.
        if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl.contains("step-04.html")) {
            mWebContent.reload();
        }
    }
}
