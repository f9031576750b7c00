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
import com.melrilio.ucdealer.view.CustomToast;

import java.util.ArrayList;

/**
 * Grid of one album's photos in the photo picker, each with a tick that a tap turns on or off.
 * checkCount is how many photos may still be picked (the picker passes its limit minus the photos
 * the caller already holds); a tap past that count is refused with a message. The selection lives
 * in the photos' own selected flag.
 */
public class PhotoGridViewAdapter extends AbsListAdapter<LocalImageBean> {

    /**
     * What the photos are picked for, passed on from the upload screen that opened the picker.
     */
    public enum PhotoStyle {
        DEFAULT,
        CHECKREPORT,
        CARBAIL,
        REGISTERCARD,
        DRIVELICENSE
    }

    private final int mCheckCount;

    /**
     * The grid looks and counts the same for every photoStyle.
     */
    public PhotoGridViewAdapter(Context context, int checkCount, PhotoStyle photoStyle) {
        super(context);
        mCheckCount = checkCount;
    }

    /**
     * Turns the photo at position on or off. Turning one on when checkCount photos are already
     * on changes nothing and shows a message.
     */
    public void changeState(int position) {
        LocalImageBean photo = getItem(position);
        if (photo == null) {
            return;
        }
        if (!photo.isSelected() && getCurrentPhotos().size() >= mCheckCount) {
            CustomToast.showToast(mContext, "最多只能选择" + mCheckCount + "张图片");
            return;
        }
        photo.setSelected(!photo.isSelected());
        notifyDataSetChanged();
    }

    /**
     * The photos turned on, in grid order.
     */
    public ArrayList<LocalImageBean> getCurrentPhotos() {
        ArrayList<LocalImageBean> selected = new ArrayList<LocalImageBean>();
        for (LocalImageBean photo : getDataList()) {
            if (photo.isSelected()) {
                selected.add(photo);
            }
        }
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_grid_item, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo_grid_iv_photo);
            holder.state = (ImageView) convertView.findViewById(R.id.photo_grid_iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocalImageBean photo = getItem(position);
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ImageLoader.display(mContext, "file://" + photo.getOriginalUrl(), R.drawable.display_load, holder.photo);
        }
        holder.state.setImageResource(photo.isSelected() ? R.drawable.choosephoto_icon_h : R.drawable.choosephoto_icon);
        return convertView;
    }

    private static class ViewHolder {
        ImageView photo;
        ImageView state;
    }
}
