/*
 * Shows the local recommendation page for one car inside a web view. On start it reads the car id,
 * name, validity and source from the launching Intent, registers the recommendCallback JavaScript
 * method, then asks RecommendModel for the dealer's remaining recommendation count. A successful
 * count is written into the page URL template and the page is loaded; a failed request or an
 * unsuccessful response shows a full-size message overlay, and tapping it repeats the request.
 * When the page reports success through the bridge, the fragment sets RESULT_OK on the host
 * activity and finishes it.
 */
package com.melrilio.ucdealer.funcmodule.inventory.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.home.HomeWebFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.input.BaseInputControlWebFragment;
import com.melrilio.ucdealer.funcmodule.user.ResponsiblePersonBean;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import org.json.JSONObject;

public class RecommendWebFragment extends BaseInputControlWebFragment {

    public static final String KEY_CARID = "key_carId";
    public static final String KEY_CARNAME = "key_carName";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_VALIDATE = "validate";
    /**
     * Intent extras read in initData. A missing id defaults to 0, and a missing source also
     * defaults to 0, which then triggers the home reload broadcast on success.
     */
    private long carId;
    private String carName;
    private int source;
    private String validate;
    /**
     * Built on the first showUnableRecommend call and reused afterwards.
     */
    private Dialog mDialogUnableRecommend;

    private boolean firstLoad = true;

    /**
     * Retry overlay placed over the web area and hidden until the count request fails.
     */
    private TextView mMessageTV;

    /**
     * Template whose {1} to {5} placeholders loadPage replaces with the count, validity, car id,
     * name and source.
     */
    private String URL = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V170
            + "/recommend/recommend-setup.html?num={1}&validdays={2}&carid={3}&carname={4}&source={5}";//本地推荐接口URL

    @Override
    protected void initView() {
        // Base setup comes first. The overlay is then added as the last child of the layout_web
        // FrameLayout, so it draws above the views already there.
        super.initView();
        mMessageTV = new TextView(mContext);
        mMessageTV.setGravity(Gravity.CENTER);
        mMessageTV.setBackgroundResource(R.color.aBackground);
        mMessageTV.setText("获取本地推荐信息失败，点击屏幕重试！");
        mMessageTV.setVisibility(View.GONE);
        mMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecommendCount();
            }
        });
        FrameLayout layoutWeb = (FrameLayout) mRoot.findViewById(R.id.layout_web);
        // MATCH_PARENT both ways, so the overlay covers the whole web area.
        layoutWeb.addView(mMessageTV, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected void initData() {
        super.initData();
        carId = getActivity().getIntent().getLongExtra(KEY_CARID, 0);
        carName = getActivity().getIntent().getStringExtra(KEY_CARNAME);
        validate = getActivity().getIntent().getStringExtra(KEY_VALIDATE);
        source = getActivity().getIntent().getIntExtra(KEY_SOURCE, 0);
        // The bridge method is bound before the count request, and the page only loads from that
        // request's callback, so recommendCallback exists before the page can call it.
        bindRecommendCallbackJS();
        getRecommendCount();
    }

    /**
     * 获得推荐次数
     */
    private void getRecommendCount() {
        showProgressDialog("获取本地推荐信息中...");
        RecommendModel.obtainRecommendCount(mContext, new BaseModel.OnModelRequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                dismissProgressDialog();
                // A response that arrives but reports failure is sent to onFailure with nulls, so
                // both kinds of failure show the retry overlay the same way.
                if (responseBean.isSuccess()) {
                    mMessageTV.setVisibility(View.GONE);
                    // result is cast to Integer, matching the ResponseBean<Integer> type requested
                    // in obtainRecommendCount.
                    loadPage((Integer) responseBean.result);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dismissProgressDialog();
                mMessageTV.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadPage(int recommendCount) {
        String url = URL;
        // Example: count 3, validate "7", carId 100, carName "X", source 0 gives
        // num=3&validdays=7&carid=100&carname=X&source=0. Values are inserted as given, except
        // carName, which is URL-encoded. A null
        // validate or carName leaves its placeholder in the URL.
        url = url.replace("{1}", "" + recommendCount);
        if (validate != null) {
            url = url.replace("{2}", validate);
        }
        url = url.replace("{3}", "" + carId);
        if (carName != null) {
            url = url.replace("{4}", Uri.encode(carName));
        }
        url = url.replace("{5}", source + "");

        if (mWebContent != null && !TextUtils.isEmpty(url)) {
            mWebContent.loadUrl(url);
        }
    }

    /**
     * 推荐成功或失败回调
     */
    private void bindRecommendCallbackJS() {
        mJsb.bindMethod("recommendCallback", new JavascriptBridge.Method() {
            @Override
            public void execute(Object params, JavascriptBridge.Callback returnValueCallback) {
                // Only a JSONObject with status 1 is acted on; optInt gives 0 when status is
                // missing, so any other payload is ignored and the page stays open. The return
                // callback is never invoked.
                if (params != null && params instanceof JSONObject && ((JSONObject) params).optInt("status") == 1) {
                    showToast("推荐成功，一大波顾客正在赶来看车");
                    // Source 0, which is also the default, asks the home page to reload through
                    // the ACTION_RELOAD broadcast.
                    if (source == 0) {
                        Intent intent = new Intent(HomeWebFragment.ACTION_RELOAD);
                        mContext.sendBroadcast(intent);
                    }
                    // mContext serves as the host Activity here; RESULT_OK with no data tells the
                    // caller the recommendation went through, and then the activity closes.
                    mContext.setResult(Activity.RESULT_OK, null);
                    finishActivity();
                }
            }
        });
    }

    @Override
    protected void onPageFinishedToWeb(WebView view, String url) {
        super.onPageFinishedToWeb(view, url);

    }

    /**
     * Shows a non-cancelable dialog offering a phone call or a way back. The dialog and its
     * listeners are built only on the first call, so the bean captured then supplies the phone
     * number on later shows too.
     */
    private void showUnableRecommend(final ResponsiblePersonBean responsiblePersonBean) {
        if (null == mDialogUnableRecommend) {
            final View mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_recommend_unable, null);
            mDialogUnableRecommend = new Dialog(mContext, R.style.AlertActivity_AlertStyle);
            mDialogUnableRecommend.setCanceledOnTouchOutside(false);
            mDialogUnableRecommend.setContentView(mainView);
            // With both cancel flags off, only the two buttons can close the dialog.
            mDialogUnableRecommend.setCancelable(false);

            //电话
            mainView.findViewById(R.id.tv_callphone)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mDialogUnableRecommend) {
                                mDialogUnableRecommend.dismiss();
                            }
                            // The default number comes from the string resource; a non-empty
                            // mobile on the responsible person replaces it.
                            String phone = getString(R.string.phonenumber);
                            if (null != responsiblePersonBean
                                    && !TextUtils.isEmpty(responsiblePersonBean.getMobile())) {
                                phone = responsiblePersonBean.getMobile();
                            }
                            goCallPhone(phone);
                            AnalyticAgent.cRecommendphone(mContext);
                        }
                    });

            //返回
            mainView.findViewById(R.id.tv_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticAgent.cRecommendcancel(mContext);
                            if (null != mDialogUnableRecommend) {
                                mDialogUnableRecommend.dismiss();
                            }
                        }
                    });
        }
        mDialogUnableRecommend.show();
    }
}
