/*
 * RecyclerView adapter that shows StoreToolsBean entries as an icon, a name, a new-feature label
 * and a count badge. The list is held by reference and can be replaced with setmDatas. An optional
 * fixed item size, set through setItemWidth and setItemHeight, applies only to holders created
 * afterwards. getItemByFlag finds the first entry with a given Flag.
 */
package com.melrilio.ucdealer.funcmodule.store;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.DrawableUtil;
import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工具的适配器
 */
public class StoreToolsAdapter extends RecyclerViewAdapter<StoreToolsAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list. Passing null there makes getItemCount throw.
     */
    private List<StoreToolsBean> mDatas = new ArrayList<>();
    private Context mContext;
    //item的宽高
    private int mItemWidth = -1;
    /**
     * -1 means no size was set for this dimension.
     */
    private int mItemHeight = -1;

    public StoreToolsAdapter(Context context, List<StoreToolsBean> datas) {
        mDatas = datas;
        mContext = context;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger
     * a refresh.
     */
    public void setmDatas(List<StoreToolsBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public StoreToolsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the XML root layout params. The explicit params below
        // replace them when a size has been set.
        View view = LayoutInflater.from(mContext).inflate(R.layout.storecenter_tool_item, null);

        // If either dimension was set, the other falls back to MATCH_PARENT. For example, width
        // 200 with height -1 gives 200 by MATCH_PARENT. If both are -1, no params are set.
        if (mItemWidth != -1 || mItemHeight != -1) {
            if (mItemWidth == -1) {
                mItemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (mItemHeight == -1) {
                mItemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mItemWidth, mItemHeight);
            view.setLayoutParams(params);

        }

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.store_item_img);
        viewHolder.nameTv = (TextView) view.findViewById(R.id.store_item_name);
        viewHolder.newFeatureTv = (TextView) view.findViewById(R.id.store_item_newfeature);
        viewHolder.messageCount = (ImageView) view.findViewById(R.id.store_item_count_message);


        return viewHolder;
    }

    @Override
    public StoreToolsBean getItem(int position) {
        // Returns null when the list is null or the position is past its end.
        return mDatas != null && mDatas.size() > position ? mDatas.get(position) : null;
    }

    public StoreToolsBean getItemByFlag(StoreToolsBean.Flag flag) {

        if (mDatas != null) {
            Iterator<StoreToolsBean> iterator = mDatas.iterator();

            StoreToolsBean bean;
            // Walks the list and stops at the first bean whose flag is the same enum constant. It
            // returns null once the iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                bean = iterator.next();
            }
            while (bean.getFlag() != flag);

            return bean;
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(StoreToolsAdapter.ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);

        // Reads the list directly, so binding relies on position being inside mDatas.
        StoreToolsBean bean = mDatas.get(position);
        holder.imageView.setImageResource(bean.getImageId());
        holder.nameTv.setText(bean.getName());
        // The badge image is rebuilt from messageCount on every bind.
        holder.messageCount.setImageDrawable(DrawableUtil.createCountDrawable(bean.getMessageCount()));

        if (bean.isNewFeature()){
            //新功能
            holder.newFeatureTv.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the label's space, so items with and without the marker stay the
            // same size.
            holder.newFeatureTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Read only in onCreateViewHolder, so holders that already exist keep their old size.
     */
    public void setItemWidth(int width) {
        this.mItemWidth = width;
    }

    public void setItemHeight(int height) {
        this.mItemHeight = height;

    }

    /**
     * The view fields are left null by this constructor and are filled in by onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameTv;
        public TextView newFeatureTv;
        public ImageView messageCount;

        public ViewHolder(View itemView) {
            super(itemView);


        }
    }

}
