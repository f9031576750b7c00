/*
 * Shows a single-choice list of filter options under a title bar and reports the picked row to a
 * listener. A caller sets the Source and the listener first. initView then reads the preselected
 * value from the host activity's intent and sets the title. initData builds one MoreMenuItemBean
 * per option, from string-array resources or, for SALES, from the sales people stored in UserDb.
 * The click handler moves the selection flag to the tapped row before calling back.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.AbsListAdapter;
import com.melrilio.ucdealer.bean.MoreMenuItemBean;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.db.UserDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 排序筛选中的下拉列表
 * 
 */
public class SelectFragment extends BaseFragment{
	
	/**
	 * Chooses which option arrays initData loads and, for MILE, CAR_AGE, PRICE and CAR_SOURCE
	 * only, which title initView sets; DEAFAULT matches no case in initData, so it produces an
	 * empty list.
	 */
	public static enum Source{
		DEAFAULT,
		MILE,
		CAR_AGE,
		PRICE,
		CAR_SOURCE,
		SALES,
		SOLD_OUT,
	}
	
	public ListView mListView;
	
	private OnItemClickedListener mOnItemClickedListener;
	
	public MenuAdapter mAdapter;
	
	/**
	 * Read by both initView and initData, so setSource has to be called before they run; left
	 * null, the list stays empty and this class sets no title.
	 */
	private Source mSource;
	
	/**
	 * Option to preselect, taken from the intent extra "name" and matched against the value
	 * entries, not the display names; when empty, row 0 starts selected instead.
	 */
	private String mDefaultName = "";
	
	private String mType = "";
	
	public void setSource(Source source) {
		mSource = source;
	}
	
