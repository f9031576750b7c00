/*
 * Keeps a mutable list of photo path strings and shows each one as a w by h thumbnail with a close
 * button that deletes it. add, remove and setItems all change the list and then redraw every cell,
 * which also rebinds each close button with its current index. getItems hands back the same list
 * object the adapter draws from, so changes made outside show up at the next redraw.
 */
package com.calbedor.usedcar.photo.camera;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.usedcar.photo.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CameraEAdapter extends RecyclerView.Adapter<CameraEAdapter.ViewHolder> {

    private ArrayList<String> items = new ArrayList<String>();
    private int w,h;//icon显示的宽高

    public CameraEAdapter(int w,int h){
        this.w = w;
        this.h = h;
    }

    public void remove(int position){
        // Positions at or above the size are ignored. The full redraw keeps the positions captured
        // by the close buttons in step after the remaining items shift.
        if(items != null && items.size() > position){
            items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public  void add(String mItem){
        // setItems may have stored null, so the list is recreated before adding.
        if(items == null){
            items = new ArrayList<String>();
        }
        this.items.add(mItem);
        this.notifyDataSetChanged();
    }

    /**
     * 设置照片
     * @param mItems 照片路径列表
     */
    public  void setItems(ArrayList<String> mItems){
        this.items = mItems;
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getItems(){
        return  items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ab_activity_camera_e_item,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,h);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The position is captured at bind time and stays right only because every change to the
        // list calls notifyDataSetChanged.
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
        });

        Glide.with(holder.ivIcon.getContext())
                .load(items.get(position))
                .centerCrop()
                .dontAnimate()
                .thumbnail(0.5f)
                .override(w, h)
                .into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public ImageView ivClose;
        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.camera_e_item_iv_icon);
            ivClose = (ImageView) itemView.findViewById(R.id.camera_e_item_iv_close);
        }
    }

}
