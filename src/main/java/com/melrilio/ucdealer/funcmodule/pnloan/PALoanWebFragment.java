/*
 * Loads the loan application H5 page and listens for the page to call applyCallback through the
 * JavaScript bridge. When that happens, it posts a successful BaseEvent and closes the activity.
 * initData binds the method before loadUrl, so the handler already exists when the page runs.
 */
package com.melrilio.ucdealer.funcmodule.pnloan;

import com.calbedor.ahkit.bean.event.BaseEvent;
import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.publishcar.input.BaseInputControlWebFragment;

import de.greenrobot.event.EventBus;

/**
 * @desc 申请贷款（H5页面）
 */

public class PALoanWebFragment extends BaseInputControlWebFragment {
    private String URL = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V153 + "/loan/apply.html";

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void initData() {
        super.initData();
        binApplyCallbackJs();
        mWebContent.loadUrl(URL);
    }

    /**
     * js方法，贷款申请结束后回调
     */
    private void binApplyCallbackJs() {
        mJsb.bindMethod("applyCallback", new JavascriptBridge.Method() {
            @Override
            public void execute(Object o, JavascriptBridge.Callback callback) {
                // The event carries only a success flag. PAWebFragment's onEventMainThread closes
                // its own page when it receives a successful BaseEvent.
                BaseEvent baseEvent = new BaseEvent();
                baseEvent.setSuccess(true);
                EventBus.getDefault().post(baseEvent);
                // The page's argument and bridge callback are not used here. The activity is
                // closed only after the event has been posted.
                finishActivity();
            }
        });
    }

}
