/*
 * Shows the cars matching one saved subscription and lets the user cancel that subscription.
 * initData reads the SubscriptionBean that the launching activity put in its intent under KEY, and
 * turns the bean's saved criteria into a filter map for the CarListView. The cancel button sends a
 * cancel request with the bean's id. A successful cancel and a back press both set RESULT_OK on
 * the host activity, which makes SubscriptionFragment reload its list.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.SubscriptionBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.CarListView;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionCarListFragment extends BaseFragment implements
        View.OnClickListener {

    private CarListView mCarListView;
    private SubscriptionBean mSubscriptionBean;
    /**
     * Name of the intent extra that carries the SubscriptionBean; SubscriptionFragment uses this
     * same constant when it starts this screen.
     */
    public static final String KEY = "data";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_car_list, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mCarListView = (CarListView) mRoot.findViewById(R.id.subscription_car_list_CarListView);
        Button cancelBt = (Button) mRoot.findViewById(R.id.subscription_car_list_cancel);
        cancelBt.setOnClickListener(this);
        mTvTitle.setText("订阅车源");
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra may be absent; mSubscriptionBean then stays null, no filter is set on the list
        // and the cancel button does nothing.
        mSubscriptionBean = (SubscriptionBean) getActivity().getIntent().getSerializableExtra(KEY);
        if (mSubscriptionBean != null) {
            // orderby, dealertype and ispic get the same fixed values for every subscription,
            // while the other entries copy the bean's stored brand, series, spec, ranges and
            // lastdate.
            Map<String, String> map = new HashMap<>();
            map.put("orderby", "4");
            map.put("specid", mSubscriptionBean.getSpecId());
            map.put("seriesid", mSubscriptionBean.getSeriesId());
            map.put("brandid", mSubscriptionBean.getBrandId());
            map.put("dealertype", "9");
            map.put("ispic", "1");
            map.put("priceregion", mSubscriptionBean.getPriceregion());
            map.put("mileageregion", mSubscriptionBean.getMileageregion());
            map.put("registeageregion", mSubscriptionBean.getRegisteageregion());
            map.put("lastdate", mSubscriptionBean.getLastdate());
            mCarListView.setFilter(map);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.subscription_car_list_cancel:
                // The bean is null when the intent had no extra, so there is no id to cancel.
                if (mSubscriptionBean != null) {
                    cancelSubscription(mSubscriptionBean.getId());
                }
                break;
        }
    }

    private void cancelSubscription(String id){
        HttpRequest request = APIHelper.getInstance().cancelConstants(mContext, id);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The result of this check is ignored, and parsing goes on either way.
                BaseModel.isLoginOverdue(mContext, s);
                BaseBean baseBean = JsonParser.fromJson(s, BaseBean.class);
                // A body that cannot be parsed (null bean) and a nonzero returncode count as the
                // same failure, and both are passed to onError so the failure toast is shown from
                // one place.
                if (baseBean != null && baseBean.returncode == 0){
                    CustomToast.showToastSuccess(mContext, "取消订阅成功");
                    // The result must be set before the activity finishes, so that
                    // SubscriptionFragment.onActivityResult receives RESULT_OK and refreshes.
                    mContext.setResult(Activity.RESULT_OK);
                    finishActivity();
                }else {
                    onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                CustomToast.showToastFail(mContext,  "取消订阅失败");
            }
        });
        request.start();
    }

    @Override
    public boolean onBackPressed() {
        // RESULT_OK is reported even when nothing was cancelled, so the caller reloads its list
        // whenever the user leaves with back.
        mContext.setResult(Activity.RESULT_OK);
        return super.onBackPressed();
    }
}
