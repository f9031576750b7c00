/*
 * Binds a list of ImgDownloadBean items to ImgDownloadItemView cells in a RecyclerView. Each cell
 * is built in code and given the one shared item listener. On bind, each cell gets its position
 * and a display mode chosen from the bean's state code, so checks and retry taps come back with
 * the right index. The list is held by reference and replaced through setData, which redraws every
 * row.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;

import java.util.List;

/**
 * ImgDownloadAdapter
 */
public class ImgDownloadAdapter extends RecyclerViewAdapter<ImgDownloadAdapter.ViewHolder> {

    private ImgDownloadItemView.ImgDownloadItemViewListener mImgDownloadItemViewListener;
    private List<ImgDownloadBean> mImgDownloadBeanList;

    /**
     * mContext is inherited from RecyclerViewAdapter and is set here because onCreateViewHolder
     * builds cells from it.
     */
    public ImgDownloadAdapter(Context context, ImgDownloadItemView.ImgDownloadItemViewListener listener) {
        super();
        this.mContext = context;
        this.mImgDownloadItemViewListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImgDownloadItemView itemView = new ImgDownloadItemView(mContext);
        itemView.setImgDownloadItemViewListener(mImgDownloadItemViewListener);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // The holder keeps a typed reference so onBindViewHolder can reach the cell without
        // casting itemView.
        viewHolder.mImgDownloadItemView = itemView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImgDownloadItemView itemView = holder.mImgDownloadItemView;
        // Position is reset on every bind because recycled cells are reused for other rows, and
        // the cell reports this value back in its callbacks.
        itemView.setPosition(position);
        ImgDownloadBean imgDownloadBean = getItem(position);
        if (imgDownloadBean != null) {
            // setChecked can fire the cell's checkbox listener, so binding may report onChecked
            // back to the fragment; the position is therefore set before it.
            itemView.setChecked(imgDownloadBean.isChecked());
            switch (imgDownloadBean.getState()) {
                case 5://下载失败，显示重试
                    itemView.showHint();
                    break;
                case 3://下载中，显示进度
                    // Only the progress bar and hint change here; the image and checkbox keep
                    // whatever the cell showed before.
                    itemView.setProgress(imgDownloadBean.getProgress());
                    break;
                case 4://下载成功，显示图片
                    itemView.showImg(imgDownloadBean.getImgPath());
                    break;
                default://未下载或开始下载，不留下别的图片、进度和提示
                    itemView.showImg(null);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is first called, counts as empty.
        return mImgDownloadBeanList != null ? mImgDownloadBeanList.size() : 0;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
    }


    @Override
    public ImgDownloadBean getItem(int position) {
        // Returns null instead of throwing when the list is absent or the position is past its
        // end.
        return (mImgDownloadBeanList != null && mImgDownloadBeanList.size() > position) ? mImgDownloadBeanList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void setData(List<ImgDownloadBean> data) {
        // The list is kept by reference, so later changes the fragment makes to bean fields show
        // up after notifyItemChanged without another setData call.
        mImgDownloadBeanList = data;
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImgDownloadItemView mImgDownloadItemView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
