/*
 * Renders a selectable photo grid from LocalImageBean items. It loads each image by its original
 * URL and shows a chosen or unchosen state icon from the bean's selected flag. getView reuses a
 * tagged view and hands binding to bindData, which reads the item through the base adapter's
 * getItem.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.LocalImageBean;

public class PhotoSelectAdapter extends AbsListAdapter<LocalImageBean> {

	public PhotoSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is inflated fresh, so the cast below only ever sees this
		// adapter's ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_photo_item, null);
			holder = new ViewHolder();
			holder.mLogo = (ImageView) convertView.findViewById(R.id.imageview_photo);
			holder.mState = (ImageView) convertView.findViewById(R.id.imageview_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(position, holder);
		return convertView;
	}

	private void bindData(final int position, final ViewHolder holder) {
		final LocalImageBean item = getItem(position);
		if (item != null) {
			// Skips the image load unless the context is an Activity that is not finishing, since
			// the loader takes an Activity. The selection icon below is still updated.
			if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
				ImageLoader.display((Activity) mContext, item.getOriginalUrl(), R.drawable.display_load, holder.mLogo);
			}

			// A selected item gets the highlighted icon as its background, and an unselected one
			// gets the plain icon.
			if (item.isSelected()) {
				holder.mState.setBackgroundResource(R.drawable.choosephoto_icon_h);
			} else {
				holder.mState.setBackgroundResource(R.drawable.choosephoto_icon);
			}
		}

	}

	private final class ViewHolder {
		ImageView mLogo;
		ImageView mState;
	}

}
