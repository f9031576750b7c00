/*
 * Asks the server whether a newer package exists, can fetch it in the background over Wi-Fi, and
 * reports the results through two listeners on one shared instance. checkVersions stores the
 * returned bean. A non-forced result on Wi-Fi with active download enabled goes straight to
 * startDownLoad, and the check listener is not told. Every other good result goes to the check
 * listener. startDownLoad reuses a stored package whose MD5 matches. Otherwise it downloads to a
 * temp file, verifies the MD5 and renames the file to its final path. The download listener must
 * be set first to hear any of these events.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.calbedor.ahkit.network.download.HttpDownloader;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.ConnUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 版本升级 Agent
 *
 */
public class UpgradeAppAgent {
    /**
     * Created lazily by getInstance; its listeners, bean and flags are shared by every caller.
     */
    private static UpgradeAppAgent mUpgradeAppAgent;
    // 版本升级数据
    private UpgradeAppBean mUpgradeBean;
    // 版本升级下载状态监听
    private UpgradeAppDownloadListener mUpgradeAppDownloadListener;
    // 版本升级检查状态监听
    private UpgradeAppCheckListener mUpgradeAppCheckListener;
    // 版本是否正在下载
    private boolean isDownloading = false;
    // wifi是否主动下载
    private boolean isWifiActiveDownload = true;

    /**
     * Every caller gets the same object, so a listener or flag set by one caller replaces the one
     * set by another.
     */
    public static UpgradeAppAgent getInstance() {
        if (mUpgradeAppAgent == null) {
            mUpgradeAppAgent = new UpgradeAppAgent();
        }
        return mUpgradeAppAgent;
    }

