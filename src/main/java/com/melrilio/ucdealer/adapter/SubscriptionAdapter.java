/*
 * Shows SubscriptionBean items as subscription_item rows with a car name, a detail line and a
 * count badge. setListData replaces the adapter's own list by clearing it and copying the given
 * items, and getCount, getItem and getView read that list. setListData does not call
 * notifyDataSetChanged, so the view refreshes only when the caller triggers it.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.SubscriptionBean;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {

	private Context mContext;
	private List<SubscriptionBean> mSubscriptionBeans = new ArrayList<>();
	public static final String CONCERN_CAR_ITEM = "concern_car_item";

	public SubscriptionAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mSubscriptionBeans.size();
	}

	@Override
	public SubscriptionBean getItem(int position) {
		return mSubscriptionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// With no items the view is returned exactly as passed in, without inflating or binding
		// anything.
		if (mSubscriptionBeans == null || mSubscriptionBeans.size() == 0) {
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subscription_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rlCarname = (RelativeLayout) convertView.findViewById(R.id.rl_carname);
			viewHolder.tvCarName = (TextView) convertView.findViewById(R.id.concern_car);
			viewHolder.tvPusNum = (TextView) convertView.findViewById(R.id.tv_push_num);
			viewHolder.tvdetail = (TextView) convertView.findViewById(R.id.sreen_detail);
			viewHolder.rlTest = (RelativeLayout) convertView.findViewById(R.id.rl_test);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubscriptionBean carInfo = mSubscriptionBeans.get(position);
		// An empty or null car name shows "不限品牌" (any brand) and leaves rlCarname's visibility as
		// it was; a non-empty name also makes rlCarname visible.
		if (TextUtils.isEmpty(carInfo.getCarName())) {
			viewHolder.tvCarName.setText("不限品牌");
		} else {
			viewHolder.rlCarname.setVisibility(View.VISIBLE);
			viewHolder.tvCarName.setText(carInfo.getCarName());
		}
		viewHolder.rlTest.setVisibility(View.VISIBLE);
		viewHolder.tvdetail.setText(carInfo.toViewString());

		// "0" hides the badge with INVISIBLE, keeping its space. Other digit strings show as they
		// are below 100 and as "N" from 100 up, e.g. "7" shows 7 and "150" shows N; digits beyond
		// int range make Integer.valueOf throw. Empty, null or non-digit values keep the badge's
		// previous text but still make it visible.
		if ("0".equals(carInfo.getConcernNum())) {
			viewHolder.tvPusNum.setVisibility(View.INVISIBLE);
		} else {
			if (!TextUtils.isEmpty(carInfo.getConcernNum()) && TextUtils.isDigitsOnly(carInfo.getConcernNum())) {
				String concernNum;
				if (Integer.valueOf(carInfo.getConcernNum()) < 100) {
					concernNum = carInfo.getConcernNum();
				} else {
					// 大于等于100显示N
					concernNum = "N";
				}
				viewHolder.tvPusNum.setText(concernNum);
			}
			viewHolder.tvPusNum.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tvCarName;
		private TextView tvPusNum;
		private TextView tvdetail;
		private RelativeLayout rlCarname;
		private RelativeLayout rlTest;

	}

	public void setListData(List<SubscriptionBean> subscriptionBeans) {
		if (mSubscriptionBeans == null) {
			return;
		}
		mSubscriptionBeans.clear();
		if (subscriptionBeans != null && !subscriptionBeans.isEmpty()) {
			mSubscriptionBeans.addAll(subscriptionBeans);
		}
	}

}
