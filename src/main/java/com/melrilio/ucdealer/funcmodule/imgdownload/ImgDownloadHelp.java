/*
 * Runs one HTTP file download for one grid position. download writes the URL's content to the
 * given file through HttpDownloader and FileResponseHandler. It forwards start, throttled
 * progress, success and failure to the listener, each tagged with the position given at
 * construction. When either the URL or the path is empty, nothing starts and no callback fires.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

import android.text.TextUtils;

import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.calbedor.ahkit.network.download.HttpDownloader;

import java.io.File;

/**
 * 图片下载帮助类
 */
public class ImgDownloadHelp {
    private int mPosition;
    /**
     * Last percent reported to the listener; it starts at 0 and is used to throttle progress
     * callbacks.
     */
    private int mPercent;

    public ImgDownloadHelp(int position) {
        mPosition = position;
    }

    public void download(String downloadUrl, String savaFilePath, final ImgDownloadResultListener listener) {
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(savaFilePath)) {
            final File file = new File(savaFilePath);
            HttpDownloader httpDownloader = new HttpDownloader();
            httpDownloader.start(downloadUrl, new FileResponseHandler(file) {
                @Override
                public void onStart() {
                    super.onStart();
                    if (listener != null) {
                        listener.downloadStart(mPosition);
                    }
                }

                @Override
                public void onProgress(long written, long totalSize) {
                    super.onProgress(written, totalSize);
                    // An unknown total size (zero or less) gives -1. Example: 300 of 1000 bytes
                    // gives 30.
                    int percent = (int) (totalSize > 0 ? (written * 1.0 / totalSize) * 100 : -1);
                    // Reports only when the percent has risen by at least 5 since the last report,
                    // or is exactly 1 or 100. Example: after 10 is reported, 13 is skipped and 15
                    // is reported. A -1 is never reported.
                    if ((percent - mPercent >= 5) || percent == 1 || percent == 100) {
                        mPercent = percent;
                        if (listener != null) {
                            listener.downloadProgress(written, totalSize, percent, mPosition);
                        }
                    }
                }

                @Override
                public void onSuccess(File file) {
                    if (listener != null) {
                        listener.downloadSuc(file, mPosition);
                    }
                }

                @Override
                public void onFailure(Throwable error, File file) {
                    if (listener != null) {
                        listener.downloadFail(error, file, mPosition);
                    }
                }
            });
        }
    }

    public interface ImgDownloadResultListener {
        void downloadSuc(File file, int position);

        void downloadFail(Throwable error, File file, int position);

        void downloadProgress(long byteWritten, long totalSize, int percent, int position);

        void downloadStart(int position);
    }
}
