/*
 * Loads an order page whose URL comes from the host activity's Intent, and closes itself when that
 * URL is empty. Before loading, it binds a JavaScript method "setGoldPayment". When the page calls
 * it with a JSON object, the four amounts are stored in fields and a message is posted to a
 * Handler. The Handler copies the stored fields into a BuyGoldBeansPayBean and opens
 * OrderConfirmActivity with it. The fields are the only state shared between the bridge callback
 * and the Handler.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.activity.WebFragment;

import org.json.JSONObject;

/**
 * 金豆支付下单
 */
public class BuyGoldBeansWebFragment extends WebFragment {

    public static String KEY_URL = "url";//下单URL
    public static String KEY_TYPE = "type";//跳转类型

    /**
     * Filled by the bridge callback; optDouble yields NaN for any key missing from the page's
     * JSON.
     */
    private double gold, give, pric, remain;

    private int type = 0;

    /**
     * The bridge callback only posts a message, so the bean is built and the activity started on
     * the thread whose looper this Handler was created with.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            goOrderConfirm();
        }
    };

    @Override
    protected void initData() {
        super.initData();
        mLoadUrl = getActivity().getIntent().getStringExtra(KEY_URL);
        type = getActivity().getIntent().getIntExtra(KEY_TYPE, 0);
        if (!TextUtils.isEmpty(mLoadUrl)) {
            // Bound before loadUrl so the method already exists when the page first runs its
            // script.
            bindGoldBeansInfoJs();
            loadUrl(mLoadUrl);
        } else {
            finish();
        }
    }

    /**
     * 绑定购买金豆需要js参数
     */
    private void bindGoldBeansInfoJs() {
        mJsb.bindMethod("setGoldPayment", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                // Anything other than a JSONObject argument is ignored, and no confirm page opens.
                if (args != null && args instanceof JSONObject) {
                    gold = ((JSONObject) args).optDouble("gold");
                    give = ((JSONObject) args).optDouble("give");
                    pric = ((JSONObject) args).optDouble("price");
                    remain = ((JSONObject) args).optDouble("remain");

                    mHandler.obtainMessage().sendToTarget();
                }
            }
        });
    }

    /**
     * 跳转下单页
     */
    private void goOrderConfirm() {
        BuyGoldBeansPayBean buyGoldBeansPayBean = new BuyGoldBeansPayBean();
        buyGoldBeansPayBean.setBuyCount(gold);
        buyGoldBeansPayBean.setComplimentaryCount(give);
        buyGoldBeansPayBean.setPayment(pric);
        buyGoldBeansPayBean.setRemain(remain);
        Intent intent = new Intent(mContext, OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmActivity.KEY_ORDER_DATA, buyGoldBeansPayBean);
        mContext.startActivity(intent);
    }
}
