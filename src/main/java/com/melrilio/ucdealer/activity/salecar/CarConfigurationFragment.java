/*
 * Shows a list of car configuration items handed in through setConfigurations and lets the user
 * toggle them. The title shows how many items have isexist equal to 1 out of the total. Refreshing
 * makes no request: getConfiguration just puts the stored list into the adapter and marks loading
 * complete. The back button does not close anything itself; it passes the adapter's current list
 * to the OnConfigurationConfirmedListener. setConfigurations must be called before initView for
 * the title count to appear.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.CarConfigurationAdapter;
import com.melrilio.ucdealer.bean.CarConfigurationsBean;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import java.util.List;

/**
 * 发布车辆-车型配置
 * 
 */
public class CarConfigurationFragment extends BaseFragment implements
        BasePullToRefreshView.OnDownPullListener,
        BasePullToRefreshView.OnClickBackgroundListener {

    private BasePullToRefreshView mPullRefreshView;
    private CarConfigurationAdapter mAdapter;
    private List<CarConfigurationsBean.Configuration> mConfigurations;
    private OnConfigurationConfirmedListener mListener;
    /**
     * Only the first refresh hides the list and shows the loading background.
     */
    private boolean mFirstLoad = true;

    public interface OnConfigurationConfirmedListener {
        void onSelected(List<CarConfigurationsBean.Configuration> configurations);
    }

    public void setOnConfigurationConfirmedListener(OnConfigurationConfirmedListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sellcar_configuration, null);
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar) mRoot.findViewById(R.id.titlebar);
        setConfigs(mConfigurations);
        mTitleBar.setLeft1("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the adapter's list only when a listener is set.
                if(mListener != null) mListener.onSelected(mAdapter.getDataList());
            }
        });
        mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
    }

    @Override
    protected void setListeners() {
        mPullRefreshView.setOnDownPullListener(this);
        mPullRefreshView.setOnClickBackgroundListener(this);
        mPullRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped item, then recounts the title.
                mAdapter.setSelectState(position);
                setConfigs(mAdapter.getDataList());
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new CarConfigurationAdapter(mContext);

        mPullRefreshView.setAdapter(mAdapter);

        // The first load goes through the same path as a pull-down refresh.
        onDownPullRefreshing();
    }

    @Override
    public void onDownPullRefreshing() {
        mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        if (mFirstLoad) {
            mPullRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
            mPullRefreshView.getBagView().ongoing();
        }
        mFirstLoad = false;

        getConfiguration();
    }

    @Override
    public void onClickBackgroundRefreshing() {
        getConfiguration();
    }

    private void getConfiguration() {
        // Local data only, so loading always completes as successful right away.
        mAdapter.setData(mConfigurations);
        mPullRefreshView.getLoadMoreView().setState(true);
        mPullRefreshView.loadComplete(true);
    }

    private void setConfigs(List<CarConfigurationsBean.Configuration> configs) {
        if(configs != null) {
            int count = 0;
            // The count always comes from mConfigurations, and the argument only decides whether
            // to count. For example, 3 of 8 items with isexist 1 gives the title 配置(3/8).
            for(CarConfigurationsBean.Configuration configuration : mConfigurations) {
                if(configuration.isexist == 1) {
                    count++;
                }
            }
            mTitleBar.setTitleText("配置(" + count + "/" + mConfigurations.size() + ")");
        }
    }

    public void setConfigurations(List<CarConfigurationsBean.Configuration> configurations) {
        this.mConfigurations = configurations;
    }
}
