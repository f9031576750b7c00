/*
 * Binds deposit records into rows showing a type name, reason, amount and remaining amount. When
 * the list is null or empty, getCount and getView together produce one row holding a "no records"
 * placeholder message instead.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.DepositBean;

public class DepositDetailAdapter extends ArrayListAdapter<DepositBean> {

	public DepositDetailAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Returns 1 for a null or empty list, so the list still asks getView for one row, which
		// becomes the placeholder.
		return mList != null && mList.size() > 0 ? mList.size() : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (mList != null && mList.size() != 0) {
			DepositBean bean = mList.get(position);
			ViewHolder holder;
			// A recycled view may be the placeholder row, which has no ViewHolder tag, so it is
			// inflated again rather than cast.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				view = LayoutInflater.from(mContext).inflate(R.layout.personcenter_cash_detail_item, null);
				holder = new ViewHolder();
				holder.txtStyle = (TextView) view.findViewById(R.id.txt_style);
				holder.txtReason = (TextView) view.findViewById(R.id.txt_reason);
				holder.txtCashNum = (TextView) view.findViewById(R.id.txt_num);
				holder.txtCashLeftNum = (TextView) view.findViewById(R.id.txt_num_left);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.txtStyle.setText(bean.getStyleName());
			// Styles 5 and 15 get the orange text colour; every other style value is shown in
			// gray.
			if (bean.getStyle() == 5 || bean.getStyle() == 15) {
				holder.txtStyle.setTextColor(mContext.getResources().getColor(R.color.orange));
			} else {
				holder.txtStyle.setTextColor(mContext.getResources().getColor(R.color.kColorGray1));
			}
			holder.txtReason.setText(bean.getReason());
			holder.txtCashNum.setText(bean.getCashNum());
			holder.txtCashLeftNum.setText(bean.getCashLeftNum());

		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.nodata, null);
			TextView txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);
			// Sizes the placeholder text to the parent's current height so the message fills the
			// whole list area.
			txt_nodata.setHeight(parent.getHeight());
			txt_nodata.setText("暂无保证金明细记录");
		}
		return view;
	}

	public class ViewHolder {
		public TextView txtStyle;
		public TextView txtReason;
		public TextView txtCashNum;
		public TextView txtCashLeftNum;

	}
}
