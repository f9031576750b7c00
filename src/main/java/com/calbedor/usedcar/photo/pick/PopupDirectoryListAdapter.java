/*
 * Backs a list of image folders, each row showing the folder's cover image, name and photo count.
 * It keeps the caller's list rather than a copy, so the caller refreshes rows by changing that
 * list and calling notifyDataSetChanged. A null list shows no rows. Rows are recycled through a
 * holder stored in the view's tag.
 */
package com.calbedor.usedcar.photo.pick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.pick.entity.PhotoDirectory;

import java.util.List;

/**
 * 图片文件夹列表：封面、名称、张数。列表由调用方持有，变化后调用 notifyDataSetChanged
 */
public class PopupDirectoryListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list itself; changes made there show on the next notify.
     */
    private final List<PhotoDirectory> directories;

    public PopupDirectoryListAdapter(Context context, List<PhotoDirectory> directories) {
        this.mContext = context;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories == null ? 0 : directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. The looked-up child views
        // are cached in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_directory, parent, false);
            holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.photo_directory_iv_cover);
            holder.tvName = (TextView) convertView.findViewById(R.id.photo_directory_tv_name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.photo_directory_tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoDirectory directory = getItem(position);
        holder.tvName.setText(directory.getName());
        holder.tvCount.setText(mContext.getString(R.string.__picker_image_count, directory.getPhotoPaths().size()));
        if (directory.getCoverPath() != null) {
            Glide.with(mContext)
                    .load(directory.getCoverPath())
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.ivCover);
        } else {
            // A recycled row may still hold another folder's cover or a pending load, so both are
            // cleared when this folder has no image.
            Glide.clear(holder.ivCover);
            holder.ivCover.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivCover;
        TextView tvName;
        TextView tvCount;
    }
}
