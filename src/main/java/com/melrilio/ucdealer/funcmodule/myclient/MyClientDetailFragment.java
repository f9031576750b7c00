/*
 * Shows a client's detail web page and exposes two JavaScript bridge methods to it. One returns
 * the client passed in through the launching intent, and the other turns a follow-up request from
 * the page into a native customer edit screen. The client is read from the intent extra under
 * KEY_DATA when data is initialised, and the page URL is reloaded on every resume.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

import android.content.Intent;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.saleclue.SaleClueInfoBean;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的客户详情
 */

public class MyClientDetailFragment extends WebFragment {

    private static final String URL = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/clue/trailuser.html";

    public static final String KEY_DATA = "data";

    private MyClientListBean.MyClientBean myClientBean;

    @Override
    public void onResume() {
        super.onResume();
        mWebContent.loadUrl(URL);
    }

    @Override
    protected void initData() {
        super.initData();
        // This is null when the intent carries nothing under KEY_DATA.
        myClientBean = (MyClientListBean.MyClientBean) getActivity().getIntent().getSerializableExtra(KEY_DATA);
        bindSetUserData();
        bindFollowUp();
    }

    /**
     * 设置用户信息
     */
    private void bindSetUserData() {
        mJsb.bindMethod("clueCustomerInfo", new JavascriptBridge.Method() {
            @Override
            public void execute(Object o, JavascriptBridge.Callback callback) {
                // When no client was passed, or when building the JSON fails, the page's callback
                // is never invoked.
                if (myClientBean != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("customer", myClientBean.getCustomer());
                        jsonObject.put("mobile", myClientBean.getPhone());
                        jsonObject.put("cdrid", myClientBean.getCdrid());
                        callback.execute(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 跟进
     */
    private void bindFollowUp() {
        mJsb.bindMethod("clueFollowUp", new JavascriptBridge.Method() {
            @Override
            public void execute(Object o, JavascriptBridge.Callback callback) {
                // Only a JSONObject argument is handled; its fields are parsed into a
                // SaleClueInfoBean, tagged with source 1, and sent to the CUSTOMER_EDIT fragment
                // under CUSTOMER_INFO_FLAG.
                if (o != null && o instanceof JSONObject) {
                    SaleClueInfoBean saleClueBean = JsonParser.fromJson(o.toString(), SaleClueInfoBean.class);
                    saleClueBean.setSourceFrom(1);
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CUSTOMER_EDIT);
                    intent.putExtra("CUSTOMER_INFO_FLAG", saleClueBean);
                    startActivity(intent);
                    // The analytics event takes tracestate straight from the raw JSON, and
                    // optString yields an empty string when the key is absent.
                    AnalyticAgent.cMyClientFollowUp(mContext, saleClueBean.getCdrid() + "",((JSONObject)o).optString("tracestate"));
                }
            }
        });
    }

}
