/*
 * Binds one album a row: getView inflates a row only when none is recycled and keeps its three
 * views in a ViewHolder set as the tag. On each call it then sets the name and chooses one of two
 * looks by whether the album has photos.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ImageInfoBean;

import java.util.List;

/**
 * Album list of the photo picker: per album its first photo, its name and its photo count. An
 * entry without photos (the camera entry the picker puts on top) shows the camera icon and its
 * name only.
 */
public class PhotoListAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<ImageInfoBean> mAlbums;

    public PhotoListAdapter(Context context, List<ImageInfoBean> albums) {
        mContext = context;
        mAlbums = albums;
    }

    @Override
    public int getCount() {
        return mAlbums == null ? 0 : mAlbums.size();
    }

    @Override
    public ImageInfoBean getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_list_item, null);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.photo_list_iv_cover);
            holder.name = (TextView) convertView.findViewById(R.id.photo_list_tv_name);
            holder.count = (TextView) convertView.findViewById(R.id.photo_list_tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageInfoBean album = getItem(position);
        holder.name.setText(album.displayName);
        // Null and empty photo lists both take the camera look; both branches set the cover and
        // the count's visibility, because a recycled row may carry the other look.
        if (album.getPhotos() == null || album.getPhotos().isEmpty()) {
            holder.cover.setImageResource(R.drawable.photo_camera);
            holder.count.setVisibility(View.GONE);
        } else {
            // The cover is the first photo's path loaded as a file URI, with the loading drawable
            // shown until it arrives.
            ImageLoader.display(mContext, "file://" + album.getPhotos().get(0).getOriginalUrl(),
                    R.drawable.display_load, holder.cover);
            holder.count.setVisibility(View.VISIBLE);
            // The count is the album's picturecount field in brackets, e.g. 12 gives (12), not the
            // size of the photo list.
            holder.count.setText("(" + album.picturecount + ")");
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
