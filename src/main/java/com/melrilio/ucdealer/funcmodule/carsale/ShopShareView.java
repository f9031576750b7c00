/*
 * Builds a share panel from the fragment_market_share layout. Three rows pass taps to an
 * OnClickListener supplied by the caller, and an image shows a bitmap that
 * PersonCenterUtil.Create2DCode renders from a URL carrying the dealer id. The constructor sets
 * the order: inflate the root, look up the views, attach click handling (which needs those views),
 * then render the bitmap.
 */
package com.melrilio.ucdealer.funcmodule.carsale;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.PersonCenterUtil;

public class ShopShareView extends BaseView {

	/**
	 * Callbacks the owner implements, one per row; a tap fires exactly one of them.
	 */
	public interface OnClickListener {
		public void onShopShare();

		public void onCarShare();

		public void onShareHistory();
	}

	private RelativeLayout mReLativeLayoutShopShare;//店铺分享
	private RelativeLayout mReLativeLayoutCarSourceShare;//车源分享
	private RelativeLayout mReLativeLayoutShareHistory;//分享历史
	private ImageView mCodeImage;

	private OnClickListener mOnClickListener;

	public ShopShareView(Context context, OnClickListener listener) {
		this.mContext = context;
		this.mOnClickListener = listener;
		rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_market_share, null);
		initView();
		setListeners();
		initData();
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	protected void initView() {
		mCodeImage = (ImageView) rootView.findViewById(R.id.code);
		this.mReLativeLayoutShopShare = (RelativeLayout) rootView.findViewById(R.id.personcenter_shop_share_layout);
		this.mReLativeLayoutCarSourceShare = (RelativeLayout) rootView.findViewById(R.id.personcenter_carsource_share_layout);
		this.mReLativeLayoutShareHistory = (RelativeLayout) rootView.findViewById(R.id.personcenter_share_history_layout);
	}

	private void setListeners() {
		this.mReLativeLayoutShopShare.setOnClickListener(this);
		this.mReLativeLayoutCarSourceShare.setOnClickListener(this);
		this.mReLativeLayoutShareHistory.setOnClickListener(this);
	}

	/**
	 * Precondition: mContext must be an Activity, because the display size is read through its
	 * window manager; any other Context throws ClassCastException on the cast below.
	 */
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width;
		// The bitmap size follows the screen width with a cut at 720: a 1080-pixel-wide screen
		// gets 500, a 480-pixel one gets 300.
		if (dm.widthPixels >= 720) {
			width = 500;
		} else {
			width = 300;
		}
		String urlcode = "http://m.app.dealer.example/dealershare/list/?dealerid=" + String.valueOf(PersonCenterUtil.getDealerid(mContext));
		Bitmap bitmap = PersonCenterUtil.Create2DCode(urlcode, width);
		// When no bitmap comes back, the image keeps whatever the layout gave it.
		if (bitmap != null) {
			mCodeImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps on the rows are ignored, and any view id outside the three
		// cases also falls through.
		if (null != mOnClickListener)
			switch (v.getId()) {
				case R.id.personcenter_shop_share_layout:
					mOnClickListener.onShopShare();
					break;
				case R.id.personcenter_carsource_share_layout:
					mOnClickListener.onCarShare();
					break;
				case R.id.personcenter_share_history_layout:
					mOnClickListener.onShareHistory();
					break;
			}
	}
}