	public void setOnItemClickedListener(OnItemClickedListener listener) {
		mOnItemClickedListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sort_select, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		// getStringExtra returns null for a missing key; mDefaultName is later tested with
		// TextUtils.isEmpty, which treats null as empty, so a missing extra means no preselection.
		Intent data = mContext.getIntent();
		if(data != null){
			mDefaultName = data.getStringExtra("name");	
			mType = data.getStringExtra("mType");
		}
		
		if(mSource != null){
			if(mSource == Source.MILE){
				mTitleBar.setTitleText("选择里程");
			}else if(mSource == Source.CAR_AGE){
				mTitleBar.setTitleText("选择车龄");
			}else if(mSource == Source.PRICE){
				mTitleBar.setTitleText("选择价格");
			}else if(mSource == Source.CAR_SOURCE){
				mTitleBar.setTitleText("选择车源");
			}
		}
		
		// Back closes nothing here; it only calls onFinished, so with no listener set the button
		// has no effect.
		mTitleBar.setLeft1("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnItemClickedListener != null){
					mOnItemClickedListener.onFinished();
				}
			}
		});

		// Looked up here because setListeners and initData both use mListView.
		mListView = (ListView) mRoot.findViewById(R.id.sort_select_listview);
	}

	@Override
	protected void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Clearing every row's flag before marking the tapped one leaves exactly one row
				// selected after any click, even if several matched the default;
				// notifyDataSetChanged then redraws the icons and text colours.
				Iterator<MoreMenuItemBean> iterator = mAdapter.getDataList().iterator();
				while(iterator.hasNext()){
					iterator.next().mIsSelected = false;
				}
				mAdapter.getItem(position).mIsSelected = true;
				mAdapter.notifyDataSetChanged();
				
				MoreMenuItemBean item = mAdapter.getItem(position);
				if(item != null && mOnItemClickedListener != null){
					mOnItemClickedListener.onItemClicked(position, item);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// menu starts as an empty array rather than null so that a null or unmatched source simply
		// skips the loop below; disp and value are only indexed inside that loop, so staying null
		// is harmless then.
		String[] menu = new String[0];
		String[] disp = null;
		String[] value = null;
		
		if(mSource != null){
			switch(mSource){
			case MILE:
				menu = getResources().getStringArray(R.array.mile_menu);
				disp = getResources().getStringArray(R.array.mile_disp);
				value = getResources().getStringArray(R.array.mile_value);
				break;
			case CAR_AGE:
				menu = getResources().getStringArray(R.array.carage);
				disp = getResources().getStringArray(R.array.carage);
				value = getResources().getStringArray(R.array.carage_value);
				break;
			case PRICE:
				menu = getResources().getStringArray(R.array.price_menu);
				disp = getResources().getStringArray(R.array.price_disp_str);
				value = getResources().getStringArray(R.array.price_value);
				break;
			case CAR_SOURCE:
				menu = getResources().getStringArray(R.array.source_name);
				disp = getResources().getStringArray(R.array.source_name);
				value = getResources().getStringArray(R.array.source_value);
				break;
			case SALES:
				// Row 0 is the all-sales entry with value -1, and rows 1..n hold each stored
				// person's name and id in query order, so both arrays have length n + 1; with no
				// stored sales people only the all-sales row appears.
				final UserDb userDb = UserDb.getInstance(mContext);
				List<SalesPersonBean> salers = userDb.querySalesPerson();
				menu = new String[salers.size()+1];
				value = new String[salers.size()+1];
				
				menu[0] = "全部销售";
				value[0] = "-1";
				
				int i=1;
				for(SalesPersonBean saler : salers){
					menu[i] = saler.getSalesName();
					i++;
				}
				
				i=1;
				for(SalesPersonBean saler : salers){
					value[i] = String.valueOf(saler.getSalesId());
					i++;
				}
				// disp shares the value array, so each sales row's curValueName is that person's
				// id string.
				disp = value;
				break;
			case SOLD_OUT:
				menu = getResources().getStringArray(R.array.soldout_menu);
				disp = getResources().getStringArray(R.array.soldout_menu);
				value = getResources().getStringArray(R.array.soldout_value);
				break;
			}
		}
		ArrayList<MoreMenuItemBean> mSortList = new ArrayList<MoreMenuItemBean>();
		for (int i = 0; i < menu.length; i++) {
			MoreMenuItemBean sort = new MoreMenuItemBean();
			sort.name = menu[i];
			// Row 0's curValueName is always 不限, whatever disp holds. Example: under SALES with
			// default name "-1", the check below matches value[0], so the all-sales row starts
			// selected.
			sort.curValueName = i == 0 ? ("不限"):disp[i];
			if(TextUtils.isEmpty(mDefaultName)){
				sort.mIsSelected = i == 0? true : false;
			}else{
				// Comparison ignores case and uses value[i]; if no value matches, no row starts
				// selected.
				sort.mIsSelected = mDefaultName.equalsIgnoreCase(value[i]) ? true : false;
			}
			sort.value = value[i];
			mSortList.add(sort);
		}
		
		// A new adapter is created on every initData call and handed the complete list, so earlier
		// rows are not kept.
		mAdapter = new MenuAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setData(mSortList);
	}
	
	public interface OnItemClickedListener{
		public void onItemClicked(int position, MoreMenuItemBean item);
		public void onFinished();
	}
	
	/**
	 * Each row shows a check icon and blue text when selected, or gray text with the icon hidden
	 * otherwise. Using INVISIBLE rather than GONE keeps the icon's space in the row.
	 */
	private final class MenuAdapter extends AbsListAdapter<MoreMenuItemBean>{
		public MenuAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View view = convertView;
			MoreMenuItemBean item = getItem(position);
			// A recycled convertView carries its Holder in the tag, so the findViewById lookups
			// happen only when a row is first inflated.
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.sort_select_listview_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) view.findViewById(R.id.sort_select_listview_item_text);
				holder.iv_icon = (ImageView) view.findViewById(R.id.sort_select_listview_item_filtrate_vertical);
				holder.v_divider = view.findViewById(R.id.sort_select_listview_item_divider);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			
			// Both branches set every visual property because a recycled row may still show
			// another position's state.
			if(item != null){
				if(item.mIsSelected){
					holder.iv_icon.setVisibility(View.VISIBLE);
					holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.kColorBlue));
				}else{
					holder.iv_icon.setVisibility(View.INVISIBLE);
					holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.kColorGray1));
				}
				
				// 若为最后一项，则隐藏分界线
				if(position == getCount()-1){
					holder.v_divider.setVisibility(View.INVISIBLE);
				}else{
					holder.v_divider.setVisibility(View.VISIBLE);
				}
				holder.tv_name.setText(item.name);
			}
			
			return view;
		}
		
		class Holder{
			TextView tv_name;
			TextView tv_value_name;
			ImageView iv_icon;
			View v_divider;
		}
	}
}
