/*
 * Shows a grouped list of deposit records. initData reads the saved user key and id from the
 * "usedcar_pre" preferences, posts a page-view event when the id is non-zero, and then requests
 * the detail list. A successful reply is unpacked into DepositBean items, grouped by their time
 * value in first-seen order, and handed to a sectioned adapter that wraps a plain item adapter.
 * Pulling down sends the same request again and rebuilds both adapters. The pull view is told that
 * loading finished on success and on transport error.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.DepositDetailAdapter;
import com.melrilio.ucdealer.adapter.PinnedMainAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.DepositBean;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保证金明细
 *
 */
public class DepositDetailFragment extends BaseFragment implements BasePullToRefreshView.OnDownPullListener {

	private ListView mListView;
	private BasePullToRefreshView mBasePullToRefreshView;
	
	 /** 展示数据的对象 */
	private PinnedMainAdapter mPinneAdapter;
	/**
	 * Child adapter that holds the full flat list; mPinneAdapter only adds section headers with
	 * their item counts around it.
	 */
	private DepositDetailAdapter mAdapter;
	/** 判断是上拉还是下拉的依据 */
	private boolean isDownPullToRefresh;
	
	/**
	 * Empty string when no key is stored; it is sent with every detail request.
	 */
	private String userKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.personcenter_cash_detail, null);
	}

	@Override
	protected void initView() {
		super.initView();
		mBasePullToRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.personcenter_cash_detail_BasePullToRefreshView);
		mBasePullToRefreshView.setOnDownPullListener(this);
		mListView = mBasePullToRefreshView.getListView();
		mTvTitle.setText("保证金明细");
	}

	@Override
	protected void initData() {
		super.initData();
		SharedPreferences mPreferences=getActivity().getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
		userKey=mPreferences.getString("userkey", "");
		Long mUserId=mPreferences.getLong("userId", 0);
		// 0 is the default returned when no id is stored, so no event is posted in that case.
		if(mUserId!=0){
			HashMap<String,String> map=new HashMap<String,String>();
			map.put(UmsagentConstants.userid_4, mUserId+"");
			UmsAgent.postEvent(mContext, UmsagentConstants.buiness_bond_detailed_pv,
					mContext.getClass().getSimpleName().toString(), map);
		}
		getDepositDetail();
	}
	
	
	// 获取保证金明细list
	private void getDepositDetail() {

		HttpRequest request = APIHelper.getInstance().getDepositDetail(mContext, userKey);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
			@Override
			public void onSuccess(String json) {
				// Starts as an empty object so that a parse failure passes an empty object, not
				// null, to ConnUnPackParam.getDeposit.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				BaseBean baseBean = JsonParser.fromJson(json, BaseBean.class);
				// A returncode of 0 marks success; any other code falls through to the message
				// toast.
				if (null != baseBean && 0 == baseBean.returncode) {
					refreshListDataComplete(true);
					List<DepositBean> list = ConnUnPackParam.getDeposit(jsonObject);
					mPinneAdapter = new PinnedMainAdapter(getActivity());
					ArrayList<Pair<String, Integer>> deposits = new ArrayList<Pair<String, Integer>>();
					// The cast relies on getDeposit returning an ArrayList.
					Map<String, List<DepositBean>> map = parseHash((ArrayList<DepositBean>) list);
					
					// Entries come in LinkedHashMap insertion order, so sections follow the order
					// in which each time first appears; for times A, A, B this adds (A,2) and then
					// (B,1).
					for (Map.Entry<String, List<DepositBean>> entry : map.entrySet()) {
						List<DepositBean> depositlist = entry.getValue();
						mPinneAdapter.addSection(entry.getKey(), depositlist.size());
						deposits.add(new Pair<String, Integer>(entry.getKey(), depositlist.size()));
					}
					
					mAdapter = new DepositDetailAdapter(getActivity());
					mAdapter.setList((ArrayList<DepositBean>) list);
					mPinneAdapter.addChildAdatper(mAdapter);
					// mAll gets the same (key, count) pairs that were passed to addSection.
					mPinneAdapter.mAll = deposits;
					mListView.setAdapter(mPinneAdapter);
					
				} else if(null!=baseBean){
					// The server message is shown only while the network is up; otherwise the
					// generic connection error is shown.
					if(ConnUtil.isNetworkAvailable(mContext)){
						CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
					}else{
						CustomToast.showToast(mContext,mContext .getString(R.string.connect_error_toast),
								R.drawable.icon_dialog_fail);
					}
				}else{
					// A reply that does not parse into a BaseBean is handled like a transport
					// failure.
					onError(null);
				}

			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				// false asks the pull view to finish loading without a footer.
				refreshListDataComplete(false);
				CustomToast.showToast(mContext,
						mContext.getString(R.string.connect_error_toast),
						R.drawable.icon_dialog_fail);
			}

		});

		request.start();

	}

	// 格式化数据(将数据按time分组)
	private Map<String, List<DepositBean>> parseHash(List<DepositBean> list) {
		// LinkedHashMap keeps keys in the order they first appear, which sets the section order.
		Map<String, List<DepositBean>> hash = new LinkedHashMap<String, List<DepositBean>>();
		List<DepositBean> listD;
		for (int i = 0; i < list.size(); i++) {
			// Reuses the list already stored for this time, or starts a new one; put then stores
			// it again under the same key, which keeps its original position.
			if (hash.get(list.get(i).getTime()) != null) {
				listD = hash.get(list.get(i).getTime());
			} else {
				listD = new ArrayList<DepositBean>();
			}
			listD.add(list.get(i));
			hash.put(list.get(i).getTime(), listD);
		}

		return hash;
	}

	// 下拉刷新调用
	@Override
	public void onDownPullRefreshing() {
		// Each refresh creates new adapters instead of appending to the old ones.
		getDepositDetail();
	}

	private void refreshListDataComplete(boolean hasfooter) {
		mBasePullToRefreshView.loadComplete(hasfooter);
	}
}
