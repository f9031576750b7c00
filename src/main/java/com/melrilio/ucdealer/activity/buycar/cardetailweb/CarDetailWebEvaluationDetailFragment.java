/*
 * Shows a web page in a WebFragment. It loads the URL given to newInstance, sets the title text,
 * and records a page view once the view exists.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailweb;

import android.os.Bundle;
import android.view.View;

import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

public class CarDetailWebEvaluationDetailFragment extends WebFragment {
    /**
     * The URL goes into the arguments bundle under "loadUrl", so Android can re-create the
     * fragment with the same value.
     */
    public static CarDetailWebEvaluationDetailFragment newInstance(String loadUrl) {
        CarDetailWebEvaluationDetailFragment fragment = new CarDetailWebEvaluationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 统计
        AnalyticAgent.pvCarWebPraiseList(mContext, getClass().getSimpleName());
    }

    @Override
    protected void initData() {
        super.initData();
        mWebContent.loadUrl(mLoadUrl);
        mWebContent.setTitleText("口碑详情");
    }
}
