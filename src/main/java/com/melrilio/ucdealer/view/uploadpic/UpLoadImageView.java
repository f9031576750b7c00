/*
 * A thumbnail tile for a picture upload: it inflates its layout into itself, shows a bitmap, and
 * toggles an overlay, a progress bar and a failure label by status code. startUpLoad with an
 * UpLoadResultListener drives those statuses from the helper's callbacks and passes on only the
 * result. The overload that takes the helper's own listener hands the upload straight through and
 * leaves the tile unchanged. Each startUpLoad call makes a new helper, so progress state is not
 * shared between calls.
 */
package com.melrilio.ucdealer.view.uploadpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureParameterBean;
import com.melrilio.ucdealer.view.numProgress.NumberProgressBar;

public class UpLoadImageView extends FrameLayout {
    /**
     * Matches the 0 to 100 percent range that the helper reports.
     */
    private final int PROGRESS_MAX = 100;

    /**
     * Status codes read by upLoadRStatue; values outside 0 to 5 change nothing.
     */
    public static final int STATUS_UPLOAD_NORMAL = 0;// 无上传
    public static final int STATUS_UPLOAD_WAITING = 1; // 待上传
    public static final int STATUS_UPLOAD_START = 2; // 开始上传
    public static final int STATUS_UPLOAD_UPLOADING = 3; // 上传中
    public static final int STATUS_UPLOAD_SUC = 4; // 上传完成
    public static final int STATUS_UPLOAD_FAIL = 5; // 上传失败
    private ImageView mImgIcon;
    private ImageView mImgClose;
    private ImageView mImgFlag;
    private View mLayoutUncomplete;
    private TextView mTvUploadFail;
    private NumberProgressBar mProUploading;
    private FrameLayout mBackgroundFL;
    private UpLoadImageHepler mUpLoadImageHepler;


    public UpLoadImageView(Context context) {
        super(context);
        initView();
    }

    public UpLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added with addView, so it gets FrameLayout's default
        // match-parent size instead of params from the layout's root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.photo_upload_item, null);
        mLayoutUncomplete = view.findViewById(R.id.upload_layout_uncomplete);
        mImgIcon = (ImageView) view.findViewById(R.id.upload_img_icon);
        mImgClose = (ImageView) view.findViewById(R.id.upload_img_del);
        mImgFlag = (ImageView) view.findViewById(R.id.upload_img_flag);
        mTvUploadFail = (TextView) view.findViewById(R.id.upload_text_fail);
        mProUploading = (NumberProgressBar) view.findViewById(R.id.upload_pro_progress);
        mBackgroundFL = (FrameLayout) view.findViewById(R.id.upload_layout_photo);
        mProUploading.setMax(PROGRESS_MAX);
        addView(view);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden flag takes no space; nothing happens if the layout
     * lacks the view.
     */
    public void isShowFlag(boolean isShow) {
        if (mImgFlag != null) {
            if (isShow) {
                mImgFlag.setVisibility(View.VISIBLE);
            } else {
                mImgFlag.setVisibility(View.GONE);
            }
        }
    }

