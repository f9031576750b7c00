/*
 * Fills a scrolling list of car rows from CarInfoBean items for one inventory state at a time,
 * inflating each row once and reusing it through a ViewHolder kept in the view tag. The adapter
 * keeps its own list: setData replaces it, addData appends, removeData drops one index, and each
 * calls notifyDataSetChanged so the list redraws. On each getView the holder stores the row
 * position and fills every field, choosing what to show by comparing mState with the
 * InventoryCarListFragment state constants and, for some buttons, by flags on the user from
 * UserModel. Clicks and long presses are forwarded to the InventoryCarListItemInterface given at
 * construction, with the item looked up again by the stored position.
 */
package com.melrilio.ucdealer.funcmodule.inventory.carlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CpcAccessBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.StringCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryCarListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Callers' lists are copied into this one with addAll, so clearing or editing the caller's
	 * list later does not change the rows.
	 */
	private List<CarInfoBean> mListData = new ArrayList<>();
	/**
	 * One state applies to every row, and each show method below branches on it.
	 */
	private int mState;// 车辆状态
	/**
	 * Receives all row events; every click path skips the call when this is null.
	 */
	private InventoryCarListItemInterface mInventoryCarListItemInterface;

	public InventoryCarListAdapter(Context context, int state, InventoryCarListItemInterface inventoryCarListItemInterface) {
		mContext = context;
		mState = state;
		mInventoryCarListItemInterface = inventoryCarListItemInterface;
	}

	/**
	 * Only stores the value; rows already drawn keep the old state's look until the adapter
	 * redraws, for example after setData or notifyDataSetChanged.
	 */
	public void setState(int state) {
		mState = state;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public CarInfoBean getItem(int i) {
		// Returns null for an index at or past the end instead of throwing; bindData then leaves
		// that row untouched.
		return mListData.size() > i ? mListData.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// The position itself serves as the id, so an item's id changes when rows before it are
		// added or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			// A new row is inflated only when there is no recycled view; the holder stored in its
			// tag lets later reuse skip the findViewById lookups.
			view = LayoutInflater.from(mContext).inflate(R.layout.inventor_carlist_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Binding runs on every call because a recycled view still shows the previous row's data.
		viewHolder.bindData(getItem(i), i);
		return view;
	}

	public void setData(List<CarInfoBean> list) {
		// Clearing first makes this a full replace; a null list leaves the adapter empty but still
		// notifies.
		mListData.clear();
		if (list != null) {
			mListData.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<CarInfoBean> getData() {
		// Returns the live internal list, so a caller that edits it changes the rows without
		// triggering a redraw.
		return mListData;
	}

	public void addData(List<CarInfoBean> list) {
		if (list != null) {
			mListData.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		// An index at or past the end is ignored and no redraw happens.
		if (mListData != null && mListData.size() > position) {
			mListData.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inner, not static, so it reads the adapter's mState, mContext, callback and getItem
	 * directly.
	 */
	class ViewHolder implements View.OnClickListener {
		private ImageView mCarimgIV;
		private TextView mScannumTV, mSeriesTV, mMileageTV, mSoldTimeTV, mPriceTV, mCreationTV, mSalesmenTV, mExplainTV, mActiveFailedTv;
		private LinearLayout mOperationBarLL;
		private TextView mRecommendTV, mShareTV, mAccurateGeneralizeTV, mMoreTV, mAgainPublishTV, mSoldoutTV;
		private RelativeLayout mCarinfoRL;

		/**
		 * Set on each bind; click handlers use it to fetch the item, so they report whatever item
		 * sits at that index when the click happens.
		 */
		private int mPosition;

		public ViewHolder(View view) {
			mCarimgIV = (ImageView) view.findViewById(R.id.inventor_carlist_item_imag_IV);
			mScannumTV = (TextView) view.findViewById(R.id.inventor_carlist_item_scanNum_TV);
			mSeriesTV = (TextView) view.findViewById(R.id.inventor_carlist_item_series_TV);
			mMileageTV = (TextView) view.findViewById(R.id.inventor_carlist_item_mileage_TV);
			mSoldTimeTV = (TextView) view.findViewById(R.id.inventor_carlist_item_soldTime_TV);
			mPriceTV = (TextView) view.findViewById(R.id.inventor_carlist_item_price_TV);
			mCreationTV = (TextView) view.findViewById(R.id.inventor_carlist_item_creation_TV);
			mSalesmenTV = (TextView) view.findViewById(R.id.inventor_carlist_item_salesmen_TV);
			mExplainTV = (TextView) view.findViewById(R.id.inventor_carlist_item_explain_TV);
			// The explanation text acts like the row itself: a tap goes to onItemClick and a long
			// press to onItemLongClick.
			mExplainTV.setOnClickListener(this);
			mExplainTV.setOnLongClickListener(mCarinfoOnLongClickListener);
			mActiveFailedTv = (TextView) view.findViewById(R.id.inventor_carlist_item_active_TV);
			mOperationBarLL = (LinearLayout) view.findViewById(R.id.inventor_carlist_item_operationBar_LL);
			mRecommendTV = (TextView) view.findViewById(R.id.inventor_carlist_item_recommed_TV);
			mRecommendTV.setOnClickListener(this);
			mShareTV = (TextView) view.findViewById(R.id.inventor_carlist_item_share_TV);
			mShareTV.setOnClickListener(this);
			mAccurateGeneralizeTV = (TextView) view.findViewById(R.id.inventor_carlist_item_accurateGeneralize_TV);
			mAccurateGeneralizeTV.setOnClickListener(this);
			mMoreTV = (TextView) view.findViewById(R.id.inventor_carlist_item_more_TV);
			mMoreTV.setOnClickListener(this);
			mAgainPublishTV = (TextView) view.findViewById(R.id.inventor_carlist_item_againPublish_TV);
			mAgainPublishTV.setOnClickListener(this);
			mSoldoutTV = (TextView) view.findViewById(R.id.inventor_carlist_item_soldout_TV);
			mSoldoutTV.setOnClickListener(this);
			mCarinfoRL = (RelativeLayout) view.findViewById(R.id.inventor_carlist_item_carinfo_RL);
			mCarinfoRL.setOnClickListener(this);
			mCarinfoRL.setOnLongClickListener(mCarinfoOnLongClickListener);
		}

		public void bindData(CarInfoBean carInfo, int position) {
			mPosition = position;
			// A null item, from an out-of-range position, skips all setters.
			if (carInfo != null) {
				showCarImag(carInfo, mCarimgIV);
				showBrowseNumber(carInfo, mScannumTV);
				showSeries(carInfo, mSeriesTV);
				showMileage(carInfo, mMileageTV);
				showSoldout(carInfo, mSoldTimeTV);
				showPric(carInfo, mPriceTV);
				showCreateTime(carInfo, mCreationTV);
				showSalesmen(carInfo, mSalesmenTV);
				showError(carInfo, mExplainTV);
				showActiveError(carInfo, mActiveFailedTv);
				showOperationBar(carInfo);
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.inventor_carlist_item_carinfo_RL:
				// The row body and the explanation text share the same item-click path.
				case R.id.inventor_carlist_item_explain_TV:
					if (mInventoryCarListItemInterface != null) {
						mInventoryCarListItemInterface.onItemClick(getItem(mPosition), mPosition);
					}
					break;
				case R.id.inventor_carlist_item_recommed_TV:
					if (mInventoryCarListItemInterface != null) {
						mInventoryCarListItemInterface.onClickRecommend(getItem(mPosition), mPosition);
					}
					break;
				case R.id.inventor_carlist_item_share_TV:
					if (mInventoryCarListItemInterface != null) {
						// The share button doubles as the activity-setting button; which callback
						// fires is decided by isOpenJuneActive at click time, matching the label
						// set in showOperationBar.
						if (mInventoryCarListItemInterface.isOpenJuneActive()) {
							mInventoryCarListItemInterface.onClickSetActive(getItem(mPosition), mPosition);
						} else {
							mInventoryCarListItemInterface.onClickShare(getItem(mPosition), mPosition);
						}
					}
					break;
				case R.id.inventor_carlist_item_accurateGeneralize_TV:
					if (mInventoryCarListItemInterface != null) {
						mInventoryCarListItemInterface.onClickAccurateGeneralize(getItem(mPosition), mPosition);
					}
					break;
				case R.id.inventor_carlist_item_more_TV:
					if (mInventoryCarListItemInterface != null) {
						mInventoryCarListItemInterface.onClickMore(getItem(mPosition), mPosition);
					}
					break;
				case R.id.inventor_carlist_item_againPublish_TV:
					if (mInventoryCarListItemInterface != null) {
						mInventoryCarListItemInterface.onClickAgainPublish(getItem(mPosition), mPosition);
					}
					break;
				case R.id.inventor_carlist_item_soldout_TV:
					if (mInventoryCarListItemInterface != null) {
						mInventoryCarListItemInterface.onClickSoldout(getItem(mPosition), mPosition);
					}
					break;
			}
		}

		/**
		 * Returns true, so the long press is consumed. onItemClick does not fire after
		 * onItemLongClick on release.
		 */
		private View.OnLongClickListener mCarinfoOnLongClickListener = new View.OnLongClickListener() {
			// The field initializer runs before the ViewHolder constructor body, so this listener
			// already exists when the constructor attaches it to the row body and the explanation
			// text.
			@Override
			public boolean onLongClick(View view) {
				if (mInventoryCarListItemInterface != null) {
					mInventoryCarListItemInterface.onItemLongClick(getItem(mPosition), mPosition);
				}
				return true;
			}
		};

		private void showCarImag(CarInfoBean carInfo, ImageView imageView) {
			String urls;
			// Drafts use the big-image URLs and every other state the thumbnails; the string is
			// comma-separated and only its first entry is shown, e.g. "a.jpg,b.jpg" loads "a.jpg".
			if (mState == InventoryCarListFragment.STATE_CAO_GAO) {
				urls = carInfo.getBigImgUrls();
			} else {
				urls = carInfo.getThumbImageUrls();
			}
			String[] url = null;
			if(!TextUtils.isEmpty(urls))
			{
				url = urls.split(",");
			}
			// A string starting with a comma, such as ",b.jpg", gives an empty first entry and
			// falls to the else branch.
			if (url != null && url.length > 0 && !TextUtils.isEmpty(url[0])) {
				// The image loads only when the context is an Activity that is not finishing.
				if(mContext!=null&&mContext instanceof Activity){
					if (!((Activity)mContext).isFinishing()) {
						ImageLoader.display((Activity)mContext, url[0], R.drawable.display_load, imageView);
					}
				}

			} else {
				ImageLoader.display((Activity)mContext, "2130837954" ,R.drawable.display_load, imageView);
			}
		}

		private void showBrowseNumber(CarInfoBean carInfo, TextView textView) {
			// The view count is shown only for the ZAI_SHOU, YI_SHOU and XIA_JIA states and hidden
			// otherwise.
			if (mState == InventoryCarListFragment.STATE_ZAI_SHOU || mState == InventoryCarListFragment.STATE_YI_SHOU || mState == InventoryCarListFragment.STATE_XIA_JIA) {
				textView.setVisibility(View.VISIBLE);
				textView.setText("浏览" + carInfo.getViews() + "次");
			} else {
				textView.setVisibility(View.GONE);
			}
		}

		private void showSeries(CarInfoBean carInfo, TextView textView) {
			// Series and product names are used only as a pair; if either is empty the car name is
			// tried, then a fixed placeholder.
			if (!TextUtils.isEmpty(carInfo.getSeriesName()) && !TextUtils.isEmpty(carInfo.getProductName())) {
				textView.setText(carInfo.getSeriesName() + " " + carInfo.getProductName());
			} else if (!TextUtils.isEmpty(carInfo.getCarName())) {
				textView.setText(carInfo.getCarName());
			} else {
				textView.setText("暂无车辆信息");
			}
		}

		private void showMileage(CarInfoBean carInfo, TextView textView) {
			if (mState != InventoryCarListFragment.STATE_CAO_GAO) {
				// A registration time starting with "1900" is shown as the unregistered label
				// instead of the date; drafts show nothing here.
				if (carInfo.getFirstRegtime().startsWith("1900")) {
					textView.setText("未上牌" + "/" + carInfo.getDriveMileage() + "万公里");
				} else {
					textView.setText(carInfo.getFirstRegtime() + "/" + carInfo.getDriveMileage() + "万公里");
				}
			} else {
				textView.setText("");
			}
		}

		private void showSoldout(CarInfoBean carInfo, TextView textView) {
			if (mState == InventoryCarListFragment.STATE_ZAI_SHOU) {
				String validdate;
				// Both branches build the same text and differ only in colour: 9 days gives
				// yellow, 10 or more gives gray.
				if (carInfo.getValiddays() < 10) {
					validdate = carInfo.getValiddays() + "天后下架";
					textView.setTextColor(mContext.getResources().getColor(R.color.aColorYellow));
				} else {
					validdate = carInfo.getValiddays() + "天后下架";
					textView.setTextColor(mContext.getResources().getColor(R.color.aColorGray2));
				}
				textView.setText(validdate);
			} else {
				textView.setText("");
			}
		}

		private void showPric(CarInfoBean carInfo, TextView textView) {
			// Price is hidden for YI_SHOU and drafts; otherwise the book price string is parsed as
			// a float, formatted by StringCheckUtil and given a unit suffix.
			if (mState == InventoryCarListFragment.STATE_YI_SHOU || mState == InventoryCarListFragment.STATE_CAO_GAO) {
				textView.setText("");
			} else {
				if (!TextUtils.isEmpty(carInfo.getBookPrice())) {
					textView.setText(StringCheckUtil.formatFloat2Point(Float.valueOf(carInfo.getBookPrice())) + "万");
				} else {
					textView.setText("");
				}
			}
		}

		private void showCreateTime(CarInfoBean carInfo, TextView textView) {
			// Drafts show the save date, YI_SHOU the part of validdate before the first space,
			// XIA_JIA a shortened validdate, and other states a shortened input date.
			if (mState == InventoryCarListFragment.STATE_CAO_GAO) {
				if (carInfo.getSaveDate() != null) {
					textView.setText(carInfo.getSaveDate() + "保存");
				} else {
					textView.setText("");
				}
			} else if (mState == InventoryCarListFragment.STATE_YI_SHOU) {
				String datePart = "";
				// The length check matters for a value made only of spaces: " ".split(" ") returns
				// an empty array, so datePart stays empty.
				if (!TextUtils.isEmpty(carInfo.getValiddate()) && carInfo.getValiddate().split(" ").length > 0) {
					datePart = carInfo.getValiddate().split(" ")[0];
				}
				textView.setText(datePart + "下架");
			} else if (mState == InventoryCarListFragment.STATE_XIA_JIA) {
				textView.setText("/" + dateConvert(carInfo.getValiddate()) + "下架");
			} else {
				textView.setText("/" + dateConvert(carInfo.getInputdate()) + "创建");
			}

		}

		/**
		 * Keeps the text before the first space and drops its first five characters, e.g.
		 * "abcdefgh ij" gives "abcdefgh" and then "fgh"; a part of five characters or fewer gives
		 * "".
		 */
		private String dateConvert(String date) {
			String shortDate = "";
			if (!TextUtils.isEmpty(date)) {
				String datePart = date.split(" ")[0];
				if (datePart.length() > 5) {
					shortDate = datePart.substring(5, datePart.length());
				}
			}
			return shortDate;
		}

		private void showSalesmen(CarInfoBean carInfo, TextView textView) {
			// Drafts show no salesperson; other states show the name only when both the bean and
			// the name are non-null.
			if (mState == InventoryCarListFragment.STATE_CAO_GAO) {
				mSalesmenTV.setText("");
			} else {
				if (carInfo.getSalesPersonBean() != null && carInfo.getSalesPersonBean().getSalesName() != null) {
					mSalesmenTV.setText(carInfo.getSalesPersonBean().getSalesName());
				} else {
					mSalesmenTV.setText("");
				}
			}
		}

		private void showActiveError(CarInfoBean carInfo, TextView textView) {
			// Hidden first so a recycled row never keeps the previous item's reason; shown only in
			// ZAI_SHOU with the activity on and a non-empty reason.
			textView.setVisibility(View.GONE);
			if (mState == InventoryCarListFragment.STATE_ZAI_SHOU && mInventoryCarListItemInterface.isOpenJuneActive() ) {
				String text = carInfo.getNopassreason();
				if (!TextUtils.isEmpty(text)) {
					textView.setVisibility(View.VISIBLE);
					Bitmap exclamationIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cheyuan_exclamation);
					ImageSpan imgSpan = new ImageSpan(mContext, exclamationIcon);

					// Two leading spaces: the span replaces index 0 with the exclamation icon and
					// the second space keeps a gap before the text.
					SpannableString spanString = new SpannableString("  " + text);
					spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(spanString);
				}
			}
		}

		private void showError(CarInfoBean carInfo, TextView textView) {
			// Hidden first on each bind; the states are mutually exclusive, so at most one message
			// applies: the error text for WEI_TONG_GUO, or the fixed advice for ZAI_SHOU with
			// fewer than 10 valid days.
			textView.setVisibility(View.GONE);
			String text = null;
			if (mState == InventoryCarListFragment.STATE_WEI_TONG_GUO) {
				if (!TextUtils.isEmpty(carInfo.getErrorText())) {
					text = carInfo.getErrorText();
				}
			}

			if (mState == InventoryCarListFragment.STATE_ZAI_SHOU) {
				if (carInfo.getValiddays() < 10) {
					text = "该车即将下架，建议使用\"本地推荐\"功能，可获得更多用户关注";
				}
			}

			if (!TextUtils.isEmpty(text)) {
				textView.setVisibility(View.VISIBLE);
				Bitmap exclamationIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cheyuan_exclamation);
				ImageSpan imgSpan = new ImageSpan(mContext, exclamationIcon);

				SpannableString spanString = new SpannableString("  " + text);
				spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spanString);
			}
		}

		private void showOperationBar(CarInfoBean carInfo) {
			// ZAI_SHOU shows the full bar, XIA_JIA only the re-publish and sold-out buttons, and
			// every other state hides the bar.
			if (mState == InventoryCarListFragment.STATE_ZAI_SHOU) {
				mOperationBarLL.setVisibility(View.VISIBLE);
				showRecommendBtn(carInfo);
				mAgainPublishTV.setVisibility(View.GONE);
				mSoldoutTV.setVisibility(View.GONE);
				mShareTV.setVisibility(View.VISIBLE);
				mAccurateGeneralizeTV.setVisibility(View.VISIBLE);
				mMoreTV.setVisibility(View.VISIBLE);
				// Exactly one of share and accurate promotion stays visible: cpcenable true hides
				// share, while false or a missing user or access bean hides accurate promotion.
				if (UserModel.getUserBean() != null && UserModel.getUserBean().getCpcAccessBean() != null) {
					CpcAccessBean cpcAccessBean = UserModel.getUserBean().getCpcAccessBean();
					if (cpcAccessBean.getCpcenable()) {//开通精准推广
						mShareTV.setVisibility(View.GONE);
					} else {
						mAccurateGeneralizeTV.setVisibility(View.GONE);
					}
				} else {
					mAccurateGeneralizeTV.setVisibility(View.GONE);
				}

				//开启6月活动时，分享按钮显示活动设置状态
				if(mInventoryCarListItemInterface.isOpenJuneActive()){
					// Disabled unless the status matches a case: -1 and 5 enable the button, 0 and
					// 1 disable it, and any other status leaves an empty label on a disabled
					// button; e.g. 0 shows the checking label in the gray2 colour.
					boolean enable = false;
					String showTxtRes = "";
					switch (carInfo.getActivestatus()){
						case -1:
							showTxtRes = mContext.getString(R.string.set_active);
							enable = true;
							break;
						case 0:
							showTxtRes = mContext.getString(R.string.active_checking);
							enable = false;
							break;
						case 1:
							showTxtRes = mContext.getString(R.string.has_set);
							enable = false;
							break;
						case 5:
							showTxtRes = mContext.getString(R.string.reset);
							enable = true;
							break;
					}
					mShareTV.setEnabled(enable);
					mShareTV.setText(showTxtRes);
					mShareTV.setTextColor(mContext.getResources().getColor(enable?R.color.kColorGray1:R.color.kColorGray2));
				}
			} else if (mState == InventoryCarListFragment.STATE_XIA_JIA) {
				mOperationBarLL.setVisibility(View.VISIBLE);
				mRecommendTV.setVisibility(View.GONE);
				mShareTV.setVisibility(View.GONE);
				mAccurateGeneralizeTV.setVisibility(View.GONE);
				mMoreTV.setVisibility(View.GONE);
				mAgainPublishTV.setVisibility(View.VISIBLE);
				mSoldoutTV.setVisibility(View.VISIBLE);
			} else {
				mOperationBarLL.setVisibility(View.GONE);
			}
		}

		private void showRecommendBtn(CarInfoBean carInfo) {
			// The recommend button appears only when the user has recommendation enabled; statuses
			// 1, 2 and 4 give a clickable gray1 label, while 3 gives a gray2 label that cannot be
			// clicked.
			if (carInfo != null && UserModel.getUserBean() != null && UserModel.getUserBean().isRecommendenable()) {
				mRecommendTV.setVisibility(View.VISIBLE);
				if (carInfo.getRecommendstatus() == 1) {
					mRecommendTV.setTextColor(mContext.getResources().getColor(R.color.kColorGray1));
					mRecommendTV.setClickable(true);
					mRecommendTV.setText("本地推荐");
				} else if (carInfo.getRecommendstatus() == 2) {
					mRecommendTV.setTextColor(mContext.getResources().getColor(R.color.kColorGray1));
					mRecommendTV.setClickable(true);
					mRecommendTV.setText("追加推荐");
				} else if (carInfo.getRecommendstatus() == 3) {
					mRecommendTV.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
					mRecommendTV.setClickable(false);
					mRecommendTV.setText("本地推荐中");
				} else if (carInfo.getRecommendstatus() == 4) {
					mRecommendTV.setTextColor(mContext.getResources().getColor(R.color.kColorGray1));
					mRecommendTV.setClickable(true);
					mRecommendTV.setText("追加推荐中");
				}
			} else {
				mRecommendTV.setVisibility(View.GONE);
			}
		}
	}

}
