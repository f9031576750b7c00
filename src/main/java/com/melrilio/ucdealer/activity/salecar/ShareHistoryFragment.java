/*
 * Lists the user's share history as a paged pull-to-refresh list and sends a Umeng analytics page
 * event when the activity is created. Loading follows the same path as the shared-car list.
 * onLoadData updates mPageIndex, cancels the previous request and asks getShareHistory for 20
 * items. It then replaces or appends sharelist and toggles the no-content text from the adapter's
 * count. Tapping an entry of type 20 opens FragmentRootActivity on SHARE_CARLIST with that entry's
 * shareid, which ShareCarListFragment reads back under the same "shareid" key.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.ShareHistoryAdapter;
import com.melrilio.ucdealer.bean.ShareHistoryBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class ShareHistoryFragment extends BaseFragment
implements BasePullToRefreshView.OnDownPullListener,
BasePullToRefreshView.OnUpPullListener,
BasePullToRefreshView.OnClickBackgroundListener{

	private BasePullToRefreshView mPullRefreshView;
	private TextView mTVNoContent;
	
	private ShareHistoryAdapter mAdapter;
	private HttpRequest mRequest;
	/**
	 * True until the first pull-down, which alone hides the swipe layout and calls ongoing on the
	 * bag view.
	 */
	private boolean mFirstLoad = true;
	
	/**
	 * Page last requested; onError rewinds it to the page the pull view last received, so a failed
	 * pull-up does not skip a page.
	 */
	private int mPageIndex = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share_history, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fires every time onActivityCreated runs, so a re-created fragment logs the page view
		// again.
		MobclickAgent.onEvent(mContext, UmengConstants.pv_4_1_buiness_share_history);
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) mRoot.findViewById(R.id.titlebar);
		mTitleBar.setTitleText("分享历史记录");
		
		mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
		mTVNoContent = (TextView)mRoot.findViewById(R.id.textview_no_content);
	}

	@Override
	protected void initData() {
		mAdapter = new ShareHistoryAdapter(mContext);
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
				ShareHistoryBean.Result.ShareInfo shareinfo = (ShareHistoryBean.Result.ShareInfo) mAdapter.getItem(position);
				// A null item or any type other than 20 makes the tap do nothing.
				if(shareinfo != null){
					// 20表示分享了车源
					if(shareinfo.type == 20){
						Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
						intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SHARE_CARLIST);
						intent.putExtra("shareid", shareinfo.shareid);
						startActivity(intent);
						// overridePendingTransition only affects the transition when called right
						// after startActivity, which is why it follows that call here.
						getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
					}
				}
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
		// Reloads page 1 directly, skipping the refreshing state that onDownPullRefreshing sets.
		onLoadData(0);
	}
	
	@Override
	public void onDownPullRefreshing() {
		// Marks the swipe layout as refreshing; on the very first load that layout is hidden as
		// well and the bag view's ongoing is called.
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
		showRecord(false);
		// Example: with two pages loaded, a pull-up requests page 3 and a pull-down restarts at
		// page 1.
		if(loadMoreType == 0){
			mPageIndex = 1;
		}else{
			mPageIndex++;
		}
		
		// Any pending request is cancelled before mRequest is replaced, so only one is held at a
		// time.
		if(mRequest != null){
			mRequest.cancel();
		}
		// Unlike the shared-car list, this request takes only the page index and page size.
		mRequest = APIHelper.getInstance().getShareHistory(mContext, mPageIndex, 20);
		mRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(String response) {
				// 是否显示无数据提示
				showRecord(false);
				ShareHistoryBean shareHistoryBean = JsonParser.fromJson(response, ShareHistoryBean.class);
				// A null parse or a non-zero returncode still reaches the showRecord call below,
				// so the empty state always reflects the adapter's current count.
				if(shareHistoryBean != null){
					if(shareHistoryBean.returncode == 0){
						// With no result both page fields become 0; on a non-zero returncode they
						// keep their old values and the server message is shown instead.
						mPullRefreshView.mPageCount = shareHistoryBean.result == null ? 0 : shareHistoryBean.result.pagecount;
						mPullRefreshView.mPageIndex = shareHistoryBean.result == null ? 0 : shareHistoryBean.result.pageindex;
						if(shareHistoryBean.result != null && shareHistoryBean.result.sharelist != null){
							if(loadMoreType == 0){
								mAdapter.setData(shareHistoryBean.result.sharelist);
							}else{
								mAdapter.addMoreData(shareHistoryBean.result.sharelist);
							}
						}
					}else{
						CustomToast.showToast(mContext, shareHistoryBean.message, R.drawable.icon_dialog_fail);
					}
				}
				// 是否显示无数据提示
				showRecord(mAdapter.getCount() == 0);
				
				// The load-more footer is only updated for pull-ups: true on success here, false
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
		// Started only after the listener is set, so the callback is registered before any
		// response.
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