    public void isShowClose(boolean isShow) {
        if (mImgClose != null) {
            if (isShow) {
                mImgClose.setVisibility(View.VISIBLE);
            } else {
                mImgClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * pro may be -1 from the helper when the upload size is unknown.
     */
    public void setPregress(int pro) {
        if (mProUploading != null) {
            mProUploading.setProgress(pro);
        }
    }

    public void upLoadRStatue(int type) {
        // Normal and success hide only the overlay and leave its children as they were; start and
        // uploading look the same; waiting shows the overlay with neither the bar nor the failure
        // text.
        switch (type) {
            case STATUS_UPLOAD_NORMAL:
                mLayoutUncomplete.setVisibility(View.GONE);
                break;
            case STATUS_UPLOAD_WAITING:
                mLayoutUncomplete.setVisibility(View.VISIBLE);
                mTvUploadFail.setVisibility(View.GONE);
                mProUploading.setVisibility(View.GONE);
                break;
            case STATUS_UPLOAD_START:
                mLayoutUncomplete.setVisibility(View.VISIBLE);
                mTvUploadFail.setVisibility(View.GONE);
                mProUploading.setVisibility(View.VISIBLE);
                break;
            case STATUS_UPLOAD_UPLOADING:
                mLayoutUncomplete.setVisibility(View.VISIBLE);
                mTvUploadFail.setVisibility(View.GONE);
                mProUploading.setVisibility(View.VISIBLE);
                break;
            case STATUS_UPLOAD_SUC:
                mLayoutUncomplete.setVisibility(View.GONE);
                break;
            case STATUS_UPLOAD_FAIL:
                mLayoutUncomplete.setVisibility(View.VISIBLE);
                mTvUploadFail.setVisibility(View.VISIBLE);
                mProUploading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置图标
     * @param bm
     */
    public void setIcon(Bitmap bm) {
        mImgIcon.setImageBitmap(bm);

    }

    /**
     * 激活上传状态
     * @param parameterBean
     * @param path
     */
    public void startUpLoad(UploadPictureParameterBean parameterBean, String path, final UpLoadResultListener resultCallBack) {
        UpLoadImageHepler upLoadImageHepler = new UpLoadImageHepler();
        // Each callback sets the matching status first, then notifies resultCallBack if there is
        // one; progress only updates the tile and is not passed on.
        upLoadImageHepler.upload(getContext(),
                parameterBean,
                path,
                new UpLoadImageHepler.UploadResultListener() {

                    @Override
                    public void uploadStart() {
                        upLoadRStatue(UpLoadImageView.STATUS_UPLOAD_START);
                    }

                    @Override
                    public void uploadSuc(String remoteUrl) {
                        upLoadRStatue(UpLoadImageView.STATUS_UPLOAD_SUC);
                        if (resultCallBack != null) {
                            resultCallBack.success(remoteUrl);
                        }
                    }

                    @Override
                    public void uploadFail(String message) {
                        upLoadRStatue(UpLoadImageView.STATUS_UPLOAD_FAIL);
                        if (resultCallBack != null) {
                            resultCallBack.fail(message);
                        }
                    }

                    @Override
                    public void uploadProgress(long bytesReceived, long totalBytes, int pro) {
                        // Every progress report shows the bar again, whatever status was set
                        // before.
                        upLoadRStatue(UpLoadImageView.STATUS_UPLOAD_UPLOADING);
                        setPregress(pro);
                    }
                });
    }

    public void startUpLoad(UploadPictureParameterBean parameterBean, String path, final UpLoadImageHepler.UploadResultListener resultCallBack) {
        UpLoadImageHepler upLoadImageHepler = new UpLoadImageHepler();
        // The caller's listener gets every callback directly; this tile's status and progress bar
        // are not touched.
        upLoadImageHepler.upload(getContext(),
                parameterBean,
                path,
                resultCallBack);
    }

    /**
     * Reports only the end of an upload: success with the server URL, or failure with a message.
     */
    public static interface UpLoadResultListener {
        void success(String remoteUrl);

        void fail(String message);
    }

    /**
     * These getters return the child views found in initView; the progress bar's max was set to
     * 100 there.
     */
    public NumberProgressBar getmProUploading() {
        return mProUploading;
    }

    public ImageView getmImgIcon() {
        return mImgIcon;
    }

    public ImageView getmImgClose() {
        return mImgClose;
    }

    public ImageView getmImgFlag() {
        return mImgFlag;
    }

    public View getmLayoutUncomplete() {
        return mLayoutUncomplete;
    }

    public TextView getmTvUploadFail() {
        return mTvUploadFail;
    }

    public FrameLayout getmBackgroundFL() {
        return mBackgroundFL;
    }
}
