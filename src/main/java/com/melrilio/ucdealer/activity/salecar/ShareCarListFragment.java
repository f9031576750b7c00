/*
 * Shows the cars of one share as a paged pull-to-refresh list; the share id comes from the intent
 * extra "shareid", or 0 when absent. Pull-down and background taps reload page 1, and pull-up asks
 * for the next page. Every load goes through onLoadData, which updates mPageIndex, cancels the
 * previous request and requests 20 items. A successful response stores the server's page count and
 * index on the pull view, then replaces or extends the adapter data. showRecord swaps the list for
 * the no-content text when the adapter ends up empty.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.ShareCarListAdapter;
import com.melrilio.ucdealer.bean.ShareCarBean;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;

public class ShareCarListFragment extends BaseFragment
implements BasePullToRefreshView.OnDownPullListener,
BasePullToRefreshView.OnUpPullListener,
BasePullToRefreshView.OnClickBackgroundListener{

	private BasePullToRefreshView mPullRefreshView;
	private TextView mTVNoContent;

	private LinearLayout mLayoutShare;
	
	private ShareCarListAdapter mAdapter;
	private HttpRequest mRequest;
	/**
	 * Stays true only until the first onDownPullRefreshing, the only call that hides the swipe
	 * layout and calls ongoing on the bag view.
	 */
	private boolean mFirstLoad = true;
	
	/**
	 * Page last requested: reset to 1 on a reload, raised by one on pull-up, and rewound in
	 * onError to the page the pull view last received.
	 */
	private int mPageIndex = 1;
	
	private long mShareId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_pull_refresh, null);
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) mRoot.findViewById(R.id.titlebar);
		mTitleBar.setTitleText("分享车源列表");
		
		mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
		mTVNoContent = (TextView)mRoot.findViewById(R.id.textview_no_content);
		
		// 分享
		mLayoutShare = (LinearLayout) mRoot.findViewById(R.id.layout_bottom_share);
	}

	@Override
	protected void initData() {
		Intent intent = mContext.getIntent();
		if(intent != null){
			mShareId = intent.getLongExtra("shareid", 0);
		}
		
		mAdapter = new ShareCarListAdapter(mContext);
		mPullRefreshView.setAdapter(mAdapter);
		onDownPullRefreshing();
	}

	@Override
	protected void setListeners() {
		mPullRefreshView.setOnDownPullListener(this);
		mPullRefreshView.setOnUpPullListener(this);
		mPullRefreshView.setOnClickBackgroundListener(this);
		mTitleBar.setLeft1("返回", onBackListener);
		
		mPullRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShareCarBean.Result.CarInfo carInfo = (ShareCarBean.Result.CarInfo) mAdapter.getItem(position);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		}
	}
	
	@Override
	public void onClickBackgroundRefreshing() {
		// Reloads page 1 directly, without the refreshing state and first-load handling that
		// onDownPullRefreshing adds.
		onLoadData(0);
	}
	
	@Override
	public void onDownPullRefreshing() {
		mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
		if(mFirstLoad){
			mPullRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
			mPullRefreshView.getBagView().ongoing();
		}
		mFirstLoad = false;
		onLoadData(0);
	}
	
	@Override
	public void onUpPullRefreshing() {
		onLoadData(1);
	}
	
	/**
	 * 刷新列表数据
	 * @param loadMoreType 0：下拉刷新，1：上拉加载更多
	 */
	private void onLoadData(final int loadMoreType){
		// Shows the list and hides the no-content text while loading, so an earlier empty state
		// does not stay up during the request.
		showRecord(false);
		// Example: after pages 1 and 2 have loaded, a pull-up requests page 3, while a pull-down
		// requests page 1 again.
		if(loadMoreType == 0){
			mPageIndex = 1;
		}else{
			mPageIndex++;
		}
		
		// Only one request is held; a pending one is cancelled before mRequest is replaced.
		if(mRequest != null){
			mRequest.cancel();
		}
		mRequest = APIHelper.getInstance().getShareCarList(mContext, mPageIndex, 20, mShareId);
		mRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(String response) {
				// 是否显示无数据提示
				showRecord(false);
				ShareCarBean shareCarBean = JsonParser.fromJson(response, ShareCarBean.class);
				// Even when parsing yields null or returncode is non-zero, control falls through
				// to showRecord below, so the no-content text follows what the adapter actually
				// holds.
				if(shareCarBean != null){
					if(shareCarBean.returncode == 0){
						// A missing result sets both page fields to 0. A non-zero returncode
						// leaves the page fields and list untouched and shows the server message
						// as a toast.
						mPullRefreshView.mPageCount = shareCarBean.result == null ? 0 : shareCarBean.result.pagecount;
						mPullRefreshView.mPageIndex = shareCarBean.result == null ? 0 : shareCarBean.result.pageindex;
						if(shareCarBean.result != null && shareCarBean.result.carlist != null){
							if(loadMoreType == 0){
								mAdapter.setData(shareCarBean.result.carlist);
							}else{
								mAdapter.addMoreData(shareCarBean.result.carlist);
							}
						}
					}else{
						CustomToast.showToast(mContext, shareCarBean.message, R.drawable.icon_dialog_fail);
					}
				}
				// 是否显示无数据提示
				showRecord(mAdapter.getCount() == 0);
				
				// Only a pull-up touches the load-more footer: true after a response here, false
				// in onError.
				if(loadMoreType == 1){
					mPullRefreshView.getLoadMoreView().setState(true);
				}
				
				mPullRefreshView.loadComplete(true);
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				// Back to the last page the list holds, after a failed pull-up or pull-down alike, so the
				// next pull-up asks for the page after it.
				mPageIndex = mPullRefreshView.mPageIndex;
				if(loadMoreType == 1){
					mPullRefreshView.getLoadMoreView().setState(false);
				}
				mPullRefreshView.loadComplete(false);
			}
		});
		// The listener is attached before start, so it is already in place when the response
		// arrives.
		mRequest.start();
	}

	private void showRecord(boolean isNodata){
		if(isNodata){
			mPullRefreshView.setVisibility(View.GONE);
			mTVNoContent.setVisibility(View.VISIBLE);
		}else{
			mPullRefreshView.setVisibility(View.VISIBLE);
			mTVNoContent.setVisibility(View.GONE);
		}
	}
	
}
