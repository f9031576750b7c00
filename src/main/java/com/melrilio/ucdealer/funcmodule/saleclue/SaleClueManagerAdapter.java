/*
 * Renders SaleClueInfoBean rows, grouping them by creation day: a row shows a date header when its
 * day string differs from the previous item's, and otherwise shows a divider line. Each row also
 * shows phone and name, and car name with price or location only when present. It adds a clue-type
 * label with an icon chosen by order type, a turned badge for type-1 turned clues that opens an
 * explanatory dialog, and a customer icon for flag 1. The contact button stores its row position
 * in its tag, and the shared listener reads it back to open customer editing for that bean and log
 * an event.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.AbsListAdapter;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SaleClueManagerAdapter extends AbsListAdapter<SaleClueInfoBean> {

	/**
	 * Per-position flag recording whether the row's day differed from mLastTime at its first bind.
	 * It is written once per position and never overwritten.
	 */
	private Map<Integer, Boolean> mDateFlagMap = new HashMap<Integer, Boolean>();
	/**
	 * Day string of the row bound most recently. That follows scroll order, not list order.
	 */
	private String mLastTime = "";
	/**
	 * Labels indexed 0 to 3 by setClueType, so the array needs at least four entries.
	 */
	private String[] mCustomerTypes;

	public SaleClueManagerAdapter(Context context) {
		super(context);
		mCustomerTypes = mContext.getResources().getStringArray(
				R.array.customer_order_type);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Holder declared locally, since only getView creates and reads it.
		class ViewHolder {
			TextView customerPhone, customerName, date, culeType, isturn;
			View carInfo, enterCustomerEdit, culeTypeLayout, devideLine;
			TextView carName, carPirce, customerLocal, contactTime;
			ImageView customerType;
		}

		ViewHolder viewHolder = null;

		// A fresh row is inflated and its child views are cached on its tag. A recycled row reuses
		// the cached holder instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.saleclue_main_list_item, null);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.saleclue_tv_date);
			viewHolder.customerPhone = (TextView) convertView
					.findViewById(R.id.saleclue_tv_phone);
			viewHolder.customerName = (TextView) convertView
					.findViewById(R.id.saleclue_tv_salename);
			viewHolder.customerType = (ImageView) convertView
					.findViewById(R.id.saleclue_img_customertype);
			viewHolder.culeTypeLayout = convertView
					.findViewById(R.id.saleclue_layout_type);
			viewHolder.culeType = (TextView) convertView
					.findViewById(R.id.saleclue_tv_type);
			viewHolder.isturn = (TextView) convertView
					.findViewById(R.id.saleclue_tv_isturn);
			viewHolder.carInfo = convertView
					.findViewById(R.id.saleclue_layout_carinfo);
			viewHolder.carName = (TextView) convertView
					.findViewById(R.id.saleclue_tv_carname);
			viewHolder.carPirce = (TextView) convertView
					.findViewById(R.id.saleclue_tv_price);
			viewHolder.customerLocal = (TextView) convertView
					.findViewById(R.id.saleclue_tv_local);
			viewHolder.contactTime = (TextView) convertView
					.findViewById(R.id.saleclue_tv_time);
			viewHolder.devideLine = convertView
					.findViewById(R.id.saleclue_divide);
			viewHolder.enterCustomerEdit = convertView
					.findViewById(R.id.saleclue_btn_contact);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled view may now show a different position.
		viewHolder.enterCustomerEdit.setTag(position);
		viewHolder.enterCustomerEdit.setOnClickListener(mEnderCustomerEditListener);

		SaleClueInfoBean bean = getItem(position);
		Date date = null;
		Date preDate = null;
		// A parse failure leaves date or preDate null. If the current item fails, the previous
		// item is never parsed and the row falls to the no-date branch below.
		try {
			date = formatDate(bean.getCreatetime());
			if (position > 0) {
				preDate = formatDate(getItem(position - 1).getCreatetime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			String curTime = getDateStr(date);
			String preTime = getDateStr(preDate);
			Log.i("time", "1-------position = " + mDateFlagMap.get(position)
					+ "----mLastTime = " + mLastTime + "----curTime = "
					+ curTime + "---------" + !mLastTime.equals(curTime));
			// Only the first bind of a position stores a flag; later binds keep it.
			if (mDateFlagMap.get(position) == null) {
				mDateFlagMap.put(position, !mLastTime.equals(curTime));
			}
			Log.i("time", "2-------position = " + mDateFlagMap.get(position));

			// preTime is null at position 0 or when the previous time failed to parse, so the
			// header always shows there. Otherwise, two rows with the same day string hide the
			// second row's header and show its divider.
			if (!curTime.equals(preTime)) {
				viewHolder.date.setText(getDateStr(date));
				viewHolder.date.setVisibility(View.VISIBLE);
				viewHolder.devideLine.setVisibility(View.GONE);
			} else {
				viewHolder.date.setText("");
				viewHolder.date.setVisibility(View.GONE);
				viewHolder.devideLine.setVisibility(View.VISIBLE);
			}
			mLastTime = curTime;
			viewHolder.contactTime.setText(getTimeStr(date));
		} else {
			viewHolder.date.setVisibility(View.GONE);
			viewHolder.devideLine.setVisibility(View.VISIBLE);
			viewHolder.contactTime.setText("");
		}
		viewHolder.customerPhone.setText(bean.getPhone());
		viewHolder.customerName.setText(bean.getCustomer());

		if (!TextUtils.isEmpty(bean.getCarname())) {
			viewHolder.carInfo.setVisibility(View.VISIBLE);
			viewHolder.carName.setText(bean.getCarname());
			viewHolder.carPirce.setText(bean.getPrice() + "万");
		} else {
			viewHolder.carInfo.setVisibility(View.GONE);
		}

		// Location appears only when the province name is present, with the city name appended
		// after a space.
		if (!TextUtils.isEmpty(bean.getPname())) {
			viewHolder.customerLocal.setVisibility(View.VISIBLE);
			viewHolder.customerLocal.setText(bean.getPname() + " "
					+ bean.getCname());
		} else {
			viewHolder.customerLocal.setVisibility(View.GONE);
		}
		int orderType = bean.getOrdertype();
		setClueType(viewHolder.culeType, orderType);
		// INVISIBLE keeps the badge's space so rows line up. The listener is reattached on every
		// bind because views are recycled.
		if (orderType == 1 && bean.getIsturn()) {
			viewHolder.isturn.setVisibility(View.VISIBLE);
			viewHolder.isturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTurnTextDialog();
				}
			});
		} else {
			viewHolder.isturn.setVisibility(View.INVISIBLE);
		}
		viewHolder.customerType.setVisibility(bean.getFlag() == 1 ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	/**
	 * 根据orderType 设置线索类型文字和图标
	 * 
	 * @param orderText
	 * @param orderType
	 */
	private void setClueType(TextView orderText, int orderType) {
		// Type 1 uses label 0, types 10 and 15 use label 1, type 20 uses label 2, and type 22 uses
		// label 3 with the type-1 icon. Any other type gets empty text and no drawable, which also
		// clears a stale icon on a recycled row.
		String typeStr = "";
		Drawable drawable = null;
		switch (orderType) {
		case 1:// 询价
			typeStr = mCustomerTypes[0];
			drawable = mContext.getResources().getDrawable(R.drawable.nsj_xj);
			break;
		case 15:// bd
		case 10:
			typeStr = mCustomerTypes[1];
			drawable = mContext.getResources()
					.getDrawable(R.drawable.nsj_boda);
			break;
		case 20:
			typeStr = mCustomerTypes[2];
			drawable = mContext.getResources().getDrawable(
					R.drawable.nsj_huihu);
			break;
		case 22:
			typeStr = mCustomerTypes[3];
			drawable = mContext.getResources().getDrawable(R.drawable.nsj_xj);
			break;
		default:
			break;
		}
		// setCompoundDrawables draws using the existing bounds, so they are set to the drawable's
		// minimum size first.
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}
		orderText.setText(typeStr);
		orderText.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Reads the row position back from the button's tag and ignores clicks whose tag is not an
	 * Integer. It sets the bean's source to 0, then passes the bean to the customer-edit screen
	 * under the extra key CUSTOMER_INFO_FLAG and logs its cdrid and orderid.
	 */
	private View.OnClickListener mEnderCustomerEditListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof Integer) {
				int position = (Integer) v.getTag();
				SaleClueInfoBean infoBean = getItem(position);
				if (infoBean != null) {
					infoBean.setSourceFrom(0);
					Intent intent;
					intent = new Intent(mContext, FragmentRootActivity.class);
					intent.putExtra("fragment",
							FragmentRootActivity.LoadFragment.CUSTOMER_EDIT);
					intent.putExtra("CUSTOMER_INFO_FLAG", infoBean);
					mContext.startActivity(intent);
					AnalyticAgent.cSaleClueEdit(mContext,
							infoBean.getCdrid(), infoBean.getOrderid());
				}
			}
		}
	};

	/**
	 * Expects the yyyy-MM-dd HH:mm:ss pattern and throws ParseException on text that does not
	 * match it. A new formatter is built on each call.
	 */
	private Date formatDate(String dateStr) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.parse(dateStr);
	}

	/**
	 * Returns null for a null date, which getView relies on for the first row. The year is
	 * included only when it differs from the current year, so a clue from an earlier year reads
	 * yyyy年MM月dd日 and one from this year reads MM月dd日.
	 */
	private String getDateStr(Date date) {
		if (date == null)
			return null;
		Calendar calendarCur = Calendar.getInstance();
		Calendar calendarTem = Calendar.getInstance();
		calendarTem.setTime(date);
		SimpleDateFormat sdf;
		if (calendarCur.get(Calendar.YEAR) != calendarTem.get(Calendar.YEAR)) {
			sdf = new SimpleDateFormat("yyyy年MM月dd日");
		} else {
			sdf = new SimpleDateFormat("MM月dd日");
		}
		return sdf.format(date);
	}

	/**
	 * Clock time of the clue in 24-hour HH:mm form.
	 */
	private String getTimeStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
	
	/**
	 * Dialog with a title and message only, opened from the turned badge.
	 */
	private void showTurnTextDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("小知识")
				.setMessage(
						"什么是流转商机？\n " +
						"\n" +
						"未被其他商家及时处理的优质商机，经过系统匹配后，‘流转’到你的店铺内。" +
						"此类商机具有客户意向度高、较易成交等特点。");
		builder.create().show();
	}

}
