/*
 * Bridges a web page to a native input dialog. initData registers the JavaScript methods
 * "showWidget" and "widgetNotify" and creates the InputFrameFragment that both of them drive.
 * Their payloads are posted to mHandler, so the dialog work runs on the thread that created this
 * fragment rather than on the bridge's calling thread. A "showWidget" payload becomes an
 * InputInteractiveBean that fills and shows the reused dialog. A "widgetNotify" payload carries a
 * status that either dismisses the dialog or shows its message as a hint. When a dialog button is
 * pressed, onInputResultCallback sends the collected result back to the page as "widgetCallback".
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.analytics.utils.JsonParser;
import com.melrilio.ucdealer.activity.WebFragment;

import org.json.JSONObject;

public class BaseInputControlWebFragment extends WebFragment implements InputFrameFragment.OnInputResultCallback {

    private final int WHAT_SHOW_WIDGET = 291;
    private final int WHAT_VERIFICATION = 292;
    private InputFrameFragment mInputFrameFragment;

    @Override
    protected void initData() {
        super.initData();
        bindShowWidgetJS();
        bindValidateNotifyJS();
        mInputFrameFragment = new InputFrameFragment();
        mInputFrameFragment.setOnInputResultCallback(this);
    }

    /**
     * The body is empty and super is not called, so neither this class nor WebFragment adds
     * anything to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The bean is handed to the dialog before the visibility check, so a dialog that is already
     * showing refreshes its contents in place. The dialog is shown only when it is not visible and
     * this fragment is resumed. The first time it is added under the tag "dialog"; after that the
     * added instance is shown again.
     */
    private void showInputDialog(InputInteractiveBean interactiveBean) {
        if (interactiveBean == null) return;
        if (mInputFrameFragment == null) return;
        mInputFrameFragment.setData(interactiveBean);
        if (mInputFrameFragment.isVisible() || !isResumed()) return;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        if (mInputFrameFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .show(mInputFrameFragment).commit();
        } else {
            fragmentManager.beginTransaction()
                    .add(mInputFrameFragment, "dialog").commit();
        }
    }

    //校验结果
    private void verificationResult(JSONObject jsonObject) {
        if (jsonObject == null) return;
        // A missing status defaults to -1, which matches neither branch. Status 0 closes the
        // dialog; status 1 shows the payload's "message" as a hint. Any other value is ignored.
        int state = jsonObject.optInt("status", -1);
        if (state == 0) {
            mInputFrameFragment.dismissAllowingStateLoss();
        } else if (state == 1) {
            if (mInputFrameFragment == null) return;
            mInputFrameFragment.showHint(jsonObject.optString("message"));
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_SHOW_WIDGET) {
                showInputDialog((InputInteractiveBean) msg.obj);
            } else if (msg.what == WHAT_VERIFICATION) {
                verificationResult((JSONObject) msg.obj);
            }
        }
    };

    private void bindShowWidgetJS() {
        mJsb.bindMethod("showWidget", new JavascriptBridge.Method() {
            @Override
            public void execute(Object msg, JavascriptBridge.Callback callback) {
                if (msg == null) {
                    return;
                }
                if (msg instanceof JSONObject) {
                    InputInteractiveBean interactiveBean = JsonParser.fromJson(msg.toString(), InputInteractiveBean.class);
                    if (interactiveBean != null) {
                        // Drops any show request still waiting in the queue, so a burst of calls
                        // displays only the latest bean. For example, if beans A and B arrive
                        // before the handler runs, only B is shown.
                        mHandler.removeMessages(WHAT_SHOW_WIDGET);
                        mHandler.obtainMessage(WHAT_SHOW_WIDGET, interactiveBean).sendToTarget();
                    }
                }
            }
        });
    }

    private void bindValidateNotifyJS() {
        mJsb.bindMethod("widgetNotify", new JavascriptBridge.Method() {
            @Override
            public void execute(Object msg, JavascriptBridge.Callback callback) {
                if (msg == null) {
                    return;
                }
                if (msg instanceof JSONObject) {
                    // Unlike showWidget, the payload is passed on unparsed as the raw JSONObject.
                    mHandler.obtainMessage(WHAT_VERIFICATION, msg).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onInputResultCallback(JSONObject jsonObject) {
        invokeWidgetCallbackJS(jsonObject);
    }

    private void invokeWidgetCallbackJS(JSONObject obj) {
        // The page's reply to "widgetCallback" is ignored.
        mJsb.invoke("widgetCallback", obj, new JavascriptBridge.Callback() {
            @Override
            public void execute(Object msg) {
            }
        });
    }
}
