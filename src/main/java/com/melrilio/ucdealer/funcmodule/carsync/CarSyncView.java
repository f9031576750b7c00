/*
 * Wraps the car sync screen: a title bar and a list backed by CarSyncAdapter. The constructor
 * inflates the layout, builds the adapter around the caller's callback and binds the views, and
 * callers push new data through updateState.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

import java.util.List;

public class CarSyncView extends BaseView {

    private ListView mListView;
    private CarSyncAdapter mAdapter;
    private View mView;
    private TitleBar mTitleBar;

    public CarSyncView(Context context, CarSyncAdapter.CarSyncAdapterInterface carSyncAdapterInterface) {
        this.mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.car_sync, null);
        // The adapter must exist before initView, which installs it on the list.
        mAdapter = new CarSyncAdapter(mContext,carSyncAdapterInterface);
        initView();
    }

    @Override
    protected View getRootView() {
        return mView;
    }

    @Override
    protected void initView() {
        mListView = findView(R.id.car_synchronization_listView);
        mTitleBar = findView(R.id.titlebar);
        mTitleBar.setTitleText("车源同步");

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The adapter gets the new list, and notifyDataSetChanged makes the ListView redraw; without
     * it the old rows stay on screen.
     */
    public void updateState(List<CarSyncBean> carSyncBeans) {
        mAdapter.setCarSyncBeans(carSyncBeans);
        mAdapter.notifyDataSetChanged();
    }
}
