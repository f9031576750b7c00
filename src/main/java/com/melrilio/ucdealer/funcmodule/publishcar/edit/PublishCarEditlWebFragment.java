/*
 * Shows an H5 page in the base web fragment for publishing or editing a car. initData picks the
 * page from the intent's sourceState (1 gives the edit page, anything else the publish page). It
 * then binds five native methods the page can call over the JavaScript bridge, appends query
 * parameters and loads the page. Both the close button and the back key first ask the page,
 * through saleCarInfoCallback, for extension data before finishing. Results go back to the calling
 * activity through setResult under the KEY_ constants, and the car bean is read from the activity
 * intent on every use rather than kept in a field.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.analytics.utils.JsonParser;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.publishcar.input.BaseInputControlWebFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.DateUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布车已售中
 */
public class PublishCarEditlWebFragment extends BaseInputControlWebFragment {

    /**
     * From the intent, defaulting to 0. A value of 1 selects the edit page, any nonzero value is
     * sent as type, and a value above 0 takes the 已售中 branch in saleCar.
     */
    private int mSourceState;
    private String url;
    private String SALECAR_URL = APIHelper.SERVER_APP_CHE168
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V170
            + "/car/salecar.html?";//发布车

    private String SALECAR_EDIT_URL = APIHelper.SERVER_APP_CHE168
            + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V170
            + "/car/salecar-edit.html?";//编辑车

    /**
     * 已售中  ID
     */
    public static final String KEY_SOURCE_STATE = "sourceState";

    /**
     * 发布车数据模型
     */
    public static final String KEY_CAR_DATA = "carData";

    /**
     * 页面关闭状态码
     */
    public static final String KEY_CLOSE_STATE = "closeState";

    /**
     * 发布车草稿索引
     */
    public static final String KEY_DRAFTS_INDEX = "draftsIndex";

    /**
     * Key for the list of PublishCarExtensionBean returned to the caller when the page is closed.
     */
    public static final String KEY_EXTENSION_DATA = "extensionData";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Read from the hosting activity's intent, so the fragment must already be attached.
        mSourceState = getActivity().getIntent().getIntExtra(KEY_SOURCE_STATE, 0);
        if (mSourceState == 1) {
            url = SALECAR_EDIT_URL;
        } else {
            url = SALECAR_URL;
        }
        // The bindings are registered before loadUrl below, so they exist by the time the page
        // calls them.
        bindSalesJS();
        bindCarData();
        bindSaleCarState();
        bindSaveDraftsJS();
        bindExitPublishCarProcessJs();

