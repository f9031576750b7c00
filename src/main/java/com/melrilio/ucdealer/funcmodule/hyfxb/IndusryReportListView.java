/*
 * Builds the industry report screen: the title bar, a pull-to-refresh list with transparent 10dp
 * gaps between rows, and an IndusryReportListAdapter. Data calls from the fragment pass straight
 * to the adapter, and row clicks go to the IndusryReportListViewInterface callback together with
 * the row's view and bean.
 */
package com.melrilio.ucdealer.funcmodule.hyfxb;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import java.util.List;

public class IndusryReportListView extends BaseView {

    private BasePullToRefreshView mBasePullToRefreshView;

    private IndusryReportListAdapter mAdapter;

    private IndusryReportListViewInterface mIndusryReportListViewInterface;

    private Context mContext;

    public IndusryReportListView(Context context, IndusryReportListViewInterface indusryReportListViewInterface) {
        mContext = context;
        this.mIndusryReportListViewInterface = indusryReportListViewInterface;
        rootView = LayoutInflater.from(context).inflate(R.layout.indusry_report_list, null);
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {

        mBasePullToRefreshView = (BasePullToRefreshView) findView(R.id.indusry_report_BasePullToRefreshView);
        // A transparent divider with a fixed height spaces rows apart without drawing a line
        // between them.
        mBasePullToRefreshView.getListView().setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        mBasePullToRefreshView.getListView().setDividerHeight(CommonUtil.dip2px(mContext, 10));

        TitleBar titleBar = (TitleBar) findView(R.id.titlebar);
        titleBar.setTitleText("行业风向标");

        mAdapter = new IndusryReportListAdapter(mContext);
        mBasePullToRefreshView.setAdapter(mAdapter);
        mBasePullToRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (mIndusryReportListViewInterface != null) {
                    // getItem returns null for an out-of-range position, and the fragment's
                    // onItemClick returns early on a null bean.
                    mIndusryReportListViewInterface.onItemClick(view, i, mAdapter.getItem(i));
                }

            }
        });
    }

    public void addListData(List<IndusryReportBean> listData) {
        if (mAdapter != null) {
            mAdapter.addListData(listData);
        }
    }

    public void setListData(List<IndusryReportBean> listData) {
        if (mAdapter != null) {
            mAdapter.setListData(listData);
        }
    }

    public int getListCount() {
        // Reports 0 when there is no adapter, which the fragment treats as an empty list and
        // answers with the no-data view.
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public BasePullToRefreshView getBasePullToRefreshView() {
        return mBasePullToRefreshView;
    }

    public IndusryReportListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Package-private callback implemented by IndusryReportListFragment.
     */
    interface IndusryReportListViewInterface {

        public void onItemClick(View view, int position, IndusryReportBean indusryReportBean);

    }

}
