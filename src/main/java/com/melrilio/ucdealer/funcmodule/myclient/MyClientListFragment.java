/*
 * Drives the client list screen in two modes chosen by the KEY_STATE intent flag: a browsing mode
 * that loads the first page at once, and a search mode that waits for a query. Every refresh,
 * filter change, sort change or search goes through getNewList, which restarts at page 1 and
 * increments mListVersion. Pulling up calls getMoreList, which asks for the next page and ignores
 * any reply that arrives after a newer refresh. State, order and keyword are sent with each
 * request, and the view reports user actions back through MyClientListViewInterface.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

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
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

/***
 * 我的客户
 */
public class MyClientListFragment extends BaseFragment implements MyClientListView.MyClientListViewInterface {

    public static final String KEY_STATE = "state";

    /**
     * Filter and sort codes sent as the state and order parameters; only onUserstate and onSorting
     * change them.
     */
    private int mState = -1;//状态
    private int mOrder = 1;//排序

    private int mPageIndex = 1;

    /**
     * Generation counter for the list; getNewList increments it so that load-more replies started
     * before a refresh can be recognised and dropped.
     */
    private int mListVersion = 0;

    private MyClientListView myClientListView;

    private BasePullToRefreshView mPullToRefreshView;

    private boolean isSearch = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myClientListView = new MyClientListView(mContext, this);
        mPullToRefreshView = myClientListView.getPullToRefreshView();
        return myClientListView.getRootView();
    }

    @Override
    protected void initData() {
        // When true, the screen opens in search mode and loads no list until a query is submitted.
        isSearch = getActivity().getIntent().getBooleanExtra(KEY_STATE, false);
        myClientListView.initView(isSearch); //设置页面内容
        if (!isSearch) {
            mPullToRefreshView.showBackgroundLoading();
            onDownPullRefreshing();
        }
    }


    /***
     * 获取新列表数据
     */
    private void getNewList() {
        // Paging restarts at 1, so the next load-more asks for page 2.
        mPullToRefreshView.mPageIndex = 1;
        mListVersion++;
        MyClientListModel.getClientList(mContext, getKeywork(), mState, mOrder, mPullToRefreshView.mPageIndex, mPullToRefreshView.mPageSize, new BaseModel.OnModelRequestCallback<MyClientListBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<MyClientListBean> responseBean) {
                if (responseBean != null) {
                    if (responseBean.isSuccess()) {
                        mPullToRefreshView.mPageCount = responseBean.result.getPagecount();
                        mPullToRefreshView.mRowCount = responseBean.result.getCluecount();
                        myClientListView.setListData(responseBean.result.getCluelist());
                        mPullToRefreshView.loadComplete(true);
                    } else {
                        mPullToRefreshView.showToast(responseBean.message);
                        mPullToRefreshView.loadComplete(false);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError httpError) {
                mPullToRefreshView.loadComplete(false);
                mPullToRefreshView.showToast("加载失败，请重试");
            }
        });
    }

    /***
     * 获取更多列表数据
     */
    private void getMoreList() {
        // The page index is advanced before the request and rolled back in onFailure; from page 2,
        // a failed load of page 3 leaves the index at 2, so the next pull retries page 3.
        mPullToRefreshView.mPageIndex++;
        // Captures the generation this request belongs to; if a refresh runs meanwhile, both
        // callbacks return without touching paging or the list.
        final int version = mListVersion;
        MyClientListModel.getClientList(mContext, getKeywork(), mState, mOrder, mPullToRefreshView.mPageIndex, mPullToRefreshView.mPageSize, new BaseModel.OnModelRequestCallback<MyClientListBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<MyClientListBean> responseBean) {
                if (version != mListVersion) {
                    return;
                }
                if (responseBean != null) {
                    if (responseBean.isSuccess()) {
                        mPullToRefreshView.mPageCount = responseBean.result.getPagecount();
                        mPullToRefreshView.mRowCount = responseBean.result.getCluecount();
                        myClientListView.addListData(responseBean.result.getCluelist());
                        mPullToRefreshView.loadComplete(true);
                    } else {
                        // A server-side failure shows its message and then reuses onFailure to
                        // roll back the page index.
                        mPullToRefreshView.showToast(responseBean.message);
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError httpError) {
                if (version != mListVersion) {
                    return;
                }
                mPullToRefreshView.mPageIndex--;
                mPullToRefreshView.loadComplete(false);
            }
        });
    }

    /***
     * 获取关键字
     *
     * @return
     */
    private String getKeywork() {
        // Outside search mode the keyword is always sent empty.
        return isSearch ? myClientListView.getKeywork() : "";
    }

    @Override
    public void onItemClick(MyClientListBean.MyClientBean myClientBean, int position) {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.MY_CLIENT_DETAIL);
        intent.putExtra(MyClientDetailFragment.KEY_DATA, myClientBean);
        startActivity(intent);
    }

    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    @Override
    public void onDownPullRefreshing() {
        getNewList();
    }

    @Override
    public void onUpPullRefreshing() {
        getMoreList();
    }

    @Override
    public void onBack() {
        finishActivity();
    }

    @Override
    public void onSearch(String query) {
        // The query argument is not used; getKeywork reads the keyword back from the view.
        onDownPullRefreshing();
    }

    @Override
    public void onKeywork() {
        // Opens a second instance of this screen with the search flag set, rather than searching
        // in place.
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.MY_CLIENT);
        intent.putExtra(KEY_STATE, true);
        startActivity(intent);
    }

    @Override
    public void onUserstate(String select, int position) {
        // List positions 0 to 5 map to state codes; any other position keeps the previous code but
        // still reloads the list.
        if (position == 0) {
            mState = -1;
        } else if (position == 1) {
            mState = 5;
        } else if (position == 2) {
            mState = 10;
        } else if (position == 3) {
            mState = 15;
        } else if (position == 4) {
            mState = 20;
        } else if (position == 5) {
            mState = 25;
        }
        onDownPullRefreshing();
        AnalyticAgent.cMyClientSifting(mContext,mState);
    }

    @Override
    public void onSorting(String select, int position) {
        // Position 0 sends order 1 and position 1 sends order 2; other positions keep the current
        // order.
        if (position == 0) {
            mOrder = 1;
        } else if (position == 1) {
            mOrder = 2;
        }
        onDownPullRefreshing();
    }

}
