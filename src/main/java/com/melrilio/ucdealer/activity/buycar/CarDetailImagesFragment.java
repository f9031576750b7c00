/*
 * Full-screen swipeable gallery of a car's photos. initData reads a bracketed, comma-separated URL
 * list and a start position from the activity's intent and builds one page per URL. Each page
 * change updates an "(n/total)" counter and logs a view. The adapter records the primary page's
 * image view and URL on the pager, and the save action reads them to write the current bitmap to
 * the album.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.FileUtils;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.Arrays;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class CarDetailImagesFragment extends BaseFragment {

	private List<String> mListPath;
	private TextView mTxtIndex;
	private TextView mTxtSave;
	private GalleryViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;
	private RelativeLayout mLayoutBottom;
	private long mCarId;

	/**
	 * 设置当前carid
	 * @param carId
	 */
	public void setCarId(long carId) {
		this.mCarId = carId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_cardetail_images,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public boolean onBackPressed() {
		backPress();
		return true;
	}

	private void initView(View view) {

		mTxtIndex = (TextView) view.findViewById(R.id.txt_index);
		mTxtSave = (TextView) view.findViewById(R.id.txt_save);
		mTxtSave.setOnClickListener(this);
		mViewPager = (GalleryViewPager) view.findViewById(R.id.viewer);
		mLayoutBottom = (RelativeLayout) view.findViewById(R.id.layout_bottom);
	}

	@Override
	public void initData() {
		String images = getActivity().getIntent().getStringExtra("imageList");
		int carBelong = getActivity().getIntent().getIntExtra("carBelong", CarInfoBean.CARINFO_PERSON);
		// The page view is logged before the list is checked, so it is recorded even when the
		// activity then closes.
		AnalyticAgent.pvCarDetailImagesBrowse(mContext, getClass().getSimpleName(), carBelong);
		// A missing extra closes the activity. An empty list below only returns and leaves the
		// pager without an adapter.
		if(images == null) {
			finishActivity();
			return;
		}
		
		// Strips the surrounding brackets: "[a.jpg, b.jpg]" becomes "a.jpg, b.jpg". The space
		// after each comma stays and is trimmed when the page loads.
		if (images != null && images.startsWith("[")) {
			images = images.substring(1, images.length() - 1);
		}
		if (images == null || images.equals("")) {
			return;
		}
		String[] imgUrls = images.split(",");
		// split can return no elements; for example "," yields an empty array. This guard covers a
		// list made only of separators.
		if (imgUrls == null || imgUrls.length == 0) {
			return;
		}
		mListPath = Arrays.asList(imgUrls);
		mPagerAdapter = new ImagePagerAdapter(getActivity(), mListPath);
		mPagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				// Positions are zero-based, so position 2 of 5 images shows "(3/5)" and the
				// analytics call receives 3.
				AnalyticAgent.pvCarImagesBrowse(mContext,getClass().getSimpleName(),mCarId,currentPosition + 1);
				mTxtIndex.setText("(" + (currentPosition + 1) + "/" + mListPath.size() + ")");
			}
		});
		mPagerAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPress();
			}
		});

		// Keeps three pages on each side of the current one alive, so nearby images are not
		// rebuilt when swiping back.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(getActivity().getIntent().getIntExtra("position", 0));
		// Read after the adapter is set; this replaces any value given through setCarId and falls
		// back to 0 when the extra is absent.
		mCarId = getActivity().getIntent().getIntExtra("carId",0);
	}

	// 返回
	private void backPress() {
		mContext.finish();
		// Closes the hosting activity with the platform fade-out animation for the exit.
		mContext.overridePendingTransition(R.anim.activity_nomove, android.R.anim.fade_out);
	}

	/**
	 * 单击事件处理
	 * @param v
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.viewer:
			backPress();
			break;
		case R.id.txt_save:
			// Saving needs free storage, a current page whose bitmap is loaded, and the URL tag
			// that setPrimaryItem puts on the pager. If any of these is missing it returns without
			// a message, except for the no-space toast.
			if (CommonUtil.sdCardHaveSpace()) {
				if(mViewPager.getCurrentView() != null && mViewPager.getCurrentView().getBitmap() != null) {
					if(mViewPager.getTag() == null) {
						return;
					}
					// The file name is the text after the last '/', so a tag of "a/b/c.jpg" saves
					// as "c.jpg". A tag with no '/' is used whole, because lastIndexOf returns -1.
					String filePath = mViewPager.getTag().toString().substring(mViewPager.getTag().toString().lastIndexOf('/') + 1);
					if(FileUtils.saveBitmapToAlbum(mContext, mViewPager.getCurrentView().getBitmap(), filePath) != null) {
						CustomToast.showToast(mContext, getResources().getString(R.string.detailsee_savepic),R.drawable.icon_dialog_success);
					}
				}
			} else {
				CustomToast.showToast(mContext, getResources().getString(R.string.detailsee_sdspace),R.drawable.icon_dialog_fail);
			}
			break;
		}
	}
	
	/**
	 * Pager adapter that builds one zoomable image page per URL and exposes the primary page to
	 * the pager for saving and tap handling.
	 */
	public class ImagePagerAdapter extends BasePagerAdapter {
		
		public TouchImageView iv;
		View.OnClickListener mClickListener;

		/**
		 * 
		 * @param activity
		 *            上下文
		 * @param resList
		 *            图片地址列表
		 */
		public ImagePagerAdapter(Context activity, List<String> resList) {
			super(activity, resList);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Each page is the FrameLayout made in instantiateItem, with the image as child 0.
			// This finds the visible image, records it as the pager's current view, tags the pager
			// with the list entry for this position, and attaches the close-on-tap listener.
			if (object instanceof FrameLayout) {
				View view = ((FrameLayout) object).getChildAt(0);
				if (view instanceof TouchImageView) {
					((GalleryViewPager) container).mCurrentView = (TouchImageView) view;
					container.setTag(mResources.get(position));
					if (mClickListener != null) {
						((GalleryViewPager) container).mCurrentView.setOnClickListener(mClickListener);
					}
				}
			}
		}

		public void setOnClickListener(View.OnClickListener onClick) {
			mClickListener = onClick;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			FrameLayout layout = new FrameLayout(mContext);
			final TouchImageView iv = new TouchImageView(mContext);
			final ProgressBar progressBar = new ProgressBar(mContext);

			// Loads a black drawable first as a placeholder, and only after it is shown starts
			// loading the real URL into the same view. The spinner stays visible until that second
			// load completes or fails.
			ImageLoader.display(CarDetailImagesFragment.this, R.drawable.black, iv, new ImageLoader.ImageLoadingListener<Bitmap>() {
				@Override
				public void onLoadingComplete(Bitmap resource) {
					iv.setImageBitmap(resource);
					ImageLoader.display(CarDetailImagesFragment.this, mResources.get(position).trim(), iv, new ImageLoader.ImageLoadingListener<Bitmap>() {
						@Override
						public void onLoadingComplete(Bitmap resource) {
							progressBar.setVisibility(View.GONE);
							iv.setImageBitmap(resource);
						}

						@Override
						public void onLoadingFailed() {
							progressBar.setVisibility(View.GONE);
							// The error text depends on connectivity: a connection message when
							// the network is unavailable, otherwise a download-failure message.
							String errMsg = ConnUtil.isNetworkAvailable(mContext) ? mContext.getString(R.string.image_down_error) : mContext.getString(R.string.image_down_error_conn);
							CustomToast.showToast(mContext, errMsg, R.drawable.icon_dialog_fail);
						}
					});
				}

				@Override
				public void onLoadingFailed() {

				}
			});
			iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			layout.addView(iv);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(params);
			layout.addView(progressBar);

			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// The frame is inserted at index 0 of the container and returned as the page object
			// that ViewPager later passes to setPrimaryItem.
			collection.addView(layout, 0);
			return layout;
		}

	}
}
