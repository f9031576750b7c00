/*
 * Wraps a pull-to-refresh list: it inflates the layout, finds BasePullToRefreshView and registers
 * itself as its pull-down, pull-up and background-click listener. Pull-down and background clicks
 * turn on the refresh spinner and ask the SaleClueViewInterface callback to reload, while pull-up
 * asks it to load more. The caller feeds results back through setAdapter, setPageIndex,
 * loadComplete, LoadMoreSuc and showOrNotData.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

public class SaleClueView extends BaseView implements BasePullToRefreshView.OnDownPullListener,
        BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {

    private SaleClueViewInterface mSaleClueViewInterface;

    private TextView mTvTitle;
    private TextView mBtRight2;
    private BasePullToRefreshView mBasePullToRefreshView;

    public SaleClueView(Context context, SaleClueViewInterface inter) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_saleclue_list, null);
        mSaleClueViewInterface = inter;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mBasePullToRefreshView = (BasePullToRefreshView) findView(R.id.pull_refresh_view);
        initListener();
    }

    /**
     * The spinner is switched on before the callback runs, and it is switched on even when no
     * callback is set.
     */
    @Override
    public void onDownPullRefreshing() {
        mBasePullToRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        if (mSaleClueViewInterface != null) {
            mSaleClueViewInterface.regreshList();
        }
    }

    @Override
    public void onUpPullRefreshing() {
        if (mSaleClueViewInterface != null) {
            mSaleClueViewInterface.LoadMore();
        }
    }

    /**
     * A tap on the background view follows the same path as a pull-down refresh.
     */
    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    /**
     * Host callback: regreshList reloads from the start and LoadMore requests the next page.
     */
    public static interface SaleClueViewInterface {
        public void onBtnRight();

        public void regreshList();

        public void LoadMore();
    }

    private void initListener() {
        mBasePullToRefreshView.setOnDownPullListener(this);
        mBasePullToRefreshView.setOnUpPullListener(this);
        mBasePullToRefreshView.setOnClickBackgroundListener(this);
    }

    public void setAdapter(BaseAdapter listAdapter) {
        mBasePullToRefreshView.setAdapter(listAdapter);
    }

    public void loadComplete(boolean isHaveMore) {
        mBasePullToRefreshView.loadComplete(isHaveMore);
    }

    public void LoadMoreSuc(boolean isSuc) {
        mBasePullToRefreshView.getLoadMoreView().setState(isSuc);
    }

    /**
     * Centres the notice text and shows the no-data message on the background view.
     */
    public void showOrNotData() {
        mBasePullToRefreshView.getBagView().setGravityNotifyTxt(Gravity.CENTER);
        mBasePullToRefreshView.getBagView().showNoData(mContext.getResources().getString(R.string.saleclue_no_data));
    }

    /**
     * Writes the paging state straight into the pull view's public fields; the first argument is
     * the current page and the second the total.
     */
    public void setPageIndex(int currentPage, int totlePage) {
        mBasePullToRefreshView.mPageCount = totlePage;
        mBasePullToRefreshView.mPageIndex = currentPage;
    }

    /**
     * Acts only when isHidden is true: it hides the swipe layout and puts the background view into
     * its ongoing state. A false argument does nothing.
     */
    public void hiddenOrNotRefreshView(boolean isHidden) {
        if (isHidden) {
            mBasePullToRefreshView.getSwipeRefreshLayout().setRefreshing(true);
            mBasePullToRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
            mBasePullToRefreshView.getBagView().ongoing();
        }
    }

    /**
     * Page size comes from the pull view's public field, so paging requests use the same value the
     * list does.
     */
    public int getPageSize() {
        return mBasePullToRefreshView.mPageSize;
    }

}