    /**
     * 检查版本更新
     */
    public void checkVersions(final Context context, UpgradeAppCheckListener upgradeAppCheckListener) {
        if (context == null) {
            return;
        }
        // Replaced on each call, so only the latest caller hears the result.
        mUpgradeAppCheckListener = upgradeAppCheckListener;
        UpgradeAppModel.checkUpdate(context, new BaseModel.OnModelRequestCallback<UpgradeAppBean>() {

            @Override
            public void onSuccess(HttpRequest request, ResponseBean<UpgradeAppBean> jsonBean) {
                // A missing body and a non-success response both fall through to onFailure with
                // nulls, so the check listener sees a single failure callback.
                if (jsonBean != null && jsonBean.isSuccess()) {
                    mUpgradeBean = jsonBean.result;
                    // Wifi主动下载版本
                    if (mUpgradeBean != null) {
                        // Example: active download on, Wi-Fi connected, isforce 0, so the package
                        // downloads silently and the check listener is skipped. With isforce 1 or
                        // on mobile data, the listener gets the bean instead.
                        if (isWifiActiveDownload && ConnUtil.isWifiNetwork(context) && !mUpgradeBean.isForce()) {
                            startDownLoad(mUpgradeBean);
                        } else if (mUpgradeAppCheckListener != null) {
                            mUpgradeAppCheckListener.onSuccess(mUpgradeBean);
                        }
                    } else {
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                if (mUpgradeAppCheckListener != null) {
                    mUpgradeAppCheckListener.onFailure();
                }
            }
        });
    }

    /**
     * 开始下载文件
     *
     * @param upgradeAppBean
     */
    public void startDownLoad(final UpgradeAppBean upgradeAppBean) {
        if (upgradeAppBean == null) {
            return;
        }

        // The final path for this bean is tried first, so a package kept from an earlier run is
        // reused without a network call.
        final File downLoadFile = UpgradeAppUtil.getDownLoadFile(upgradeAppBean);
        // An empty expected MD5 makes matchesMd5 return true, so any existing file at this path
        // counts as ready.
        if (downLoadFile != null && downLoadFile.isFile() && downLoadFile.exists()
                && matchesMd5(downLoadFile, upgradeAppBean.getUrlmd5())) {
            if (mUpgradeAppDownloadListener != null) {
                mUpgradeAppDownloadListener.onSuccess(upgradeAppBean, downLoadFile);
            }
        } else {
            // If no temp file can be had, the method returns without telling any listener.
            final File saveFile = UpgradeAppUtil.getTempDownLoadFile();
            if (saveFile == null) {
                return;
            }
            // A second call during a download returns silently. The running download keeps
            // reporting to whichever listener is current.
            if (isDownloading) {
                return;
            }
            // Set before the request starts, so a call made before onStart fires already sees the
            // flag.
            isDownloading = true;
            HttpDownloader httpDownloader = new HttpDownloader();
            httpDownloader.start(upgradeAppBean.getUrl(), new FileResponseHandler(saveFile) {

                @Override
                public void onStart() {
                    super.onStart();
                    isDownloading = true;
                    if (mUpgradeAppDownloadListener != null) {
                        mUpgradeAppDownloadListener.onStart(upgradeAppBean);
                    }
                }

                @Override
                public void onProgress(long bytesReceived, long totalSize) {
                    if (mUpgradeAppDownloadListener != null) {
                        mUpgradeAppDownloadListener.onProgress(bytesReceived, totalSize);
                    }
                }

                @Override
                public void onSuccess(File tempFile) {
                    isDownloading = false;
                    File file = tempFile;
                    // On a mismatch the temp file is deleted and an IOException is reported, so
                    // the final path never holds an unverified package.
                    if (tempFile != null && !matchesMd5(tempFile, upgradeAppBean.getUrlmd5())) {
                        tempFile.delete();
                        if (mUpgradeAppDownloadListener != null) {
                            mUpgradeAppDownloadListener.onFailure(new IOException("md5 mismatch"), null);
                        }
                        return;
                    }
                    // A null temp file skips both the check and the rename, so the listener
                    // receives null as the file.
                    if (tempFile != null) {
                        File newFile = UpgradeAppUtil.getDownLoadFile(upgradeAppBean);
                        // The file moves to the path checked at the top of this method, so the
                        // next call finds it there and reuses it.
                        tempFile.renameTo(newFile);
                        file = newFile;
                    }
                    if (mUpgradeAppDownloadListener != null) {
                        mUpgradeAppDownloadListener.onSuccess(upgradeAppBean, file);
                    }
                }

                @Override
                public void onFailure(Throwable error, File file) {
                    // Cleared so that a retry can start a new download.
                    isDownloading = false;
                    if (mUpgradeAppDownloadListener != null) {
                        mUpgradeAppDownloadListener.onFailure(error, file);
                    }
                }

            });
        }
    }

    /**
     * 设置版本升级下载状态监听
     *
     * @param upgradeAppDownloadListener
     */
    public void setUpgradeAppDownloadListener(UpgradeAppDownloadListener upgradeAppDownloadListener) {
        // Only one listener is kept. It hears both a reused package and a fresh download.
        mUpgradeAppDownloadListener = upgradeAppDownloadListener;
    }

    /**
     * 版本升级下载状态监听
     */
    public interface UpgradeAppDownloadListener {
        public void onStart(final UpgradeAppBean upgradeAppBean);

        public void onProgress(long bytesReceived, long totalSize);

        public void onSuccess(final UpgradeAppBean upgradeAppBean, File file);

        public void onFailure(Throwable error, File file);

    }

    /**
     * 版本升级检查状态监听
     */
    public interface UpgradeAppCheckListener {
        public void onSuccess(final UpgradeAppBean upgradeAppBean);

        public void onFailure();
    }

    /**
     * wifi是否主动下载
     *
     * @param wifiActiveDownload
     */
    public void setWifiActiveDownload(boolean wifiActiveDownload) {
        isWifiActiveDownload = wifiActiveDownload;
    }

    public boolean isWifiActiveDownload() {
        return isWifiActiveDownload;
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and builds a lowercase hex string, two digits
     * per byte. The string is compared, ignoring case, with the expected value after its
     * whitespace is trimmed. An empty expected value returns true. A missing file, or any
     * exception while reading, returns false.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        if (file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes "ff" rather than
                // a negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            return false;
        } finally {
            // Closing in finally releases the stream both on success and when reading throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
