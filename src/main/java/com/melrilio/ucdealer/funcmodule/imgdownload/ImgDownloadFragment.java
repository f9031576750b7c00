/*
 * Shows a three-column grid of images from a comma-separated URL list and downloads them one at a
 * time into a local directory. The setters store configuration; setDownloadUrls reads the default
 * checked count at the moment it is called. initData starts with position 0, and each success or
 * failure callback moves on to the next item, so downloads run in sequence. Download callbacks
 * update the shared bean list by position and refresh the matching cell. Checkbox changes enforce
 * the maximum and are forwarded to ImgDownloadFragmentListener.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.util.FilesDirUtil;
import com.melrilio.ucdealer.view.recyclerview.DividerGridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgDownloadFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private ImgDownloadAdapter mImgDownloadAdapter;
    /**
     * The adapter receives this same list object, so bean changes made here are what it binds.
     */
    private ArrayList<ImgDownloadBean> mImgDownloads;//图片数据源
    /**
     * Read only while setDownloadUrls builds the beans: the first this-many URLs start checked.
     */
    private int mDefaultCheckedCount = 0;//默认需要选中几张
    /**
     * A value of zero or less turns off the limit in onChecked.
     */
    private int mMaxCheckedCount = 0;//最大可选择图片数量
    /**
     * Directory prefix for saved files; getFilePath appends the URL's last path segment to it.
     */
    private String SAVE_FILE_PATH = "";
    private ImgDownloadFragmentListener mImgDownloadFragmentListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(
                mContext, ContextCompat.getDrawable(mContext, R.drawable.grid_line), false, false));
        // This runs when the view is created and fills in the default path only when no path
        // was set earlier through setSaveFilePath.
        if (TextUtils.isEmpty(SAVE_FILE_PATH)) {
            SAVE_FILE_PATH = FilesDirUtil.getDownloadPath(mContext);
        }
        return mRecyclerView;
    }

    @Override
    protected void initView() {
        super.initView();
        initRecyclerView();
    }

    @Override
    protected void initData() {
        super.initData();
        startDownload(0);
    }

    private void initRecyclerView() {
        mImgDownloadAdapter = new ImgDownloadAdapter(mContext, mImgDownloadItemViewListener);
        mImgDownloadAdapter.setData(mImgDownloads);
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mImgDownloadAdapter);
    }

    /**
     * A null or empty string leaves the previous list untouched. Otherwise the existing list is
     * cleared and rebuilt in place. Example: with a default count of 9 and 12 URLs, items 0 to 8
     * start checked and 9 to 11 do not. If the adapter does not exist yet, initRecyclerView picks
     * the list up later.
     */
    public void setDownloadUrls(String imgUrls) {
        if (!TextUtils.isEmpty(imgUrls)) {
            if (mImgDownloads == null) {
                mImgDownloads = new ArrayList<>();
            }
            mImgDownloads.clear();
            // String.split drops trailing empty strings but keeps inner ones, so "a,,b" gives
            // three items, the middle one with an empty URL.
            String[] imgUrlArray = imgUrls.split(",");
            if (imgUrlArray != null) {
                for (int i = 0; i < imgUrlArray.length; i++) {
                    ImgDownloadBean imgDownloadBean = new ImgDownloadBean();
                    imgDownloadBean.setImgUrl(imgUrlArray[i]);
                    if (i < mDefaultCheckedCount) {
                        imgDownloadBean.setChecked(true);
                    }
                    mImgDownloads.add(imgDownloadBean);
                }
            }
            if (mImgDownloadAdapter != null) {
                mImgDownloadAdapter.setData(mImgDownloads);
            }
        }
    }

    public void setDefaultCheckedCount(int defaultCheckedCount) {
        mDefaultCheckedCount = defaultCheckedCount;
    }

    public void setMaxCheckedCount(int maxCheckedCount) {
        mMaxCheckedCount = maxCheckedCount;
    }

    public void setSaveFilePath(String filePath) {
        SAVE_FILE_PATH = filePath;
    }

    private String getFilePath(String downloadUrl) {
        String filePath = "";
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(SAVE_FILE_PATH)) {
            // The substring starts at the last slash, so the slash is kept: for a URL ending in
            // /car1.jpg the path becomes SAVE_FILE_PATH + "/car1.jpg".
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length());
            filePath = SAVE_FILE_PATH + fileName;
        }
        return filePath;
    }

    private void startDownload(int position) {
        // Positions outside the list are ignored.
        if (mImgDownloads != null && mImgDownloads.size() > position) {
            ImgDownloadBean imgDownloadBean = mImgDownloads.get(position);
            // Only states 0, 1 and 5 start a download. In-progress states 2 and 3 and finished
            // state 4 are skipped, so a retry tap on an active or finished item does nothing.
            if (imgDownloadBean.getState() == 0 ||
                    imgDownloadBean.getState() == 1 ||
                    imgDownloadBean.getState() == 5) {
                String downloadUrl = mImgDownloads.get(position).getImgUrl();
                //拼接文件本地路径
                String filePath = getFilePath(downloadUrl);
                // The toast is only a warning and download is still called. ImgDownloadHelp does
                // nothing with an empty path, so no callback follows and no later item is started
                // from here.
                if (TextUtils.isEmpty(filePath)) {
                    showToast("本地文件存储路径异常");
                }
                // A new helper is made for each item, and it carries the position it passes back
                // in every callback.
                ImgDownloadHelp downloadService = new ImgDownloadHelp(position);
                downloadService.download(downloadUrl, filePath, new ImgDownloadHelp.ImgDownloadResultListener() {
                    @Override
                    public void downloadSuc(File file, int position) {
                        // Beans are looked up through the adapter, so these callbacks change
                        // nothing unless the adapter exists.
                        ImgDownloadBean downloadBean = getImgDownloadBean(position);
                        if (downloadBean != null) {
                            downloadBean.setImgPath(file.getPath());
                            downloadBean.setState(4);
                            notifyItemChanged(position);
                        }
                        // Both success and failure advance to the next index, which keeps
                        // downloads strictly one after another.
                        nextStartDownload(position + 1);
                    }

                    @Override
                    public void downloadFail(Throwable error, File file, int position) {
                        ImgDownloadBean downloadBean = getImgDownloadBean(position);
                        if (downloadBean != null) {
                            downloadBean.setState(5);
                            notifyItemChanged(position);
                        }
                        nextStartDownload(position + 1);
                    }

                    @Override
                    public void downloadProgress(long byteWritten, long totalSize, int percent, int position) {
                        ImgDownloadBean downloadBean = getImgDownloadBean(position);
                        if (downloadBean != null) {
                            // Each reported progress step sets state 3, which the adapter draws as
                            // a progress bar.
                            downloadBean.setState(3);
                            downloadBean.setProgress(percent);
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void downloadStart(int position) {
                        ImgDownloadBean downloadBean = getImgDownloadBean(position);
                        if (downloadBean != null) {
                            downloadBean.setState(2);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * 下一张开始下载
     */
    private void nextStartDownload(int position) {
        // Only items still in state 0 or 1 are started. If the next item is in any other state,
        // such as one already started by a retry, the chain ends there.
        if (mImgDownloads != null && mImgDownloads.size() > position) {
            ImgDownloadBean downloadBean = mImgDownloads.get(position);
            if (downloadBean.getState() == 0
                    || downloadBean.getState() == 1) {
                startDownload(position);
            }
        }
    }

    /**
     * 获取对应位置的ImgDownloadBean
     */
    private ImgDownloadBean getImgDownloadBean(int position) {
        return mImgDownloadAdapter != null ? mImgDownloadAdapter.getItem(position) : null;
    }

    private void notifyItemChanged(int position) {
        if (mImgDownloadAdapter != null) {
            mImgDownloadAdapter.notifyItemChanged(position);
        }
    }

    private ImgDownloadItemView.ImgDownloadItemViewListener mImgDownloadItemViewListener = new ImgDownloadItemView.ImgDownloadItemViewListener() {
        @Override
        public void onChecked(int position, boolean isChecked) {
            // The bean is checked first and the selection counted afterwards. Example: with a
            // maximum of 9 and 9 already checked, checking a tenth gives 10 > 9, so that bean is
            // unchecked again and its cell is rebound to clear the box.
            if (mImgDownloads != null && mImgDownloads.size() > position) {
                ImgDownloadBean imgDownloadBean = mImgDownloads.get(position);
                if (imgDownloadBean != null) {
                    imgDownloadBean.setChecked(isChecked);
                    if (mMaxCheckedCount > 0) {
                        List<ImgDownloadBean> imgDownloadBeanList = getSelectItem();
                        if (imgDownloadBeanList != null && imgDownloadBeanList.size() > mMaxCheckedCount && isChecked) {
                            imgDownloadBean.setChecked(false);
                            notifyItemChanged(position);
                            showToast("最多可选择" + mMaxCheckedCount + "张照片");
                        }
                    }
                }
            }
            // The listener is called even when the check was reverted, still with the original
            // isChecked value, so receivers should re-read getSelectItem.
            if (mImgDownloadFragmentListener != null) {
                mImgDownloadFragmentListener.onItemSelectChange(position, isChecked);
            }
        }

        @Override
        public void onRetryDownload(int position) {
            // Retry goes through startDownload, which accepts state 5; when it finishes, the chain
            // goes on from the next index.
            startDownload(position);
        }
    };

    /**
     * 获取被选中的图片
     */
    public List<ImgDownloadBean> getSelectItem() {
        // Returns null, not an empty list, when nothing is checked. The returned beans are the
        // same objects the grid shows.
        List<ImgDownloadBean> downloadBeanList = null;
        if (mImgDownloads != null) {
            for (int i = 0; i < mImgDownloads.size(); i++) {
                ImgDownloadBean imgDownloadBean = mImgDownloads.get(i);
                if (imgDownloadBean != null && imgDownloadBean.isChecked()) {
                    if (downloadBeanList == null) {
                        downloadBeanList = new ArrayList<>();
                    }
                    downloadBeanList.add(imgDownloadBean);
                }
            }
        }
        return downloadBeanList;
    }

    public void setImgDownloadFragmentListener(ImgDownloadFragmentListener listener) {
        mImgDownloadFragmentListener = listener;
    }

    /**
     * Notified after every checkbox change in the grid.
     */
    interface ImgDownloadFragmentListener {
        void onItemSelectChange(int position, boolean isChecked);
    }
}
