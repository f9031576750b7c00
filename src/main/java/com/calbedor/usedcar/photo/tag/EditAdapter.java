/*
 * Shows a strip of image thumbnails with at most one marked as selected. setList copies the paths
 * and redraws everything, while setSelected moves the mark by rebinding only the old and new rows.
 * Taps report the tapped row's current position to the listener, which decides whether to call
 * setSelected; the adapter never moves the mark on its own.
 */
package com.calbedor.usedcar.photo.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.usedcar.photo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页底部的缩略图条，当前页的缩略图带选中框；点缩略图通知 OnItemSelectedListener
 */
public class EditAdapter extends RecyclerView.Adapter<EditAdapter.ViewHolder> {

    public interface OnItemSelectedListener {
        void onSelected(int position);
    }

    private final List<String> list = new ArrayList<>();
    /**
     * -1 means no row is marked.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener mListener;

    public void setList(List<String> paths) {
        list.clear();
        if (paths != null) {
            list.addAll(paths);
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Out-of-range positions, such as the initial -1, are skipped; moving from 2 to 5 rebinds
        // rows 2 and 5 only.
        if (old >= 0 && old < list.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < list.size()) {
            notifyItemChanged(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.ivThumb.setSelected(position == selectedPosition);
        Glide.with(holder.ivThumb.getContext())
                .load(list.get(position))
                .centerCrop()
                .dontAnimate()
                .into(holder.ivThumb);
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time since rows can shift after binding; when the
                // row has no current position, the tap is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mListener.onSelected(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.photo_edit_item_iv_thumb);
        }
    }
}
