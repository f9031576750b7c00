/*
 * Shows the car source list and lets the user pick one car to build a QR poster for. The fragment
 * creates QXKListView, takes its pull-to-refresh container and adapter, and turns off both pull
 * gestures, so data loads once from initData or again when the background view is tapped. Row taps
 * go through the adapter's single selection, and the create button is enabled only while a row is
 * selected. onCreateQRCode then builds the QR text from the dealer id and the chosen car's spec id
 * and starts ExclusiveQRActivity with it.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

public class QXKListFragment extends BaseFragment implements QXKListView.QXKListViewInterface
        ,BasePullToRefreshView.OnClickBackgroundListener {
    private QXKListView mQXKListView ;
    private QXKListAdapter mAdapter;
    private BasePullToRefreshView mBasePullToRefreshView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mQXKListView = new QXKListView(mContext,this);
        return mQXKListView.getRootView();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        super.initView();
        mBasePullToRefreshView = mQXKListView.getBasePullToRefreshView();
        mBasePullToRefreshView.setOnClickBackgroundListener(this);
        // With both pull gestures off, loading happens only through initData or a tap on the
        // background view.
        mBasePullToRefreshView.setEnabledDownPull(false);
        mBasePullToRefreshView.setEnabledUpPull(false);
        mAdapter = mQXKListView.getAdapter();
        mBasePullToRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mAdapter!=null){
                    // The row position is shifted down by one before use as an adapter index, so a
                    // tap on position 1 selects item 0; a returned -1 means the selection was
                    // cleared and disables the create button.
                    int checkedPosition = mAdapter.checkedItem(position-1);
                    mQXKListView.setCreateBtEnabled(checkedPosition!=-1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the loading background before the first request.
        mBasePullToRefreshView.showBackgroundLoading();
        onClickBackgroundRefreshing();
    }


    /**
     *  点击事件
     */
    @Override
    public void onClickBackgroundRefreshing() {
        getListData(false);
    }

    @Override
    public void onCreateQRCode() {
        // Does nothing when no row is selected.
        QXKInfoBean checkedItem = mAdapter.getCheckedItem();
        if(checkedItem!=null) {
            AnalyticAgent.cQXKCreateQRCode(mContext,checkedItem.getCarid());
            // QR_URL is a format string filled with the dealer id and the selected spec id; the
            // result is the text the QR screen encodes.
            String url = String.format(QXKModel.QR_URL, UserModel.getDealerId(),checkedItem.getSpecid());
            Intent intent = new Intent(mContext, ExclusiveQRActivity.class);
            // The large image URL becomes the poster background, and the bean goes along so the QR
            // screen can log its car id.
            intent.putExtra(ExclusiveQRActivity.CP_URL, checkedItem.getCpurl());
            intent.putExtra(ExclusiveQRActivity.QR_URL, url);
            intent.putExtra(ExclusiveQRActivity.QR_BEAN, checkedItem);
            startActivity(intent);
        }
    }

    /**
     * 获取数据
     * @param isFirstPage 是否第一页
     */
    private void getListData(boolean isFirstPage){
        // Always asks for page 1 with a page size of 999, so a single response can carry up to 999
        // items.
        mBasePullToRefreshView.mPageIndex = 1;
        mBasePullToRefreshView.mPageSize = 999;
        QXKModel.getQXKListData(mContext, mBasePullToRefreshView.mPageIndex, mBasePullToRefreshView.mPageSize,
                new BaseModel.OnModelRequestCallback<QXKListInfoBean>() {
                    @Override
                    public void onSuccess(HttpRequest request, ResponseBean<QXKListInfoBean> httpResult) {
                        if(httpResult!=null){
                            if(httpResult.isSuccess() && httpResult.result !=null){
                                QXKListInfoBean bean = httpResult.result;
                                // The page index in the response decides whether the items replace
                                // the list (page 1) or are appended to it.
                                mBasePullToRefreshView.mPageIndex = bean.getPageindex();
                                mBasePullToRefreshView.mPageCount = bean.getPagecount();
                                if(mBasePullToRefreshView.mPageIndex == 1){
                                    mQXKListView.setListData(bean.getList());
                                }else {
                                    mQXKListView.addListData(bean.getList());
                                }
                            }else {
                                // When the request is unsuccessful or has no result, only the
                                // server message is shown and the list keeps its earlier contents.
                                showToast(httpResult.message);
                            }
                            if(mBasePullToRefreshView.mPageIndex ==1){
                                mBasePullToRefreshView.getLoadMoreView().setState(true);
                            }
                            mBasePullToRefreshView.loadComplete(true);
                            // An empty list shows the no-data background, hides the create button
                            // and makes the list view INVISIBLE, so it keeps its layout space.
                            if(mQXKListView.getListCount()<=0){
                                mBasePullToRefreshView.getBagView().showNoData("暂无车源");
                                mQXKListView.setHidCreateBt();
                                mBasePullToRefreshView.getListView().setVisibility(View.INVISIBLE);
                            }
                        }else {
                            // A null response is handled the same way as a network failure.
                            onFailure(null,null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                        // Failure only updates the footer and ends loading; no message is shown.
                        if(mBasePullToRefreshView.mPageIndex ==1){
                            mBasePullToRefreshView.getLoadMoreView().setState(false);
                        }
                        mBasePullToRefreshView.loadComplete(false);
                    }

                });

    }
}
