/*
 * Shows StaffBean items as recycled staff_list_item rows and passes delete taps back by position.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and
 * on each bind resets the two panel widths and fills photo, name, activation label, role label and
 * phone. The OnDeleteStaffListener set through setOnDeleteStaffListener receives the clicked row's
 * position.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.StaffBean;

public class StaffListAdapter extends AbsListAdapter<StaffBean> {
	/**
	 * Read when a delete is clicked, not when the row is bound, so a listener set after rows are
	 * shown still takes effect; while it is null, clicks do nothing.
	 */
	private OnDeleteStaffListener mListener;

	public StaffListAdapter(Context context) {
		super(context);
	}

	public void setOnDeleteStaffListener(OnDeleteStaffListener l) {
		mListener = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.staff_list_item, null);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.job = (TextView) convertView.findViewById(R.id.job);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.tv_active = (TextView) convertView.findViewById(R.id.tv_active);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reapplied on every bind so a recycled row always starts with the left panel filling the
		// row and the right panel 200 pixels wide.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp1);

		final StaffBean bean = getItem(position);
		if (bean != null) {
			holder.name.setText(bean.getName());
			// The cast requires mContext to be an Activity; any other Context throws
			// ClassCastException here.
			ImageLoader.display((Activity) mContext, bean.getPhotourl(), R.drawable.display_load, holder.photo);
			if (bean.getIsactivation() == 0) {
				holder.tv_active.setText("(未激活)");
				holder.tv_active.setVisibility(View.VISIBLE);
			} else {
				holder.tv_active.setVisibility(View.GONE);
			}

			// Role ids 10, 5 and 15 add a name inside parentheses and other ids add nothing; the 、
			// separator is dropped at index 0, or at index 1 after a leading id 1. Example: [1,
			// 10, 5] gives "(销售代表、信息员)", while [1] leaves isShow false and the label empty.
			// getRoleids() must not return null.
			boolean isShow = false;
			String roles = "(";

			for (int i = 0; i < bean.getRoleids().size(); i++) {
				int id = bean.getRoleids().get(i);
				switch (id) {
				case 10:
					if (i == 0) {
						roles += "销售代表";
						isShow = true;
					} else {
						if (bean.getRoleids().get(0) == 1 && i == 1) {
							roles += "销售代表";
							isShow = true;
						} else {
							roles += "、销售代表";
							isShow = true;
						}
					}
					break;
				case 5:
					if (i == 0 || (bean.getRoleids().get(0) == 1 && i == 1)) {
						roles += "信息员";
					} else {
						roles += "、信息员";
					}
					isShow = true;
					break;
				case 15:
					if (i == 0) {
						roles += "评估师";
						isShow = true;
					} else {
						if (bean.getRoleids().get(0) == 1 && i == 1) {
							roles += "评估师";
							isShow = true;
						} else {
							roles += "、评估师";
							isShow = true;
						}
					}
					break;
				}
			}
			roles += ")";
			if (!isShow) {
				roles = "";
			}
			holder.job.setText(roles);
			holder.phone.setText(bean.getMobile());
			// Set anew on each bind so it captures this row's position rather than the position a
			// recycled view was first bound with.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onDelete(position);
					}
				}
			});

		}
		return convertView;
	}

	public interface OnDeleteStaffListener {
		void onDelete(int position);
	}

	class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		ImageView photo;
		TextView name;
		TextView job;
		TextView phone;
		TextView delete;
		TextView tv_active;
	}
}
