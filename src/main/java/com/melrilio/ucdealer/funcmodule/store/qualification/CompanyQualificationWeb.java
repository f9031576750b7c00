/*
 * Hosts the company-certificate web page and runs its edit/submit flow from the title bar's right
 * button. initData registers the qualificationShowButtons bridge method and then loads the page;
 * when the page calls that method, mHandler makes the button visible. Each click sends a status
 * number to the page through qualificationNotify. A click while the button shows the edit text
 * switches the label to the submit text and sends 1, and a click while it shows the submit text
 * sends 2.
 */
package com.melrilio.ucdealer.funcmodule.store.qualification;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.publishcar.input.BaseInputControlWebFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司证件
 */
public class CompanyQualificationWeb extends BaseInputControlWebFragment {

    private final String URL = APIHelper.SERVER_APP_CHE168 + "/czy/web/v155/company/qualification.html";
    private String mEditStr = "编辑";
    private String mSubmitStr = "提交审核";

    /**
     * Bridge calls are passed through this handler, so the visibility change runs on the thread
     * whose Looper the handler was bound to when the fragment was built, whatever thread the
     * bridge calls from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBtRight1.setVisibility(View.VISIBLE);
        }
    };


    @Override
    protected void initView() {
        super.initView();

        mBtRight1 = mWebContent.getTitleBar().getRight1();
        mBtRight1.setText(mEditStr);
        mBtRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the state: comparing it with the two strings picks the status
                // to send, and any other text makes the click do nothing.
                if (mEditStr.equals(mBtRight1.getText())) {
                    mBtRight1.setText(mSubmitStr);
                    invokeJs(1);
                } else if (mSubmitStr.equals(mBtRight1.getText())) {
                    invokeJs(2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Binding before loadUrl registers the method before the page's scripts can call it.
        bindJs();
        // 加载web页
        mWebContent.loadUrl(URL);
    }

    private void bindJs() {
        if (mJsb != null) {
            mJsb.bindMethod("qualificationShowButtons", new JavascriptBridge.Method() {
                @Override
                public void execute(Object args, JavascriptBridge.Callback callback) {
                    mHandler.obtainMessage(0).sendToTarget();
                }
            });
        }
    }

    /**
     * 1：编辑状态
     * 2：提交审核
     */
    private void invokeJs(int status) {
        // With no bridge, the notification is dropped without any report.
        if (mJsb != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The page receives {"status": 1} or {"status": 2}; the reply callback ignores the
                // return value, and a JSON error is only logged, so nothing is sent.
                jsonObject.put("status", status);
                mJsb.invoke("qualificationNotify", jsonObject, new JavascriptBridge.Callback() {
                    @Override
                    public void execute(Object returnValue) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
