/*
 * Binds a list of image resource IDs into fixed-size Glide thumbnails and tracks one selected
 * cell. A tap reads the cell's position from a view tag, reports it through CameraBInterface, then
 * makes it the selection and redraws every cell so only that one gets the enlarged, padded frame.
 * selectPosition starts at -1, which matches no position, so nothing is highlighted until a tap or
 * a call to setSelectPosition.
 */
package com.calbedor.usedcar.photo.camera;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.usedcar.photo.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class CameraBAdapter extends RecyclerView.Adapter<CameraBAdapter.ViewHolder> {

    private Context mContext;
    private List<Integer> items;
    private int selectPosition = -1;//选中的位置
    private int w,h;//icon显示的宽高
    private CameraBInterface mInterface;

    public CameraBAdapter(Context context, List<Integer> items, int w, int h){
        this.mContext = context;
        this.items = items;
        this.w = w;
        this.h = h;
    }

    public void setCameraBInterface(CameraBInterface cameraBInterface){
        this.mInterface = cameraBInterface;
    }

    /**
     * The new selection is stored even when out of range, but a redraw happens only when the list
     * exists and the index is below its size. A negative index such as -1 passes that check and
     * clears the highlight.
     */
    public  void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
        if(items != null && selectPosition < items.size()){
            this.notifyDataSetChanged();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the layout's own params are dropped, so the next lines force every cell
        // to exactly w by h.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ab_activity_camera_b_item,null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(w,h);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // A selected cell gets 3 px of padding inside a frame 3 px larger: for w=100 and h=80 the
        // frame is 103 by 83 and the image area 97 by 77.
        if(position == selectPosition){
            holder.ivIcon.setPadding(3,3,3,3);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(w + 3, h + 3);
            holder.ivIcon.setLayoutParams(layoutParams);
            holder.ivIcon.setBackgroundColor( 0xffffffff);
        }else {
            holder.ivIcon.setPadding(0,0,0,0);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(w, h);
            holder.ivIcon.setLayoutParams(layoutParams);
            holder.ivIcon.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The click handler reads the position back from this tag and checks that it is an Integer
        // before using it.
        holder.ivIcon.setTag(R.id.tag_camera_b_icon, position);
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null && v.getTag(R.id.tag_camera_b_icon) != null && v.getTag(R.id.tag_camera_b_icon) instanceof Integer){
                    int clickedPosition = (Integer)v.getTag(R.id.tag_camera_b_icon);
                    mInterface.onClick(clickedPosition);
                    // The listener is told first; then the selection moves and all cells rebind.
                    setSelectPosition(clickedPosition);
                }
            }
        });
        Glide.with(mContext)
                .load(items.get(position))
                .centerCrop()
                .dontAnimate()
                .thumbnail(0.2f)
                .override(w,h)
                .into(holder.ivIcon);

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
       public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.camera_b_item_iv_icon);
        }
    }


    public interface CameraBInterface{
        void onClick(int position);
    }


}
