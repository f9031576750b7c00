/*
 * Shows traffic statistics split into a car-source tab and a shop tab, each a
 * FlowCarSourceAndShopFragement, but only for users whose stored apa value is above 0. A user with
 * apa 0 is sent to the VIP explanation screen and this screen is closed; for apa above 0 the tabs
 * are built and the car-source tab is shown first. Each tab fragment is added to the container on
 * its first selection and recorded in mfragmentSet; from then on it is only hidden and shown. The
 * "明细" button forwards to whichever tab fragment is visible.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.SharedPreferencesUtils;
import com.melrilio.ucdealer.view.TextViewTabLinearLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据统计
 */
public class DataStatisticsTabFragment extends BaseFragment {

    private TextViewTabLinearLayout mTabLinearLayout;// 标签;[车源流量、商铺流量]
    private RelativeLayout detail_tab_title;
    private TextView mCarSourceFlowTextView;//车源流量
    private TextView mStroeFlowTextView;//商铺流量

    private int[] mTitle = {R.string.car_source_flow, R.string.store_flow};

    private FlowCarSourceAndShopFragement mStroeFlowFragment;//商铺流量fragment
    private FlowCarSourceAndShopFragement mCarSourceFlowFragment;//车源流量fragment

    /**
     * Records which tab fragments were already added to R.id.fragment_container, so each is added
     * once and later switches only show and hide.
     */
    private Set<Fragment> mfragmentSet;

    private String mUpdateTime;
    private int mLoginType;// 登录类型
    private SharedPreferences mPreferences;// 登录信息SP
    private UserDb mUseDb;
    private long mUserId;// 用户id
    private String mUserkey;// 用户key


    private int mDeviceid;// 设备id

    private UserBean mUserBean;
    /**
     * Stays 0 when no user object is stored or its apa is empty, and that sends the user to the
     * VIP explanation screen.
     */
    private int apa = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saleclue_main, null);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("数据统计");

        detail_tab_title = (RelativeLayout) mRoot.findViewById(R.id.detail_tab_title);
        mTabLinearLayout = (TextViewTabLinearLayout) mRoot.findViewById(R.id.title_tab);

        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setText("明细");
        mBtRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car-source fragment is checked first; when neither fragment is visible, the
                // tap does nothing.
                if (mCarSourceFlowFragment.isVisible()) {
                    mCarSourceFlowFragment.toDetail();
                } else if (mStroeFlowFragment.isVisible()) {
                    mStroeFlowFragment.toDetail();
                }
            }
        });

    }

    @Override
    protected void initData() {
        mfragmentSet = new HashSet<>();
        mUpdateTime = PersonCenterUtil.getUpdateTime(mContext);
        mLoginType = PersonCenterUtil.getLoginType(mContext);
        mPreferences = PersonCenterUtil.getLoginPreferences(mContext);
        mUseDb = UserDb.getInstance(mContext);
        mUserId = mPreferences.getLong("userId", 0);
        mUserkey = mPreferences.getString("userkey", "");
        mDeviceid = DeviceIdNew.getInstance().getDeviceId();


        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mContext, "usedcar_pre");
        mUserBean = sharedPreferencesUtils.getObject("user", UserBean.class);
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getApa())) {
            // The apa string must hold an integer, since Integer.valueOf throws
            // NumberFormatException otherwise.
            apa = Integer.valueOf(mUserBean.getApa());
        }

        // A negative apa matches neither branch, so no tabs or fragments are set up.
        if (apa == 0) {
            Intent mIntent = new Intent(mContext,
                    FragmentRootActivity.class);
            mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.VIP_EXPLAIN);
            mIntent.putExtra("from", 2);
            startActivity(mIntent);
            finish();
        } else if (apa > 0) {
            mTabLinearLayout.addTextView(mTitle);

            // Both fragments are created before the tab views are looked up, because doYTextView
            // below hides and shows them.
            mStroeFlowFragment = new FlowCarSourceAndShopFragement(10);
            mCarSourceFlowFragment = new FlowCarSourceAndShopFragement(20);
            HashMap<Integer, TextView> textViewHashMap = mTabLinearLayout.getTextViews();
            mCarSourceFlowTextView = textViewHashMap.get(R.string.car_source_flow);
            mStroeFlowTextView = textViewHashMap.get(R.string.store_flow);
            // Selecting the car-source tab here makes it the default and adds its fragment to the
            // container.
            doYTextView();
            setOnClickListener();
        }
    }

    private void setOnClickListener() {
        mCarSourceFlowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doYTextView();
            }
        });
        mStroeFlowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLinearLayout.setTextViewLine(mStroeFlowTextView, mCarSourceFlowTextView);
                mStroeFlowTextView.setSelected(true);

                // Both fragments are hidden before the shop fragment is added or shown, so only
                // one is visible at a time; doYTextView follows the same pattern for the
                // car-source tab.
                setAllFragementHidden();
                //设置fragment
                if (!mfragmentSet.contains(mStroeFlowFragment)) {
                    mfragmentSet.add(mStroeFlowFragment);
                    getFragmentManager()
                            .beginTransaction()
                            .add(R.id.fragment_container,mStroeFlowFragment)
                            .commit();
                }

                getFragmentManager().beginTransaction().show(mStroeFlowFragment).commit();

            }
        });
    }


    /**
     * Underlines the car-source tab, hides both fragments, adds the car-source fragment on its
     * first use and then shows it; this serves both the first display and later taps on that tab.
     */
    private void doYTextView() {
        mTabLinearLayout.setTextViewLine(mCarSourceFlowTextView, mStroeFlowTextView);
        mCarSourceFlowTextView.setSelected(true);

        setAllFragementHidden();

        if (!mfragmentSet.contains(mCarSourceFlowFragment)) {
            mfragmentSet.add(mCarSourceFlowFragment);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, mCarSourceFlowFragment)
                    .commit();
        }
        getFragmentManager().beginTransaction().show(mCarSourceFlowFragment).commit();


    }

    private void setAllFragementHidden() {
        getFragmentManager().beginTransaction().hide(mStroeFlowFragment).commit();
        getFragmentManager().beginTransaction().hide(mCarSourceFlowFragment).commit();

    }


    /**
     * Returns the shop-flow fragment, which is null until initData has run with apa above 0.
     */
    public Fragment getInvalidFragment() {
        return mStroeFlowFragment;
    }

    /**
     * Ends the host activity with no enter animation and with the left-to-right exit animation.
     */
    private void finish() {
        finishActivity();
        mContext.overridePendingTransition(0, R.anim.activity_exit_left_right);
    }
}
