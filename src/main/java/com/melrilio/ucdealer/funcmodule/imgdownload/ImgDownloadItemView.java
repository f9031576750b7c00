/*
 * A grid cell that inflates img_download_item and shows one of three modes: the image with a
 * select checkbox, a retry hint, or a number progress bar. The owner sets a position and a
 * listener. Checkbox changes and taps on the hint are reported to that listener with the stored
 * position. showImg, showHint and setProgress each switch the visibility of the hint, progress bar
 * and checkbox.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.view.numProgress.NumberProgressBar;

/**
 * 下载图片及分享时的选择图片公用View
 */
public class ImgDownloadItemView extends FrameLayout {
    private ImageView mImagView;
    private CheckBox mSelectIV;
    private TextView mHintTV;
    private NumberProgressBar mProgressBar;
    private ImgDownloadItemViewListener mImgDownloadItemViewInterface;
    private int mPosition;

    public ImgDownloadItemView(Context context) {
        super(context);
        initView();
    }

    public ImgDownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImgDownloadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with a null parent and then added as a child, so the layout_* attributes on the
        // XML root are not applied.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.img_download_item, null);
        mImagView = (ImageView) view.findViewById(R.id.img_download_item_ImageView);
        mSelectIV = (CheckBox) view.findViewById(R.id.img_download_item_selectIV);
        mSelectIV.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mHintTV = (TextView) view.findViewById(R.id.img_download_item_hintTV);
        mHintTV.setOnClickListener(mOnClickListener);
        mProgressBar = (NumberProgressBar) view.findViewById(R.id.img_download_item_progress);
        // Hint and progress bar start hidden, so a new cell shows only the image and checkbox.
        mHintTV.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        addView(view);
    }

    /**
     * 显示图片
     */
    public void showImg(String imgPath) {
        mHintTV.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mSelectIV.setVisibility(VISIBLE);
        // The adapter passes a null path for items not yet downloaded, and it goes straight on to
        // ImageLoader.
        ImageLoader.display(this.getContext(), imgPath, mImagView);
    }

    /**
     * 显示提示信息
     */
    public void showHint() {
        mHintTV.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // The checkbox is hidden while the hint shows, so a failed image cannot be selected from
        // the cell.
        mSelectIV.setVisibility(GONE);
    }


    /**
     * 显示进度
     */
    public void setProgress(int progress) {
        // Checkbox visibility and the current image are left unchanged.
        mProgressBar.setVisibility(VISIBLE);
        mHintTV.setVisibility(GONE);
        mProgressBar.setProgress(progress);
    }

    /**
     * 设置是否选中
     */
    public void setChecked(boolean checked) {
        if (mSelectIV != null) {
            // CompoundButton.setChecked fires mOnCheckedChangeListener whenever the value actually
            // changes, so binding a row can report onChecked back to the owner.
            mSelectIV.setChecked(checked);
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mImgDownloadItemViewInterface != null) {
                // mPosition is whatever the adapter last set in onBindViewHolder.
                mImgDownloadItemViewInterface.onChecked(mPosition, isChecked);
            }
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mImgDownloadItemViewInterface != null) {
                mImgDownloadItemViewInterface.onRetryDownload(mPosition);
            }
        }
    };

    public void setImgDownloadItemViewListener(ImgDownloadItemViewListener imgDownloadItemViewInterface) {
        mImgDownloadItemViewInterface = imgDownloadItemViewInterface;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Implemented by the owning fragment to receive checkbox changes and retry taps by position.
     */
    interface ImgDownloadItemViewListener {
        void onChecked(int position, boolean isChecked);

        void onRetryDownload(int position);
    }
}
