/*
 * Builds and owns the screen for a QXK list. The constructor inflates the layout and wires it up
 * at once, so every accessor works right after construction. initView sets up a titled bar, a
 * pull-to-refresh list separated by transparent 10 dp gaps, a header row that cannot be selected,
 * and a create button that forwards clicks to the supplied callback. Callers feed rows through
 * setListData and addListData, which delegate to the QXKListAdapter. They can also reach the
 * adapter or the refresh widget directly to drive paging.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import java.util.List;

public class QXKListView extends BaseView{

    private BasePullToRefreshView mBasePullToRefreshView;
    private QXKListAdapter mAdapter;
    private QXKListViewInterface mQXKListViewInterface;
    private Button mCreateBt;
    /**
     * initView runs last, after mContext and rootView are assigned, because it reads mContext
     * directly. The callback may be null, in which case the create button does nothing.
     */
    public QXKListView(Context cxt,QXKListViewInterface qxkListViewInterface){
        mContext = cxt;
        mQXKListViewInterface = qxkListViewInterface;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.qxk_list,null);
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        TitleBar titlebar = findView(R.id.titlebar);
        titlebar.setTitleText("抢先开");
        mBasePullToRefreshView = findView(R.id.qxk_list_BasePullToRefreshView);
        // A transparent drawable as divider means rows are separated by empty space, whose height
        // is set on the next line from 10 dp converted to pixels.
        mBasePullToRefreshView.getListView().setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        mBasePullToRefreshView.getListView().setDividerHeight(CommonUtil.dip2px(mContext,10));
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.qxk_list_header,null);
        // Passing false makes the header row non-selectable; it is added before the adapter is
        // set, and positions reported by the ListView count this header.
        mBasePullToRefreshView.getListView().addHeaderView(headerView, null, false);
        mCreateBt = findView(R.id.qxk_list_create);
        mCreateBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a null callback passed to the constructor.
                if(mQXKListViewInterface != null){
                    mQXKListViewInterface.onCreateQRCode();
                }
            }
        });

        mAdapter = new QXKListAdapter(mContext);
        mBasePullToRefreshView.setAdapter(mAdapter);
    }

    public void setListData(List<QXKInfoBean> infos){
        if(mAdapter != null){
            mAdapter.setData(infos);
        }
    }

    public void addListData(List<QXKInfoBean> infos){
        if(mAdapter != null){
            mAdapter.addData(infos);
        }
    }

    public int getListCount(){
        // initView always creates the adapter during construction, so the fallback of 0 only
        // matters if that changes.
        if(mAdapter != null){
            return mAdapter.getCount();
        }
        return 0;
    }

    public QXKListAdapter getAdapter(){
        return mAdapter;
    }

    public BasePullToRefreshView getBasePullToRefreshView(){
        return mBasePullToRefreshView;
    }

    /**
     * mCreateBt is assigned in initView during construction, so these two methods can be called
     * any time after the constructor returns.
     */
    public void setCreateBtEnabled(boolean enabled){
        mCreateBt.setEnabled(enabled);
    }
    public void setHidCreateBt(){
        // GONE also releases the button's layout space, unlike INVISIBLE.
        mCreateBt.setVisibility(View.GONE);
    }

    interface QXKListViewInterface{
        void onCreateQRCode();
    }
}