        // Parameters are appended one after another. For example channel abc, version "2.1 beta"
        // and state 1 give the edit URL followed by channelid=abc&appversion=2.1_beta&type=1, with
        // spaces in the version turned into underscores.
        String channelId = PhoneInfoUtil.getChannelId(mContext);
        if (!TextUtils.isEmpty(channelId)) {
            url += "channelid=" + channelId;
        }
        String appVersion = PhoneInfoUtil.getAppVersionName(UCDealerApplication.getContext());
        if (!TextUtils.isEmpty(appVersion)) {
            url += "&appversion=" + appVersion.replace(" ", "_");
        }
        if (mSourceState != 0) {
            url += "&type=" + mSourceState;
        }
        mWebContent.loadUrl(url);
    }

    @Override
    public void onCloseClick() {
        // The close button takes the same save-or-finish path as the back key.
        invokeSaleCarInfoCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also asks the page for its data before closing, and false is returned for every
        // key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            invokeSaleCarInfoCallback();
        }
        return false;
    }

    /**
     * JS调用获取经销商设置中销售代表
     */
    private void bindSalesJS() {
        mJsb.bindMethod("getSales", new JavascriptBridge.Method() {
            @Override
            public void execute(Object parameter, JavascriptBridge.Callback callback) {
                // The list comes from the current user bean. If it is null, the page never gets a
                // reply.
                List<SalesPersonBean> salesPersonBeanList = UserModel.getUserBean().getSalesPersonBeanList();
                if (salesPersonBeanList != null) {
                    // The list is serialized to a string and parsed again because the callback
                    // expects an org.json array; if that parse throws, the page also gets no
                    // reply.
                    String json = JsonParser.toJson(salesPersonBeanList);
                    try {
                        JSONArray array = new JSONArray(json);
                        callback.execute(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 调用H5保存售卖车或关闭售卖车
     */
    private void invokeSaleCarInfoCallback() {
        // When the bridge is not ready, the activity finishes right away without setting a result.
        if (mJsb.isJsBridgeReady()) {
            // Asks the page for its bound method names. saleCarInfoCallback is invoked only if
            // that name appears in the array's text; otherwise the activity finishes with no
            // result.
            mJsb.getJsBindMethodNames(new JavascriptBridge.Callback() {
                @Override
                public void execute(Object result) {
                    //如果H5绑定了保存售卖车信息的方法
                    if (result != null && result instanceof JSONArray
                            && result.toString().contains("saleCarInfoCallback")) {
                        //H5保存售卖车信息
                        mJsb.invoke("saleCarInfoCallback", new JSONObject(), new JavascriptBridge.Callback() {
                            @Override
                            public void execute(Object result) {
                                // The page's reply is parsed as a list of extension beans and
                                // returned under KEY_EXTENSION_DATA with RESULT_OK; the cast to
                                // Serializable selects the matching putExtra overload.
                                List<PublishCarExtensionBean> extensionBeens = (List) JsonParser.fromJson(result.toString(),
                                        new TypeToken<List<PublishCarExtensionBean>>() {
                                        }.getType());
                                Intent intent = new Intent();
                                intent.putExtra(KEY_EXTENSION_DATA, (Serializable) extensionBeens);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                finishActivity();
                            }
                        });
                    } else {
                        finishActivity();
                    }
                }
            });
        } else {
            finishActivity();
        }
    }

    /**
     * 供H5调用本地方法获取已发布车数据
     */
    private void bindCarData() {
        mJsb.bindMethod("saleCarInfo", new JavascriptBridge.Method() {
            @Override
            public void execute(Object parameter, JavascriptBridge.Callback callback) {
                // The bean is read from the intent under KEY_CAR_DATA on each call; if it is
                // absent, the page gets no reply.
                PublishCarBean publishCarBean = (PublishCarBean) getActivity().getIntent().getSerializableExtra(KEY_CAR_DATA);
                if (publishCarBean != null) {
                    callback.execute(publishCarBean.toJSONObject());
                }
            }
        });
    }

    /**
     * 发布已售中车
     */
    private void bindSaleCarState() {
        mJsb.bindMethod("saleCar", new JavascriptBridge.Method() {
            @Override
            public void execute(Object parameter, JavascriptBridge.Callback callback) {
                if (parameter != null && parameter instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) parameter;
                    // A missing status reads as 0, which is still logged for analytics but
                    // otherwise leaves the page open.
                    int status = jsonObject.optInt("status");
                    AnalyticAgent.cPublishCarSubmit(mContext, status);
                    // Every nonzero status finishes with RESULT_OK and this intent as the result;
                    // the checks below only decide the state extra and whether the success screen
                    // opens.
                    if (status != 0) {
                        Intent intent = new Intent(mContext, FragmentRootActivity.class);
                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.PUBLISH_CAR_SUCCEED);
                        intent.putExtra("carId", jsonObject.optLong("carid"));
                        intent.putExtra("salesPhone", jsonObject.optString("salesphone"));
                        //已售中
                        if (mSourceState > 0) {
                            if (status == 1) {
                                intent.putExtra("state", mSourceState);
                                if (mSourceState == 6) {
                                    startActivity(intent);
                                }
                            } else if (status == 2) {
                                intent.putExtra("state", 3);
                            }
                        } else {
                            // For a new car (sourceState 0 or below), only status 1 opens the
                            // success screen; other statuses just finish.
                            if (status == 1) {
                                startActivity(intent);
                            }
                        }
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishActivity();
                    }
                }
            }
        });
    }


    /**
     * 供H5调用保存草稿
     */
    private void bindSaveDraftsJS() {
        mJsb.bindMethod("saveDrafts", new JavascriptBridge.Method() {
            @Override
            public void execute(Object parameter, final JavascriptBridge.Callback callback) {
                // Unlike the close path, the method-name list is not checked before asking the
                // page for its extension data.
                mJsb.invoke("saleCarInfoCallback", new JSONObject(), new JavascriptBridge.Callback() {
                    @Override
                    public void execute(Object result) {
                        List<PublishCarExtensionBean> extensionBeens = (List) JsonParser.fromJson(result.toString(),
                                new TypeToken<List<PublishCarExtensionBean>>() {
                                }.getType());
                        // The draft is the intent's car bean with the page's extensions and
                        // today's month and day. Without a bean, nothing is saved, the page gets
                        // result 0 and a toast is shown while the page stays open.
                        PublishCarBean publishCarBean = (PublishCarBean) getActivity().getIntent().getSerializableExtra(KEY_CAR_DATA);
                        boolean isSave = false;
                        JSONObject jsonObject = new JSONObject();
                        if (publishCarBean != null) {
                            publishCarBean.setExtension(extensionBeens);
                            publishCarBean.setSaveDate(DateUtil.getMontehAndDay());
                            PublishCarModel.saveCarToDrafts(publishCarBean);
                            isSave = true;
                        }
                        try {
                            jsonObject.put("result", isSave ? 1 : 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The page gets its reply ({"result":1} or {"result":0}) before the
                        // activity finishes.
                        callback.execute(jsonObject);
                        if (isSave) {
                            Intent intent = new Intent();
                            // A saved draft closes with closeState true, the same result
                            // exitPublishCarProcess sends.
                            intent.putExtra(KEY_CLOSE_STATE, true);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            finishActivity();
                        } else {
                            showToast("保存草稿失败！");
                        }
                    }
                });
            }
        });
    }


    /**
     * 供H5调用关闭当前Activity
     */
    private void bindExitPublishCarProcessJs() {
        mJsb.bindMethod("exitPublishCarProcess", new JavascriptBridge.Method() {
            @Override
            public void execute(Object parameter, JavascriptBridge.Callback callback) {
                // The parameter is ignored and the page gets no reply; the activity just finishes
                // with closeState true.
                Intent intent = new Intent();
                intent.putExtra(KEY_CLOSE_STATE, true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            }
        });
    }

}
