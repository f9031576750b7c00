/*
 * Builds the full-screen gallery layout and handles its controls. setData installs the image
 * adapter, jumps to the requested page, keeps the "n/total" title updated as pages change and
 * fills in the car name. Taps on an image, the pager or the root slide the title bar out or back
 * in. The back and save buttons are routed to the host callback. Saving passes the current bitmap
 * and a file name cut from the URL in the pager's tag.
 */
package com.melrilio.ucdealer.funcmodule.cardetail.carimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.BaseView;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class CarImageView extends BaseView{

	private RelativeLayout mLayoutBack,mLayoutSave;
	private TextView mTitle,mCarName;
	private LinearLayout mLayoutTitle;
	private GalleryViewPager mViewPager;
	private CarImageAdapter mAdapter;
	/**
	 * True while the title bar is on screen. It flips only when a toggle animation ends, so a tap
	 * during an animation picks its direction from the old state.
	 */
	private boolean isMenuShowing = true;
	private CarImageCallback mCallback;

	public CarImageView(Context context,CarImageCallback callback) {
		mContext = context;
		mCallback = callback;
		initView();
		setListeners();
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	protected void initView() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.cardetail_images, null);
		mLayoutTitle = (LinearLayout)findView(R.id.layout_title);
		mLayoutBack = (RelativeLayout)findView(R.id.layout_back);
		mTitle = (TextView)findView(R.id.textview_title);
		mLayoutSave = (RelativeLayout)findView(R.id.layout_save);
		mCarName = (TextView)findView(R.id.textview_car_name);
		mViewPager = (GalleryViewPager)findView(R.id.viewpager);
	}

	private void setListeners(){
		mLayoutBack.setOnClickListener(this);
		mLayoutSave.setOnClickListener(this);
		mViewPager.setOnClickListener(this);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
	}

	/**
	 * 显示/隐藏菜单
	 */
	private void toggleMenu() {
		// When sliding in, the bar is made visible first so the animation can be seen. When
		// sliding out, it is hidden only after the animation ends.
		int animationId = isMenuShowing ? R.anim.slide_out_from_top : R.anim.slide_in_from_top;
		Animation animationTitle = AnimationUtils.loadAnimation(mContext, animationId);
		mLayoutTitle.startAnimation(animationTitle);
		mLayoutTitle.setVisibility(View.VISIBLE);
		animationTitle.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isMenuShowing) {
					mLayoutTitle.setVisibility(View.GONE);
				}
				isMenuShowing = !isMenuShowing;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void setData(CarInfoBean carInfo,final List<String> paths,int position) {
		// A null car info or path list leaves the pager empty and the title and name unset.
		if (carInfo == null || paths == null) {
			return;
		}
		mAdapter = new CarImageAdapter(mContext, paths);
		mViewPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side alive, so neighbouring images stay loaded while
		// swiping.
		mViewPager.setOffscreenPageLimit(3);
		// A position at or past the list size is ignored, leaving the pager on its first page.
		if (paths.size() > position) {
			mViewPager.setCurrentItem(position);
		}
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				int size = paths.size();
				// Positions are zero-based, so index 0 of five images shows "1/5".
				mTitle.setText(currentPosition + 1 + "/" + size);
			}
		});
		mAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
		if (carInfo!=null){
			// Prefers "series product" when both names exist and otherwise uses the plain car
			// name. When neither is set, the name text is left unchanged.
			if (!TextUtils.isEmpty(carInfo.getSeriesName()) && !TextUtils.isEmpty(carInfo.getProductName())) {
				mCarName.setText(carInfo.getSeriesName() + " " + carInfo.getProductName());
			} else if (!TextUtils.isEmpty(carInfo.getCarName())) {
				mCarName.setText(carInfo.getCarName());
			}
		}
	}

	public void resetTouchImageView(){
		if (mViewPager != null && mViewPager.getCurrentView() != null){
			mViewPager.getCurrentView().resetScale();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.viewpager:
				toggleMenu();
				break;
			case R.id.layout_back:
				mCallback.finish();
				break;
			case R.id.layout_save:
				// Nothing is saved until the adapter has made a page primary, which sets the tag
				// and current view, and that page has a bitmap.
				if (mViewPager.getCurrentView() != null && mViewPager.getCurrentView().getBitmap() != null
					&& mViewPager.getTag() != null){
					Bitmap bitmap = mViewPager.getCurrentView().getBitmap();
					String fileName = mViewPager.getTag().toString();
					// A tag of "img/cars/123.jpg" gives the file name "123.jpg". A tag with no
					// slash is used whole, because lastIndexOf returns -1.
					fileName = fileName.substring(mViewPager.getTag().toString().lastIndexOf('/') + 1);
					mCallback.savePicture(bitmap,fileName);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Implemented by the host screen to close itself and to store a bitmap under the given file
	 * name.
	 */
	public interface CarImageCallback{
		void finish();
		void savePicture(Bitmap bitmap,String fileName);
	}
}
