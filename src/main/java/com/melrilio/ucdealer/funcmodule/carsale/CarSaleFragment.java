/*
 * Hosts CarSaleView as the car-selling screen and acts as its OnActionListener, turning each tap
 * the view reports into navigation. onResume refreshes the network clue count and the cached
 * counts whenever the screen comes back to the foreground. The six status rows open
 * PersonCenterUtil's car list with indices 1 to 6, while the clue, publish, share and assistant
 * entries start activities with slide-in animations.
 */
package com.melrilio.ucdealer.funcmodule.carsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.salecar.BrandSelectActivity;
import com.melrilio.ucdealer.activity.salecar.CommonWebFragment;
import com.melrilio.ucdealer.activity.salecar.SaleClueActivity;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.umeng.analytics.MobclickAgent;

public class CarSaleFragment extends BaseFragment implements CarSaleView.OnActionListener {

    private CarSaleView mCarSaleView;
    /**
     * This private field hides any mTitleBar inherited from BaseFragment, so only the lookup in
     * initView(View) sets it.
     */
    private TitleBar mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCarSaleView = new CarSaleView(mContext, this);
        View view = mCarSaleView.getRootView();
        // The title bar is looked up inside the freshly inflated view, so this must happen before
        // the view is returned.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        // Both refreshes run on every resume, not only at creation, so the counts are read again
        // each time the user returns from a screen opened here.
        super.onResume();
        mCarSaleView.getClueCount();
        mCarSaleView.setSellCarContent();
    }

    private void initView(View v) {
        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        mTitleBar.setTitleText("卖车");
        mTitleBar.hideLeftView();
    }

    @Override
    public void onSelling() {
        PersonCenterUtil.enterCarList(mContext, 1);
    }

    @Override
    public void onSold() {
        PersonCenterUtil.enterCarList(mContext, 2);
    }

    @Override
    public void onVerifying() {
        PersonCenterUtil.enterCarList(mContext, 3);
    }

    @Override
    public void onVerifyNotPassed() {
        PersonCenterUtil.enterCarList(mContext, 4);
    }

    @Override
    public void onOffShelf() {
        PersonCenterUtil.enterCarList(mContext, 5);
    }

    @Override
    public void onUncompleted() {
        PersonCenterUtil.enterCarList(mContext, 6);
    }

    @Override
    public void onConsultation() {
        //暂无回调
    }

    @Override
    public void onSaleClue() {
        Intent intent = new Intent(mContext, SaleClueActivity.class);
        startActivity(intent);
        // mContext is used as an Activity here, and the animation applies to the transition just
        // started.
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
        MobclickAgent.onEvent(mContext, UmengConstants.c_3_5_salesleads);
    }

    @Override
    public void onPublishCar() {
        Intent intent = new Intent(mContext, BrandSelectActivity.class);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
    }

    @Override
    public void onShareTool() {
        MobclickAgent.onEvent(mContext, UmengConstants.MineShareView);
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.MARKET_SHARE);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left,
                R.anim.activity_nomove);
    }

    @Override
    public void onAssistant() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("source", CommonWebFragment.Source.STARTING_ASSISTANT);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SALE_COMMON_WEB);
        // Unlike the other handlers, this one starts the activity through mContext rather than
        // through the fragment.
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
    }
}
