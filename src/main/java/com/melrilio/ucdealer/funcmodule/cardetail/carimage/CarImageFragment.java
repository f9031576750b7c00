/*
 * Hosts the full-screen gallery view and feeds it the image list from the launching intent. The
 * image string is a comma-separated list of URLs, optionally wrapped in brackets. It is unwrapped
 * and split into paths, which are passed on with the start position and the car info. The view
 * calls back to close the screen and to save the shown bitmap to the album, with a toast on
 * success or when storage is short.
 */
package com.melrilio.ucdealer.funcmodule.cardetail.carimage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.FileUtils;

import java.util.Arrays;
import java.util.List;

public class CarImageFragment extends BaseFragment implements CarImageView.CarImageCallback{
	private CarImageView mCarImageView;
	public static final String KEY_CARINFO = "carInfo";
	public static final String KEY_POSITION = "position";
	public static final String KEY_IMAGES = "images";
	private CarInfoBean mCarInfo;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCarImageView = new CarImageView(mContext,this);
		return mCarImageView.getRootView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCarInfo = (CarInfoBean) mContext.getIntent().getSerializableExtra(KEY_CARINFO);
		int position = mContext.getIntent().getIntExtra(KEY_POSITION,0);
		String images = getActivity().getIntent().getStringExtra(KEY_IMAGES);
		// A missing image string closes the screen. A bracketed empty list "[]" instead returns
		// early and leaves an empty gallery open.
		if (TextUtils.isEmpty(images)) {
			finishActivity();
		} else {
			if (images.startsWith("[")){
				// Drops the first and last characters, so "[a.jpg,b.jpg]" becomes "a.jpg,b.jpg"
				// and then splits into two paths.
				images = images.substring(1,images.length() - 1);
			}
			if (images.equals("")){
				return;
			}
			String imgUrls[] = images.split(",");
			if (imgUrls.length == 0) {
				return;
			}
			List<String> paths = Arrays.asList(imgUrls);
			mCarImageView.setData(mCarInfo,paths,position);
		}
	}


	@Override
	public void finish() {
		finishActivity();
	}

	@Override
	public void savePicture(Bitmap bitmap, String fileName) {
		if (CommonUtil.sdCardHaveSpace()) {
			// Toasts and saving happen only while the fragment is visible. The success toast needs
			// a non-empty result from the save.
			if (isVisible()) {
				if (!TextUtils.isEmpty(FileUtils.saveBitmapToAlbum(mContext, bitmap,fileName))) {
					showToast(getResources().getString(R.string.detailsee_savepic));
				}
			}
		} else {
			if (isVisible()) {
				showToast(getResources().getString(R.string.detailsee_sdspace));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On rotation, the current image's zoom is reset so it fits the new screen shape.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation ||
				Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			mCarImageView.resetTouchImageView();
		}
	}
}
