/*
 * Shows a grid of picked photos as tiles. Each tile is backed by a map that holds the image bean
 * under "localimage" and boolean flags under "uploadfail", "delete" and "uploadmask"; a parallel
 * list of beans is kept in step with the maps. getCount pads the grid with blank tiles up to six,
 * plus a trailing add tile, and stores the padding in addNum. getView reads that addNum to find
 * the add tile, so getCount must run for the current data before getView. Taps go to a
 * ClickInterFace callback, either directly or through a bottom dialog built by showClickDialog.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.LocalImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DragAdapter extends AbsListAdapter<Map<String, Object>> {
	/**
	 * Row maps in display order; photos holds the bean from each map's "localimage" entry at the
	 * same index.
	 */
	private List<Map<String, Object>> photosMap = new ArrayList<Map<String, Object>>();
	private List<LocalImageBean> photos = new ArrayList<LocalImageBean>();
	/**
	 * Number of tiles shown after the real photos; getCount recomputes it and getView reads it
	 * back.
	 */
	private int addNum = 1;
	private LayoutInflater mInflater;
	private ClickInterFace clickIf;
	private Dialog clickDialog;

	public DragAdapter(Context context, List<Map<String, Object>> photos, ClickInterFace clickIf) {
		super(context);
		// Copies the given list instead of keeping it, so later changes to the caller's list only
		// show after setData.
		this.photosMap.clear();
		this.photosMap.addAll(photos);
		for (int i = 0; i < photos.size(); i++) {
			this.photos.add((LocalImageBean) photos.get(i).get("localimage"));
		}
		this.mInflater = LayoutInflater.from(context);
		this.mInflater = LayoutInflater.from(mContext);
		this.clickIf = clickIf;
	}

	@Override
	public void setData(List<Map<String, Object>> list) {
		// Rebuilds both lists together, so index i in photosMap and in photos always refers to the
		// same photo, then refreshes the grid.
		this.photosMap.clear();
		this.photosMap.addAll(list);
		photos.clear();
		for (int i = 0; i < list.size(); i++) {
			photos.add((LocalImageBean) list.get(i).get("localimage"));
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_carPic;// 图片
		LinearLayout ll_upload_mask;
		ProgressBar pb;
		ImageView iv_upload_fail;
		LinearLayout ll_delete;
		TextView tv_mark;

	}

	/**
	 * 获取数据汇总时数据要多出几条
	 */
	@Override
	public int getCount() {
		int num;
		// With 2 photos, addNum is 6-2+1 = 5, giving 7 tiles: 2 photos, 4 blank tiles and the add
		// tile. With 8 photos, addNum is 1, giving 9 tiles. With exactly 15 photos the count is
		// 15, with no add tile.
		if (photosMap.size() >= 6) {
			if (photosMap.size() == 15) {
				num = photosMap.size();
			} else {
				addNum = 1;
				num = photosMap.size() + addNum;
			}

		} else {
			addNum = 6 - photosMap.size() + 1;
			num = photosMap.size() + addNum;
		}
		return num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Only a null convertView is inflated; recycled tiles keep their holder, so each branch
		// below resets every visibility and listener it relies on.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.upload_photo_litem, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_carPic = (ImageView) convertView.findViewById(R.id.car_pic);
			mViewHolder.ll_upload_mask = (LinearLayout) convertView.findViewById(R.id.upload_mask);
			mViewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			mViewHolder.iv_upload_fail = (ImageView) convertView.findViewById(R.id.upload_fail);
			mViewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			mViewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Resets the scale type and hides the angle label on every bind, because one recycled tile
		// can switch between add tile, photo tile and blank tile.
		mViewHolder.iv_carPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mViewHolder.tv_mark.setVisibility(View.GONE);

		// Uses the addNum from the last getCount call. With 2 photos the last tile is at position
		// 2+5-1 = 6.
		if (position == photosMap.size() + addNum - 1) {// 这是最后一张的布局
			if (photos.size() == 15) {
				mViewHolder.iv_carPic.setVisibility(View.INVISIBLE);
			}
			mViewHolder.iv_carPic.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewHolder.iv_carPic.setImageResource(R.drawable.publish_photograph_btn);
			mViewHolder.iv_upload_fail.setVisibility(View.GONE);
			mViewHolder.ll_delete.setVisibility(View.GONE);
			mViewHolder.ll_upload_mask.setVisibility(View.GONE);
			mViewHolder.iv_carPic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (photos.size() == 15) {
						Toast.makeText(mContext, "可添加照片数量为0", Toast.LENGTH_LONG).show();
					} else {
						// Passes the remaining capacity, for example 15-3 = 12 after three photos.
						clickIf.addPhoto(15 - photos.size());
					}

				}
			});
		} else {

			// Each of the first six positions gets a shooting-angle label, whether it holds a
			// photo or is still blank; case 5 is the last case, so it needs no break.
			switch (position) {
			case 0:
				mViewHolder.tv_mark.setVisibility(View.VISIBLE);
				mViewHolder.tv_mark.setText("前方45度");
				break;
			case 1:
				mViewHolder.tv_mark.setVisibility(View.VISIBLE);
				mViewHolder.tv_mark.setText("后侧方45度");
				break;
			case 2:
				mViewHolder.tv_mark.setVisibility(View.VISIBLE);
				mViewHolder.tv_mark.setText("侧面整体");
				break;
			case 3:
				mViewHolder.tv_mark.setVisibility(View.VISIBLE);
				mViewHolder.tv_mark.setText("中控台");
				break;
			case 4:
				mViewHolder.tv_mark.setVisibility(View.VISIBLE);
				mViewHolder.tv_mark.setText("后排座椅");
				break;
			case 5:
				mViewHolder.tv_mark.setVisibility(View.VISIBLE);
				mViewHolder.tv_mark.setText("发动机舱");
			}
			if (position < photosMap.size()) {
				String imgPath = photos.get(position).getOriginalUrl();
				ImageLoader.display((Activity) mContext, "file://" + imgPath, R.drawable.display_load,
						mViewHolder.iv_carPic);
				if ((Boolean) photosMap.get(position).get("uploadfail")) {
					mViewHolder.iv_upload_fail.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.iv_upload_fail.setVisibility(View.GONE);

				}
				if ((Boolean) photosMap.get(position).get("delete")) {
					mViewHolder.ll_delete.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.ll_delete.setVisibility(View.GONE);
				}
				if ((Boolean) photosMap.get(position).get("uploadmask")) {
					mViewHolder.ll_upload_mask.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.ll_upload_mask.setVisibility(View.GONE);
				}
				mViewHolder.iv_upload_fail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tile position is passed as the photo index, which holds because the
						// photos fill the first tiles in order.
						clickIf.resetUplod(position);
					}
				});
				mViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickIf.delete(position);
					}
				});
				mViewHolder.iv_carPic.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showClickDialog(position);
					}
				});
			} else {
				// Blank tiles between the photos and the add tile show a default image and drop
				// any click listener left over from earlier use of the recycled view.
				mViewHolder.iv_carPic.setImageResource(R.drawable.nophoto);
				mViewHolder.iv_upload_fail.setVisibility(View.GONE);
				mViewHolder.ll_delete.setVisibility(View.GONE);
				mViewHolder.ll_upload_mask.setVisibility(View.GONE);
				mViewHolder.iv_carPic.setOnClickListener(null);
			}

		}

		return convertView;
	}

	public void showClickDialog(final int position) {
		// Builds a new dialog only when none exists or the previous one is no longer showing, so a
		// second tap while it is open does nothing. Each build replaces the clickDialog reference
		// that the button listeners dismiss.
		if (clickDialog == null || (clickDialog != null && !clickDialog.isShowing())) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_photo_itemclick, null);
			Button bt_replacePhoto = (Button) v.findViewById(R.id.bt_replacephoto);
			Button bt_setCover = (Button) v.findViewById(R.id.bt_setcover);
			Button bt_paint = (Button) v.findViewById(R.id.bt_paint);
			Button bt_delete = (Button) v.findViewById(R.id.bt_delete);
			Button bt_cancel = (Button) v.findViewById(R.id.bt_cancel);

			bt_replacePhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickIf.replacePhoto(position);
					clickDialog.dismiss();
				}
			});
			bt_setCover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickIf.setCover(position);
					clickDialog.dismiss();
				}
			});
			bt_paint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses the dialog before calling proMosiac, while the other action
					// buttons call back first and then dismiss.
					clickDialog.dismiss();
					clickIf.proMosiac(position);
				}
			});
			bt_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickIf.delete(position);
					clickDialog.dismiss();
				}
			});
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickDialog.dismiss();
				}
			});
			
			clickDialog = new Dialog(mContext, R.style.diabottompop);
			clickDialog.setCanceledOnTouchOutside(true);
			clickDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
			clickDialog.setContentView(v);
			clickDialog.show();
		}
	}

	/**
	 * Implemented by the hosting screen; every position it receives is an index into the photo
	 * list.
	 */
	public interface ClickInterFace {
		/**
		 * 添加图片
		 */
		void addPhoto(int num);

		/**
		 * 删除图片
		 * 
		 * @param position
		 * 
		 */
		void delete(int position);
		/**
		 * 更新数据源
		 * 
		 * @param data
		 */
		void updateSortSourceData(List<Map<String, Object>> data);
		
		void proMosiac(int position);
		
		void setCover(int position);

		/**
		 * 重新上传
		 * 
		 * @param position
		 */
		void resetUplod(int position);
		
		void replacePhoto(int position);
	}

}
