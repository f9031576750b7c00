/*
 * Share-marketing screen: ShopShareView supplies the layout and reports taps back through
 * ShopShareView.OnClickListener, which this fragment implements. Shop sharing prepares ShareUtil
 * on the hosting activity and then asks PersonCenterUtil for shop info in SHOP_SHARE mode, while
 * car sharing and share history each open FragmentRootActivity with a different fragment extra. A
 * page view is recorded once the activity is created, and the back button logs an event before
 * finishing the activity.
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
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.umeng.analytics.MobclickAgent;

public class ShopShareFragment extends BaseFragment implements ShopShareView.OnClickListener {

    /**
     * Hides any inherited mTitleBar. initView assigns it from mRoot and setListeners uses it, so
     * initView must run first.
     */
    private TitleBar mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ShopShareView shopShareView = new ShopShareView(mContext, this);
        return shopShareView.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticAgent.pvShopShare(mContext, getClass().getSimpleName());
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) mRoot.findViewById(R.id.titlebar);
        mTitleBar.setTitleText("分享营销");
    }

    @Override
    protected void setListeners() {
        mTitleBar.setLeft1("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, UmengConstants.MineShareBack);
                finishActivity();
            }
        });
    }

    @Override
    public void onShopShare() {
        ShareUtil.initShare(getActivity(), true);
        PersonCenterUtil.getShopInfo(getActivity(), null, PersonCenterUtil.SHOP_SHARE, null);
    }

    @Override
    public void onCarShare() {
        // Both share actions open the same host activity with the same animation; only the
        // fragment extra and the analytics event logged first differ.
        AnalyticAgent.cCarShare(mContext);
        Intent intentShareManager = new Intent(getActivity(), FragmentRootActivity.class);
        intentShareManager.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SHARE);
        startActivity(intentShareManager);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left,
                R.anim.activity_nomove);
    }

    @Override
    public void onShareHistory() {
        AnalyticAgent.cShareHistory(mContext);
        Intent intentShareManager = new Intent(getActivity(), FragmentRootActivity.class);
        intentShareManager.putExtra("fragment", FragmentRootActivity.LoadFragment.SHARE_HISTORY);
        startActivity(intentShareManager);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left,
                R.anim.activity_nomove);
    }
}
