/*
 * Backs a RecyclerView grid of pictures to upload, with one tile per UploadDataBean plus a
 * trailing add tile while fewer than the maximum exist. Uploads run one at a time. startUpLoad
 * marks each unsent or failed item as waiting and queues its index; binding the current index
 * calls setUpLoadListener to start that item's upload; each success or failure then moves on
 * through uploadNext. When the queue empties, the result listener learns whether any failure
 * remains. Status goes both to the bean and, for the current index only, to the tile view.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;
import com.melrilio.ucdealer.view.uploadpic.UpLoadImageHepler;
import com.melrilio.ucdealer.view.uploadpic.UpLoadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPictureAdapter extends RecyclerViewAdapter<UploadPictureAdapter.ViewHolder> {

    /**
     * 默认的空图标
     */
    private int mDefaultResId;

    /**
     * Size of each tile; while either value is 0, tiles use 120x90 dp.
     */
    private int mWidth = 0, mHidth = 0;
    private boolean mIsProhibitChange;//是否禁止更改第一张
    private UploadResultListener mUploadResultListener;
    private UploadNextListener mUploadNextListener;
    private UploadDataChangeListener mUploadDataChangeListener;
    private boolean mIsShowFlag;//第一张是否显示封面
    private int mMaxCount = 0;

    private Context mContext; //上下文

    private List<UploadDataBean> mImgDatas=new ArrayList<>();
    /**
     * Failed items keyed by list index; an entry is dropped if that index later succeeds, and
     * whether the map is empty decides the final result.
     */
    private Map<Integer, UploadDataBean> mImgDatasFails = new HashMap<>(); //上传失败

    /**
     * Indexes still queued, in list order. Removing items is blocked while this is non-empty,
     * because a removal would shift the queued positions.
     */
    private List<Integer> mIndexUploads = new ArrayList<>();//等待上传
    /**
     * Index of the item uploading now; only a tile bound at this index starts an upload or shows
     * status changes. It is -1 until the first upload.
     */
    private int mUploadIndex = -1;//当前上传的Index

    private UploadPictureParameterBean mUploadPictureParameterBean;

    public UploadPictureAdapter(Context context, int maxCount, UploadPictureParameterBean uploadPictureParameterBean, List<UploadDataBean> dates) {
        mContext = context;
        mMaxCount = maxCount;
        mImgDatas = dates;
        this.mUploadPictureParameterBean = uploadPictureParameterBean;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (mImgDatas != null) {
            if (position < mImgDatas.size()) {
                item = mImgDatas.get(position);
            }
        }
        return item;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while below the maximum: with max 9, 3 pictures give 4
        // items and 9 pictures give 9; null data gives 0.
        return mImgDatas != null ? (mImgDatas.size() < mMaxCount ? mImgDatas.size()+1 : mImgDatas.size()): 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public UploadPictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UpLoadImageView upLoadImageView = new UpLoadImageView(mContext);
        if (mWidth == 0 || mHidth == 0) {
            upLoadImageView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtil.dip2px(mContext, 120), CommonUtil.dip2px(mContext, 90)));
        } else {
            upLoadImageView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHidth));
        }
        UploadPictureAdapter.ViewHolder viewHolder = new UploadPictureAdapter.ViewHolder(upLoadImageView);
        viewHolder.mUpLoadImageView = upLoadImageView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Positions past the data show the add tile, with the default or placeholder icon and no
        // close button or cover flag.
        if (position > mImgDatas.size() - 1) {//在最后添加 补位
            holder.mUpLoadImageView.upLoadRStatue(UpLoadImageView.STATUS_UPLOAD_NORMAL);
            holder.mUpLoadImageView.getmImgIcon().setScaleType(ImageView.ScaleType.CENTER);
            if (mDefaultResId > 0) { //设置显示图片
                holder.mUpLoadImageView.getmImgIcon().setImageResource(mDefaultResId);
                holder.mUpLoadImageView.getmBackgroundFL().setBackgroundResource(0);
            } else {
                holder.mUpLoadImageView.getmImgIcon().setImageResource(R.drawable.upload_picture);
            }
            holder.mUpLoadImageView.isShowClose(false);
            holder.mUpLoadImageView.isShowFlag(false);
        } else {
            final UploadDataBean dataBean = mImgDatas.get(position);
            holder.mUpLoadImageView.getmImgIcon().setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.display(mContext, dataBean.getmImgPath(), holder.mUpLoadImageView.getmImgIcon());
            // Only the first tile may show the cover flag, and its close button is hidden when
            // changing the first picture is prohibited.
            if (position == 0) {//第一张判断是否修改
                holder.mUpLoadImageView.isShowFlag(mIsShowFlag);
                holder.mUpLoadImageView.isShowClose(mIsProhibitChange ? false : true);
            } else {
                holder.mUpLoadImageView.isShowFlag(false);
                holder.mUpLoadImageView.isShowClose(true);
            }

            holder.mUpLoadImageView.upLoadRStatue(dataBean.getmUploadStatue());
            holder.mUpLoadImageView.getmImgClose().setOnClickListener(new View.OnClickListener() {//移除事件
                @Override
                public void onClick(View v) {
                    // Reads the live layout position rather than the bound one, since earlier
                    // removals may have moved this tile.
                    int position = holder.getLayoutPosition();
                    // 仅在无等待上传时，且状态为未上传(0)、上传成功(4)或上传失败(5)时可删除
                    if (mIndexUploads.size() <= 0 && position >= 0 && position < mImgDatas.size() &&
                            (mImgDatas.get(position).getmUploadStatue() == UpLoadImageView.STATUS_UPLOAD_NORMAL ||
                                    mImgDatas.get(position).getmUploadStatue() == UpLoadImageView.STATUS_UPLOAD_SUC ||
                                    mImgDatas.get(position).getmUploadStatue() == UpLoadImageView.STATUS_UPLOAD_FAIL)) {
                        removeByPosition(position);
                    }
                }
            });

            // Binding is what starts an upload: the notify calls rebind the current index, and
            // this hands its holder to setUpLoadListener.
            if (position == mUploadIndex) { //是否从新上传
                setUpLoadListener(holder, position);
            }
        }

    }

    /**
     * 设置数据
     */
    public void setData(List<UploadDataBean> imgDatas) {
        mImgDatas = imgDatas;
        notifyDataSetChanged();
    }

    /**
     * 上传所有未上传及上传失败的图片
     */
    public void startUpLoad() {
        if (mImgDatas != null) {
            mIndexUploads.clear();
            mImgDatasFails.clear();
            for (int i = 0; i < mImgDatas.size(); i++) {
                UploadDataBean dataBean = mImgDatas.get(i);
                int status = dataBean.getmUploadStatue();
                // Items already waiting, uploading or done are left alone, so a second call does
                // not resend successful pictures.
                if (UpLoadImageView.STATUS_UPLOAD_FAIL == status || status == UpLoadImageView.STATUS_UPLOAD_NORMAL) { // 上传失败或未上传，置为等待上传
                    dataBean.setmUploadStatue(UpLoadImageView.STATUS_UPLOAD_WAITING);
                    mIndexUploads.add(i);
                }
            }
            if (mIndexUploads.size() > 0) {
                // The first queued index becomes current, and the full refresh then binds it to
                // start its upload. With nothing queued, mUploadIndex keeps its old value and no
                // result is reported.
                mUploadIndex = mIndexUploads.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 上传指定位置的图片
     *
     * @param position
     */
    public void startUpLoadByPosition(int position) {
        // Retries one item outside the queue; when it finishes, uploadNext takes whatever is left
        // in mIndexUploads or reports the result.
        mUploadIndex = position;
        mImgDatas.get(position).setmUploadStatue(UpLoadImageView.STATUS_UPLOAD_WAITING);
        notifyDataSetChanged();
    }

    /**
     * 下一张自动上传
     *
     */
    private void uploadNext() {
        if (mIndexUploads.size() > 0) {
            mUploadIndex = mIndexUploads.remove(0);
            if (mUploadNextListener != null) {
                mUploadNextListener.uploadNext(mUploadIndex);
            }
            // Rebinding the new index starts its upload through onBindViewHolder.
            notifyItemChanged(mUploadIndex);
        } else {
            if (mUploadResultListener != null) {
                // Reports true only when no index is left in the failure map.
                mUploadResultListener.result((mImgDatasFails.size() == 0 && mImgDatasFails.size() == 0 ? true : false));
            }
        }
    }
    /**
     * 开始上传并监听上传状态和进度
     *
     * @param holder
     * @param index
     */
    private void setUpLoadListener(final ViewHolder holder, final int index) {
        // Starts only when the index is in range, current and still waiting; once its status moves
        // past waiting, a later rebind does not start it again.
        if (index <= mImgDatas.size() - 1 && mUploadIndex == index && mImgDatas.get(index).getmUploadStatue() == UpLoadImageView.STATUS_UPLOAD_WAITING) {
            holder.mUpLoadImageView.startUpLoad(mUploadPictureParameterBean, mImgDatas.get(index).getmImgPath(), new UpLoadImageHepler.UploadResultListener() {
                @Override
                public void uploadStart() {
                    setDateStatue(holder, index, UpLoadImageView.STATUS_UPLOAD_START);
                }

                @Override
                public void uploadSuc(String url) {
                    setDateStatue(holder, index, UpLoadImageView.STATUS_UPLOAD_SUC);
                    // Swaps the local path for the uploaded URL and clears any earlier failure for
                    // this index before moving on.
                    if (mImgDatas != null && mImgDatas.size() > index) {
                        mImgDatas.get(index).setmImgPath(url);
                        if (mImgDatasFails.containsKey(index)) {
                            mImgDatasFails.remove(index);
                        }
                        uploadNext();
                    }
                }

                @Override
                public void uploadFail(String message) {
                    setDateStatue(holder, index, UpLoadImageView.STATUS_UPLOAD_FAIL);
                    if (mImgDatas != null && mImgDatas.size() > index) {
                        mImgDatasFails.put(index, mImgDatas.get(index));
                        uploadNext();
                    }
                }

                @Override
                public void uploadProgress(long onBytes, long total, int progress) {
                    setDateStatue(holder, index, UpLoadImageView.STATUS_UPLOAD_UPLOADING);
                    // Progress is drawn only while this index is still current.
                    if (mUploadIndex == index) {
                        holder.mUpLoadImageView.setPregress(progress);
                    }
                }
            });
        }

    }

    /**
     * 设置上传下一个的监听
     *
     * @param uploadNextListener
     */
    public void setmUploadNextListener(UploadNextListener uploadNextListener) {
        this.mUploadNextListener = uploadNextListener;
    }

    /**
     * 设置数据发生变化的监听
     *
     * @param uploadDataChangeListener
     */
    public void setmUploadDataChangeListener(UploadDataChangeListener uploadDataChangeListener) {
        this.mUploadDataChangeListener = uploadDataChangeListener;
    }

    /**
     * 设置当前的上传状态
     */
    private void setDateStatue(final ViewHolder holder, final int index, final int status) {
        // The tile view is updated only while the index is current, since the holder may have been
        // rebound elsewhere; the bean status is set whenever the index is in range.
        if (mImgDatas != null && mImgDatas.size() > index) {
            if (mUploadIndex == index) {
                holder.mUpLoadImageView.upLoadRStatue(status);
            }
            mImgDatas.get(index).setmUploadStatue(status);
        }
    }

    /**
     * 上传事件监听
     */
    public interface UploadNextListener  {
        void uploadNext(int index);
    }

    /**
     * 复写viewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private UpLoadImageView mUpLoadImageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 设置上传的结果
     */
    public void setmUploadResultListener(UploadResultListener mUploadResultListener) {
        this.mUploadResultListener = mUploadResultListener;
    }

    /**
     * 设置宽高
     *
     * @param width
     * @param hidth
     */
    public void setWandH(int width, int hidth) {
        mHidth = hidth;
        mWidth = width;
    }

    /**
     * 设置默认的空图标
     */
    public void setmDefaultResId(int mDefaultResId) {
        this.mDefaultResId = mDefaultResId;
    }

    /**
     * 设置是否显示封面标志
     *
     * @param isShowFlag
     */
    public void setIsShowFlag(boolean isShowFlag) {
        this.mIsShowFlag = isShowFlag;
    }

    /**
     * 设置第一张图片是否禁止删除
     *
     * @param isHandleFirst
     */
    public void setIsHandleFirst(boolean isHandleFirst) {
        this.mIsProhibitChange = isHandleFirst;
    }

    /**
     * 获取所有图片数据
     *
     * @return
     */
    public List<UploadDataBean> getmImgDatas() {
        return mImgDatas;
    }

    /**
     * 手动删除某一个
     *
     * @param position
     */
    public void removeByPosition(int position) {
        // Out-of-range positions are ignored.
        if (mImgDatas != null && mImgDatas.size() > position) {
            mImgDatas.remove(position);
            notifyItemRemoved(position);
            // When the list drops from full to one below the maximum, the add tile reappears at
            // the end; for example, with max 9, removing one of 9 leaves 8 and inserts at 8.
            if (mImgDatas.size() == mMaxCount - 1) {// 删除前已满：添加按钮重新出现
                notifyItemInserted(mImgDatas.size());
            }
            // Removing the first picture promotes the next one, so position 0 is rebound to apply
            // the cover flag and first-item close rules.
            if (position == 0) {
                notifyItemChanged(0);
            }
            if (mUploadDataChangeListener != null) {
                mUploadDataChangeListener.onCount(mImgDatas.size());
            }
        }
    }

    /**
     * 设置是否显示封面标志
     */
    public void showFlag(ViewHolder viewHolder, boolean isShowFlag) {
        if (viewHolder != null) {
            viewHolder.mUpLoadImageView.isShowFlag(isShowFlag);
        }
    }

    /**
     * 设置上传参数
     */
    public void setUploadPictureParameterBean(UploadPictureParameterBean uploadPictureParameterBean) {
        mUploadPictureParameterBean = uploadPictureParameterBean;
    }
}
