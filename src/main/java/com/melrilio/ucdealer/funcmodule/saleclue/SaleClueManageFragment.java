/*
 * Hosts four SaleClueFragment tabs, one per TYPE_CLUE_* constant, inside SaleClueManageView. It
 * switches tabs by hiding the current child and then showing or adding the chosen one. A tab
 * requested before the view exists is stored in mDataIndex and applied in initData, defaulting to
 * TYPE_CLUE_XJSJ. Once the view exists, switchFragment asks the view to switchTab, while this
 * class's own switchTab override records the index and shows the fragment. Each child is created
 * lazily with its type and one shared count listener, so any tab's refresh updates all four badge
 * counts through setRedPoint.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

public class SaleClueManageFragment extends BaseFragment implements SaleClueManageView.SaleClueViewInterface {

    private SaleClueManageView mSaleClueManageView;
    private SaleClueFragment mSaleClueFragmentXJSJ;
    private SaleClueFragment mSaleClueFragmentUncall;
    private SaleClueFragment mSaleClueFragmentCaLL;
    private SaleClueFragment mSaleClueFragmentQXK;
    private FragmentManager mFragmentManager;
    /**
     * -1 means no tab has been requested yet, and initData then falls back to TYPE_CLUE_XJSJ.
     */
    private int mDataIndex = -1;
    /**
     * The child currently shown. It is hidden before another child is shown, and switching to it
     * again returns early.
     */
    private Fragment mCurrentFragment;

    /**
     * 我司新上架
     */
    public final static int TYPE_CLUE_XJSJ = 1;
    /**
     * 官网未联系
     */
    public final static int TYPE_CLUE_UNCALL = 2;
    /**
     * 已联系
     */
    public final static int TYPE_CLUE_CALL = 3;
    /**
     * QXK
     */
    public final static int TYPE_CLUE_QXK = 4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSaleClueManageView = new SaleClueManageView(mContext, this);
        return mSaleClueManageView.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSaleClueManageView.initTitle();
    }

    @Override
    protected void initData() {
        super.initData();
        if (mDataIndex == -1) {
            mDataIndex = SaleClueManageFragment.TYPE_CLUE_XJSJ;
        }
        // The child FragmentManager ties the tab fragments to this fragment's lifecycle.
        mFragmentManager = getChildFragmentManager();
        switchFragment(mDataIndex);
    }

    @Override
    public void onBtnRight() {
        //我的客户
        AnalyticAgent.cSaleClueMyCustomer(mContext);
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.MY_CLIENT);
        startActivity(intent);
    }

    public void switchFragment(int dataIndex) {
        // With no view yet, the index is only remembered, and initData applies it later through
        // this same method.
        if (mSaleClueManageView != null) {
            mSaleClueManageView.switchTab(dataIndex);
        } else {
            this.mDataIndex = dataIndex;
        }
    }

    @Override
    public void switchTab(int tabIndex) {
        mDataIndex = tabIndex;
        showFragment(mDataIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void showFragment(int fragmentIndex) {
        // switchTab can arrive before initData has set the manager, so it is fetched lazily here.
        if (mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        //获取对应的fragment
        Fragment newFragment = getFragment(fragmentIndex);
        // The old child is hidden rather than removed, so its loaded rows and page index stay in
        // memory for when the user returns.
        if (mCurrentFragment != null) {
            if (mCurrentFragment == newFragment) {
                return;
            }
            // commitAllowingStateLoss lets these transactions run even after state has been saved,
            // at the cost that they may not survive a restore.
            mFragmentManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (newFragment != null) {
            if (newFragment.isAdded()) {
                mFragmentManager.beginTransaction().show(newFragment).commitAllowingStateLoss();
            } else {
                // A child that is not yet added is removed and then added under its type number as
                // tag, for example "4" for TYPE_CLUE_QXK. The tag lets getFragment find it later
                // through findFragmentByTag.
                mFragmentManager.beginTransaction().remove(newFragment).commitAllowingStateLoss();
                mFragmentManager.beginTransaction().add(mSaleClueManageView.getContentViewId(), newFragment, String.valueOf(fragmentIndex)).commitAllowingStateLoss();
            }
            mCurrentFragment = newFragment;
        }
    }

    /**
     * 获取对应Fragment
     *
     * @param type 线索类型，未知类型按新上架处理
     * @return 对应的Fragment
     */
    private Fragment getFragment(int type) {
        // Children the manager already holds are looked up by string tag first and reused. Only
        // when none is found does the code fall back to the cached fields, creating a fragment on
        // first use.
        Fragment fragment = mFragmentManager.findFragmentByTag(String.valueOf(type));
        if (fragment == null) {
            switch (type) {
                case TYPE_CLUE_UNCALL:
                    if (mSaleClueFragmentUncall == null) {
                        mSaleClueFragmentUncall = new SaleClueFragment();
                        mSaleClueFragmentUncall.setmTypeDate(TYPE_CLUE_UNCALL);
                        mSaleClueFragmentUncall.setmClueCountListener(mClueCountListener);
                    }
                    fragment = mSaleClueFragmentUncall;
                    break;
                case TYPE_CLUE_CALL:
                    if (mSaleClueFragmentCaLL == null) {
                        mSaleClueFragmentCaLL = new SaleClueFragment();
                        mSaleClueFragmentCaLL.setmTypeDate(TYPE_CLUE_CALL);
                        mSaleClueFragmentCaLL.setmClueCountListener(mClueCountListener);
                    }
                    fragment = mSaleClueFragmentCaLL;
                    break;
                case TYPE_CLUE_QXK:
                    if (mSaleClueFragmentQXK == null) {
                        mSaleClueFragmentQXK = new SaleClueFragment();
                        mSaleClueFragmentQXK.setmTypeDate(TYPE_CLUE_QXK);
                        mSaleClueFragmentQXK.setmClueCountListener(mClueCountListener);
                    }
                    fragment = mSaleClueFragmentQXK;
                    break;
                // Any type other than 2, 3 or 4 lands here; for example, 0 or 1 both return the
                // TYPE_CLUE_XJSJ fragment.
                default:
                    if (mSaleClueFragmentXJSJ == null) {
                        mSaleClueFragmentXJSJ = new SaleClueFragment();
                        mSaleClueFragmentXJSJ.setmTypeDate(TYPE_CLUE_XJSJ);
                        mSaleClueFragmentXJSJ.setmClueCountListener(mClueCountListener);
                    }
                    fragment = mSaleClueFragmentXJSJ;
                    break;
            }
        }
        return fragment;
    }

    //按位置返回对应类型
    private int getTypeByPosition(int position) {
        // Tab positions map in the order XJSJ, QXK, UNCALL, CALL, so position 1 gives 4 and
        // position 2 gives 2. Any other position gives 0.
        int type = 0;
        switch (position) {
            case 0:
                type = TYPE_CLUE_XJSJ;
                break;
            case 1:
                type = TYPE_CLUE_QXK;
                break;
            case 2:
                type = TYPE_CLUE_UNCALL;
                break;
            case 3:
                type = TYPE_CLUE_CALL;
                break;
            default:
                break;
        }
        return type;
    }

    //刷新红点数字
    private SaleClueFragment.ClueCountListener mClueCountListener = new SaleClueFragment.ClueCountListener() {
        @Override
        public void count(int countXJSJ, int countUncall, int conutCall, int countQXK) {
            // All four children share this listener, so counts from whichever tab refreshed update
            // every badge.
            setRedPoint(countXJSJ, countUncall, conutCall, countQXK);
        }
    };

    //刷新红点数字
    public synchronized void setRedPoint(int countXJSJ, int countUncall, int conutCall, int countQXK) {
        // Counts are dropped if the view has not been created yet.
        if(mSaleClueManageView!=null) {
            mSaleClueManageView.showPoint(countXJSJ, countUncall, conutCall, countQXK);
        }
    }

}
