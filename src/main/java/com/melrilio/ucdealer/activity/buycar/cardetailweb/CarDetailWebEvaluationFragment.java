/*
 * Shows a web page of reviews and keeps links from opening inside that page. Each clicked link
 * opens in a new FragmentRootActivity screen that is set to the evaluation-detail fragment. A page
 * view is recorded when the view is created, and initData loads the starting URL and sets the
 * title.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailweb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

public class CarDetailWebEvaluationFragment extends WebFragment {
    public static CarDetailWebEvaluationFragment newInstance(String loadUrl) {
        CarDetailWebEvaluationFragment fragment = new CarDetailWebEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 统计
        AnalyticAgent.pvCarWebPraise(mContext, getClass().getSimpleName());
    }

    @Override
    protected void initData() {
        super.initData();
        mWebContent.loadUrl(mLoadUrl);
        mWebContent.setTitleText("口碑");
    }

    /**
     * Starts FragmentRootActivity with the clicked URL and the CARDETAIL_EVALUATION_DETAIL key,
     * sliding the new screen in from the right while this one stays still. It returns true for
     * every URL, so no link is loaded in this web view.
     */
    @Override
    protected boolean shouldOverrideUrlLoadingToWeb(WebView view, String url) {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CARDETAIL_EVALUATION_DETAIL);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
        return true;
    }
}
