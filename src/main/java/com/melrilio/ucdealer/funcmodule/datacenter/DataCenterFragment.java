/*
 * Drives the data-center screen. It builds a DataCenterView and passes itself in as the click
 * handler. When initData runs, it shows one progress dialog and starts two requests at the same
 * time, one for vehicle page views and one for new-business statistics. Each request ends in
 * exactly one dismissProgressDialog call, whether it succeeds or fails, and the dialog closes only
 * after both have reported. Successful results go to the view's charts. The three detail links
 * each open FragmentRootActivity on the general web page, with a different source value.
 */
package com.melrilio.ucdealer.funcmodule.datacenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;

import java.util.List;

/**
 * 数据中心
 */

public class DataCenterFragment extends BaseFragment implements DataCenterView.DataCenterViewInterface {

    private DataCenterView mDataCenterView;
    /**
     * Counts how many of the two requests have finished since the dialog was shown. Only
     * dismissProgressDialog changes it.
     */
    private int mLoadCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataCenterView = new DataCenterView(mContext, this);
        return mDataCenterView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();
        // One dialog covers both requests, so both getCarPv and getClueStatistics must be called
        // after this line, and each must call dismissProgressDialog once.
        showProgressDialog("数据获取中，请稍候...");
        //车源流量
        getCarPv();
        //新商机数量
        getClueStatistics();
    }

    @Override
    protected void dismissProgressDialog() {
        // The dialog is really closed only on the second call. The counter is then reset to 0, so
        // a later initData starts counting again from zero. If a third request were added, the 2
        // here would have to change, or the dialog would close early.
        mLoadCount++;
        if (mLoadCount == 2) {
            mLoadCount = 0;
            super.dismissProgressDialog();
        }
    }

    private void getCarPv() {
        DataCenterModel.getCarPv(mContext, new BaseModel.OnModelRequestCallback<List<CarPvBean>>() {

            @Override
            public void onSuccess(HttpRequest request, ResponseBean<List<CarPvBean>> responseBean) {
                if (responseBean != null) {
                    if (responseBean.isSuccess() && responseBean.result != null) {
                        // The dismiss is counted before the chart is drawn. Drawing does not
                        // depend on the dialog state.
                        dismissProgressDialog();
                        mDataCenterView.setCarPvData(responseBean.result);
                    } else {
                        // After the server's message, the call falls through to onFailure. That
                        // gives the single dismiss this request owes and shows the generic failure
                        // toast, so the user sees two toasts.
                        showToast(responseBean.message);
                        //获取失败
                        onFailure(null, null);
                    }
                } else {
                    //获取失败
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                // Every non-success path of this request ends here, which keeps the rule of one
                // dismiss per request.
                dismissProgressDialog();
                showToast("获取车源流量数据失败！");
            }
        });
    }

    private void getClueStatistics() {
        DataCenterModel.getClueStatistics(mContext, new BaseModel.OnModelRequestCallback<List<ClueStatisticsBean>>() {

            @Override
            public void onSuccess(HttpRequest request, ResponseBean<List<ClueStatisticsBean>> responseBean) {
                if (responseBean != null) {
                    if (responseBean.isSuccess() && responseBean.result != null) {
                        // One statistics list feeds two charts: the total count and the processing
                        // rate.
                        dismissProgressDialog();
                        mDataCenterView.setClueCountData(responseBean.result);
                        mDataCenterView.setClueDealData(responseBean.result);
                    } else {
                        showToast(responseBean.message);
                        //获取失败
                        onFailure(null, null);
                    }
                } else {
                    //获取失败
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dismissProgressDialog();
                showToast("获取新商机数据失败！");
            }
        });
    }

    @Override
    public void showCarPvDetails() {
        // The three detail methods differ only in the source extra. FragmentRootActivity reads the
        // "fragment" extra to load GeneralWebFragment, which receives that source value.
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("source", GeneralWebFragment.Source.CAR_PV_DETAILS);
        startActivity(intent);
    }

    @Override
    public void showClueCountDetails() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("source", GeneralWebFragment.Source.CLUE_COUNT_DETAILS);
        startActivity(intent);
    }

    @Override
    public void showClueDealDetails() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("source", GeneralWebFragment.Source.CLUE_DEAL_DETAILS);
        startActivity(intent);
    }
}
