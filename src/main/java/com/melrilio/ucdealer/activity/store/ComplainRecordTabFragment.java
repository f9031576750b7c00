/*
 * Hosts the complaint records in a two-page ViewPager: page 0 is the unhandled list and page 1 the
 * handled list, each a ComplainRecordFragment built with its Source. Tab taps and page swipes both
 * drive the same underline and selection on the tab strip and flip the two tap flags, so the tabs
 * and the pager stay in step whichever one the user moves. initData posts an analytics event when
 * a user id is stored and picks the starting tab from the "type" intent extra.
 */
package com.melrilio.ucdealer.activity.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.view.TextViewTabLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车源投诉
 */

public class ComplainRecordTabFragment extends BaseFragment {
    private TextViewTabLinearLayout mTabLinearLayout;// 标签;[未处理、已处理]
    private TextView mUnDoneTextView;// 未处理标签
    private TextView mDoneTextView;// 已处理标签

    private ViewPager mViewPager;// ViewPager

    private ComplainAdapter mComplainAdapter;

    /**
     * Both flags start false. Each tap and each page change sets its own flag and clears the
     * other's, so a tap on a tab already flagged does nothing.
     */
    private boolean mIsTouchUnDone = false;// 是否点击了未处理
    private boolean mIsTouchDone = false;// 是否点击了已处理

    /**
     * The order of these ids sets the tab order, and the same string ids are the keys used to
     * fetch each tab view from getTextViews.
     */
    private final int mTitle[] = {R.string.personcenter_record_undone, R.string.personcenter_record_done};// 车源投诉标签

    private ComplainRecordFragment completeComplainRecordFragment;
    private ComplainRecordFragment unfinishedComplainRecordFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personcenter_complain_record, null);
    }

    @Override
    protected void initView() {
        super.initView();

        mTabLinearLayout = (TextViewTabLinearLayout) mRoot.findViewById(R.id.title_tab);
        mTabLinearLayout.addTextView(mTitle);
        HashMap<Integer, TextView> textViewHashMap = mTabLinearLayout.getTextViews();
        // The tab views are fetched by the same string ids that were passed to addTextView above.
        mUnDoneTextView = textViewHashMap.get(R.string.personcenter_record_undone);
        mDoneTextView = textViewHashMap.get(R.string.personcenter_record_done);

        mViewPager = (ViewPager) mRoot
                .findViewById(R.id.personcenter_complain_record_ViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                // Mirrors the tab click handlers for swipes: page 0 highlights the unhandled tab
                // and page 1 the handled tab, and the flags are set so a later tap on the
                // now-current tab is ignored.
                if (page == 0) {
                    mTabLinearLayout.setTextViewLine(mUnDoneTextView, mDoneTextView);
                    mUnDoneTextView.setSelected(true);
                    mIsTouchUnDone = true;
                    mIsTouchDone = false;
                } else if (page == 1) {
                    mTabLinearLayout.setTextViewLine(mDoneTextView, mUnDoneTextView);
                    mDoneTextView.setSelected(true);
                    mIsTouchDone = true;
                    mIsTouchUnDone = false;
                }
            }
        });
        // Must come after the tab views are fetched above, because it sets listeners on them.
        onClickListener();
        initTopLeftView(mRoot);
        completeComplainRecordFragment = ComplainRecordFragment.newInstance(ComplainRecordFragment.Source.DONE);
        unfinishedComplainRecordFragment = ComplainRecordFragment.newInstance(ComplainRecordFragment.Source.UNDONE);

        // 页面顺序与标签一致：0 未处理，1 已处理
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(unfinishedComplainRecordFragment);
        fragmentList.add(completeComplainRecordFragment);
        mComplainAdapter = new ComplainAdapter(getFragmentManager(), fragmentList);
        mViewPager.setAdapter(mComplainAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {
        super.initData();
        // A stored user id of 0, which is the default when none is saved, skips the event
        // entirely.
        Long mUserId = getActivity().getSharedPreferences(
                "usedcar_pre", 0).getLong(
                "userId", 0L);
        if (mUserId != 0) {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put(UmsagentConstants.userid_4, mUserId + "");
            // The event carries the user id as its only parameter, together with the host
            // context's simple class name.
            UmsAgent.postEvent(mContext, UmsagentConstants.buiness_bond_complaint_unfinished_pv,
                    mContext.getClass().getSimpleName().toString(),
                    mHashMap);

        }

        // A "type" extra equal to "3" highlights the 已处理 tab. The pager is moved to the
        // matching page as well.
        if (getActivity().getIntent().getStringExtra("type") != null
                && getActivity().getIntent().getStringExtra("type").equals("3")) {
            // Neither branch sets the tap flags directly; those change only in the tab handlers
            // and in onPageSelected.
            mTabLinearLayout.setTextViewLine(mDoneTextView, mUnDoneTextView);
            mDoneTextView.setSelected(true);
            mViewPager.setCurrentItem(1);
        } else {
            mTabLinearLayout.setTextViewLine(mUnDoneTextView, mDoneTextView);
            mUnDoneTextView.setSelected(true);
        }

    }

    /**
     * 初始化顶部视图
     */
    private void initTopLeftView(View v) {
        if (getActivity().getIntent() != null &&
                getActivity().getIntent().getStringExtra("from") != null &&
                getActivity().getIntent().getStringExtra("from").equals("nofication_concerncarlist")) {
        }
        mTvTitle.setText("车源投诉记录");
    }

    /**
     * 初始化点击事件
     */
    private void onClickListener() {
        // Each handler runs only when its own flag is clear; it then underlines and selects its
        // tab, sets its flag, clears the other flag and moves the pager. For example, after a
        // swipe to page 1 the handled flag is set, so tapping the handled tab does nothing while
        // tapping the unhandled tab returns to page 0.
        mUnDoneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsTouchUnDone) {// 防止重复点击 mIsTouchUnDone
                    mTabLinearLayout.setTextViewLine(mUnDoneTextView,
                            mDoneTextView);
                    mUnDoneTextView.setSelected(true);
                    mIsTouchUnDone = true;
                    mIsTouchDone = false;
                    //切换到未处理界面
                    mViewPager.setCurrentItem(0);
                }
            }
        });

        mDoneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsTouchDone) {// 防止重复点击 mIsTouchDone
                    mTabLinearLayout.setTextViewLine(mDoneTextView,
                            mUnDoneTextView);
                    mDoneTextView.setSelected(true);
                    mIsTouchDone = true;
                    mIsTouchUnDone = false;
                    //切换到已处理界面
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Serves the given fragments in list order, so the page count is the list size, two here; the
     * list is kept by reference.
     */
    private class ComplainAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public ComplainAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
