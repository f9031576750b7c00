/*
 * Shows one paged list of sale clues for a single clue type, set through setmTypeDate. Pages come
 * from SaleClueManageModel.getCuleList and go into a SaleClueManagerAdapter hosted by
 * SaleClueView. A refresh resets to page 1 and replaces the rows, while a load-more asks for the
 * next page and appends. The isLoadMore flag tells the one shared callback which case a reply
 * belongs to. On a refresh, the reply's four counts are pushed to a ClueCountListener so a parent
 * can update badges. Failed or empty load-more replies roll mPageIndex back, so the same page is
 * requested again next time.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.ArrayList;
import java.util.List;

public class SaleClueFragment extends BaseFragment implements SaleClueView.SaleClueViewInterface {


    private SaleClueView mSaleClueView;
    private SaleClueManagerAdapter mSaleClueManagerAdapter;
    private SaleClueManagerInfoBean mSaleClueManagerInfoBean;
    //线索数据类型
    private int mTypeDate;
    // 每页显示的数据量，默认24
    private int mPageSize = 24;
    /**
     * Starts empty and is handed to the adapter in initData. A successful refresh points it at the
     * server's list, and load-more appends to it.
     */
    private List<SaleClueInfoBean> mClueInfos = new ArrayList<>();
    //当前页数
    private int mPageIndex = 1;
    //判断是否是第一次加载
    private boolean isFirst = true;
    /**
     * Set to true by LoadMore and false by regreshList just before each request. Only one flag
     * exists, so when a reply arrives it reflects the most recently started request.
     */
    private boolean isLoadMore;
    /**
     * Set by the parent; while null, counts from refreshes are dropped.
     */
    private ClueCountListener mClueCountListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSaleClueView = new SaleClueView(mContext, this);
        return mSaleClueView.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // The view's page size replaces the default of 24 and must be read before the first
        // request goes out.
        mPageSize = mSaleClueView.getPageSize();
        mSaleClueManagerAdapter = new SaleClueManagerAdapter(mContext);
        mSaleClueManagerAdapter.setDataList(mClueInfos);
        mSaleClueView.setAdapter(mSaleClueManagerAdapter);
        // initData and onResume both call regreshList, so rows and counts reload from page 1 on
        // setup and again each time the fragment resumes.
        regreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        regreshList();
    }

    @Override
    public void onBtnRight() {
        //我的客户
        AnalyticAgent.cSaleClueMyCustomer(mContext);
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.MY_CLIENT);
        startActivity(intent);
    }

    /**
     * isFirst is passed to hiddenOrNotRefreshView as true only on the first call and false
     * afterwards. The page then resets to 1 and the request is marked as a refresh.
     */
    @Override
    public void regreshList() {
        //刷新是否隐藏
        mSaleClueView.hiddenOrNotRefreshView(isFirst);
        mPageIndex = 1;
        isFirst = false;
        isLoadMore = false;
        SaleClueManageModel.getCuleList(mContext, mPageIndex, mPageSize, mTypeDate, mClueListCollback);
    }

    @Override
    public void LoadMore() {
        isLoadMore = true;
        // Pre-increments, so after a refresh this asks for page 2. The failure and empty-page
        // paths decrement it back.
        SaleClueManageModel.getCuleList(mContext, ++mPageIndex, mPageSize, mTypeDate, mClueListCollback);
    }

    public void setmTypeDate(int mTypeDate) {
        this.mTypeDate = mTypeDate;
    }

    private void refreshClueCount(int countXJSJ, int countUncall, int conutCall, int countQXK) {
        if (mClueCountListener != null) {
            mClueCountListener.count(countXJSJ, countUncall, conutCall, countQXK);
        }
    }

    /**
     * 获取线索列表
     */
    private BaseModel.OnModelRequestCallback mClueListCollback = new BaseModel.OnModelRequestCallback<SaleClueManagerInfoBean>() {

        @Override
        public void onSuccess(HttpRequest request, ResponseBean<SaleClueManagerInfoBean> data) {
            // A null response is routed to onFailure with a null error, so it takes the same
            // rollback and toast path as a network failure.
            if (data != null) {
                ClueListCollbackSuc(request, data);
            } else {
                onFailure(request, null);
            }
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            ClueListCollbackFail(request, error);
        }
    };

    /**
     * 获取结果成功返回
     */
    private void ClueListCollbackSuc(HttpRequest request, ResponseBean<SaleClueManagerInfoBean> data) {
        if (data.isSuccess()) {
            //刷新红点信息
            if (MainTabActivity.getInstance() != null) {
                MainTabActivity.getInstance().getSalesLeads();
            }
            mSaleClueManagerInfoBean = data.result;
            // Counts are pushed only for refreshes, so loading later pages does not resend them.
            if (!isLoadMore) {
                //刷新线索数量
                refreshClueCount(mSaleClueManagerInfoBean.getOffercount(), mSaleClueManagerInfoBean.getMisscount(),
                        mSaleClueManagerInfoBean.getAnsweredcount(), mSaleClueManagerInfoBean.getFirstcount());
            }
            // An empty or missing page clears the whole list on refresh; load more keeps the loaded rows.
            if (mSaleClueManagerInfoBean.getNewcluelist() == null || mSaleClueManagerInfoBean.getNewcluelist().size() == 0) {
                if (!isLoadMore) {
                    mClueInfos.clear();
                    mSaleClueManagerAdapter.setDataList(mClueInfos);
                } else {
                    // Undoes the ++ from LoadMore. For example, an empty page 3 leaves mPageIndex
                    // at 2, so the next load-more asks for page 3 again.
                    mPageIndex--;
                }
                mSaleClueView.loadComplete(true);
                mSaleClueView.showOrNotData();
                return;
            }
            if (!isLoadMore) {
                // The field now refers to the list returned by the server, which is then passed to
                // the adapter; later load-more replies addAll onto this same list.
                mClueInfos = mSaleClueManagerInfoBean.getNewcluelist();
                mSaleClueManagerAdapter.setDataList(mClueInfos);

            } else {
                mClueInfos.addAll(mSaleClueManagerInfoBean.getNewcluelist());
                mSaleClueManagerAdapter.addDataList(mSaleClueManagerInfoBean.getNewcluelist());
                mSaleClueView.LoadMoreSuc(true);
            }
            // The view receives the current page and the server's total page count, for example
            // page 2 of 5, after the rows are set.
            mSaleClueView.setPageIndex(mPageIndex, mSaleClueManagerInfoBean.getPagecount());
            mSaleClueView.loadComplete(true);

        } else {
            // A reply whose isSuccess is false gets the same page rollback as a transport failure,
            // and the server's message is shown instead of a generic text.
            if (isLoadMore) {
                mPageIndex--;
                mSaleClueView.LoadMoreSuc(false);
            }
            mSaleClueView.loadComplete(false);
            showToast(data.message);
        }
    }

    /**
     * 访问服务器返回其他情况
     */
    private void ClueListCollbackFail(HttpRequest request, HttpRequest.HttpError error) {
        // The same rollback as an unsuccessful reply: only a load-more advanced the page, so only
        // it is undone.
        if (isLoadMore) {
            mPageIndex--;
            mSaleClueView.LoadMoreSuc(false);
        }
        mSaleClueView.loadComplete(false);
        // The toast is chosen by connectivity: with no network the connection-error text is shown,
        // otherwise the generic request-failed text.
        if (!ConnUtil.isNetworkAvailable(mContext)) {
            showToast(mContext.getString(R.string.connect_error_toast));
        } else {
            showToast(getString(R.string.login_business_request_failed));
        }
    }

    /**
     * SaleClueManageFragment calls this when it creates each tab.
     */
    public void setmClueCountListener(ClueCountListener mClueCountListener) {
        this.mClueCountListener = mClueCountListener;
    }

    //刷新红点数字
    public interface ClueCountListener {
        /**
         * Arguments arrive in the order offer count, miss count, answered count, first count, as
         * read from SaleClueManagerInfoBean in ClueListCollbackSuc.
         */
        void count(int countXJSJ, int countUncall, int conutCall, int countQXK);
    }
}
