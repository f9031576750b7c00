/*
 * Paged list of industry reports. On its first data load it shows a background loading state and
 * requests page 1. Pulling down reloads page 1, pulling up advances mPageIndex, and tapping the
 * background retries from page 1. The shared BasePullToRefreshView holds the page index, size and
 * count that each request reads and the response overwrites. Tapping a row marks it read,
 * recolours its title through the row's ViewHodler tag, and opens the report's detail URL in the
 * general web container.
 */
package com.melrilio.ucdealer.funcmodule.hyfxb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

/**
 * 行业风向标 列表
 */

public class IndusryReportListFragment extends BaseFragment implements IndusryReportListView.IndusryReportListViewInterface,
        BasePullToRefreshView.OnDownPullListener, BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {

    private IndusryReportListView mIndusryReportListView;

    private BasePullToRefreshView mBasePullToRefreshView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIndusryReportListView = new IndusryReportListView(mContext, this);
        return mIndusryReportListView.getRootView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The pull-to-refresh view comes from IndusryReportListView, so the view must already
        // exist here.
        mBasePullToRefreshView = mIndusryReportListView.getBasePullToRefreshView();
        mBasePullToRefreshView.setOnDownPullListener(this);
        mBasePullToRefreshView.setOnUpPullListener(this);
        mBasePullToRefreshView.setOnClickBackgroundListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mBasePullToRefreshView.showBackgroundLoading();
        onDownPullRefreshing();
    }

    @Override
    public void onItemClick(View view, int position, IndusryReportBean indusryReportBean) {

        if (indusryReportBean == null || mContext == null) {
            return;
        }

        AnalyticAgent.cWindVaneReportList(mContext, indusryReportBean.getReportno());

        // The bean is changed in place, so the read colour survives later rebinds of that row.
        indusryReportBean.setIsread(1);

        // The tag is the holder that the adapter's getView stored, which lets the title be
        // recoloured without refreshing the whole list.
        IndusryReportListAdapter.ViewHodler viewHodler = (IndusryReportListAdapter.ViewHodler) view.getTag();

        if (viewHodler != null) {
            viewHodler.setIsRead(indusryReportBean.isread());
        }

        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("url", getDetailUrl(indusryReportBean.getReportno()));
        mContext.startActivity(intent);

    }

    @Override
    public void onUpPullRefreshing() {
        getIndusryReportList(false);
    }

    @Override
    public void onDownPullRefreshing() {
        getIndusryReportList(true);
    }

    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    private void getIndusryReportList(boolean isStartPage) {

        if (isStartPage) {
            // Page 1 resets the index and shows the refresh spinner; later pages increment the
            // index before the request.
            mBasePullToRefreshView.mPageIndex = 1;
            mBasePullToRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        } else {
            mBasePullToRefreshView.mPageIndex++;
        }

        IndusryReportModel.getIndusryReportList(mContext, mBasePullToRefreshView.mPageIndex, mBasePullToRefreshView.mPageSize,
                new BaseModel.OnModelRequestCallback<IndusryReportListBean>() {

                    @Override
                    public void onSuccess(HttpRequest httpRequest, ResponseBean<IndusryReportListBean> responseBean) {

                        if (responseBean == null) {
                            // A null response is handled like a network failure, so the page index
                            // is rolled back.
                            onFailure(null, null);
                            return;
                        }

                        if (responseBean.isSuccess() && responseBean.result != null) {
                            
                            IndusryReportListBean indusryReportListBean = responseBean.result;

                            // The server's page index and count replace the local values, and the
                            // index decides below whether the list is replaced or appended.
                            mBasePullToRefreshView.mPageIndex = indusryReportListBean.getPageindex();
                            mBasePullToRefreshView.mPageCount = indusryReportListBean.getPagecount();

                            if (mBasePullToRefreshView.mPageIndex == 1) {
                                mIndusryReportListView.setListData(indusryReportListBean.getList());
                            } else {
                                mIndusryReportListView.addListData(indusryReportListBean.getList());
                            }

                        } else {
                            // A failed business response shows the server message, then goes
                            // through the same rollback as a network error.
                            showToast(responseBean.message);
                            onFailure(null, null);
                            return;
                        }

                        if (mBasePullToRefreshView.mPageIndex == 1) {
                            mBasePullToRefreshView.getLoadMoreView().setState(true);
                        }

                        mBasePullToRefreshView.loadComplete(true);

                        // Shows the no-data view only when the adapter holds no rows after the
                        // update.
                        if (mIndusryReportListView.getListCount() <= 0) {
                            mBasePullToRefreshView.getBagView().showNoData("暂无资讯内容");
                        }


                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError httpError) {

                        // When page 1 fails, the load-more view's state is set to false.
                        if (mBasePullToRefreshView.mPageIndex == 1) {
                            mBasePullToRefreshView.getLoadMoreView().setState(false);
                        }

                        mBasePullToRefreshView.loadComplete(false);

                        if (mBasePullToRefreshView.mPageIndex > 1) {
                            // Rolls the index back so the next up-pull asks for the same page
                            // again; e.g. failing while on index 3 returns it to 2, and the retry
                            // increments it back to 3.
                            mBasePullToRefreshView.mPageIndex--;
                        }
                    }

                });
    }


    public static String getDetailUrl(String reportno) {
        // The report number and the current dealer id are joined into the query string.
        return APIHelper.SERVER_APP_CHE168 + "/csy/web/v105/industryReport/detail.html?reportno=" + reportno
                    + "&appid=czyapp.android&dealerid=" + UserModel.getDealerId();
    }

}
