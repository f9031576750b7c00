/*
 * Downloads one URL into a local file, resuming from any partial data left by an earlier attempt.
 * perform does the whole job synchronously: it checks its arguments, prepares a ".tmp" file next
 * to the save path, and asks the server for the bytes after what that file already holds. It then
 * appends each chunk and renames the file to the save path only once the expected byte count is
 * reached. A DownloadListener hears about start, progress and the final DownloadStatus, and
 * compareTo orders tasks by priority and then creation order.
 */
package com.calbedor.ahkit.assets;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask implements Comparable<DownloadTask> {

    /**
     * Shared by all tasks; each new task takes the next value as its serial, which compareTo uses
     * to break priority ties.
     */
    private static AtomicInteger COUNTER = new AtomicInteger(0);

    /**
     * perform calls onStart first, onProgress after every chunk it writes, and onFinish with one
     * status before it returns.
     */
    public interface DownloadListener {

        void onProgress(DownloadTask task, int totalLength, int currentLength);

        void onStart(DownloadTask task);

        void onFinish(DownloadTask task, DownloadStatus status);
    }

    public enum DownloadStatus {
        DONE, ARGUMENT_EXCEPTION, FILE_EXCEPTION, IO_EXCEPTION, RANGE_EXCEPTION
    }

    private Object mTag;

    private int mSerial = COUNTER.getAndIncrement();

    private int mPriority = 0;

    /**
     * Expected final size: the response's Content-Length plus the bytes already in the temporary
     * file.
     */
    private int mTotalLength;

    private DownloadListener mDownloadListener;

    private String mUrl;

    private String mSavePath;

    public DownloadTask(String url, String savePath, DownloadListener downloadListener) {
        this(url, savePath, downloadListener, 0);
    }

    public DownloadTask(String url, String savePath, DownloadListener downloadListener,
                        int priority) {
        this.mPriority = priority;
        this.mUrl = url;
        this.mSavePath = savePath;
        this.mDownloadListener = downloadListener;
    }

    /**
     * Runs on the calling thread and blocks on network and disk I/O until the download ends.
     */
    public void perform() {
        if (mDownloadListener != null) {
            mDownloadListener.onStart(this);
        }
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mSavePath)) {
            if (mDownloadListener != null) {
                mDownloadListener.onFinish(this, DownloadStatus.ARGUMENT_EXCEPTION);
            }
            return;
        }
        // Partial data lives at savePath plus ".tmp", so an interrupted run leaves its bytes
        // behind for the next run to resume from.
        File tmpFile = new File(mSavePath + ".tmp");
        if (!tmpFile.exists()) {
            File dir = tmpFile.getParentFile();
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            boolean isOk = false;
            try {
                isOk = tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!isOk) {
                if (mDownloadListener != null) {
                    mDownloadListener.onFinish(this, DownloadStatus.FILE_EXCEPTION);
                }
                return;
            }
        }
        RandomAccessFile file = null;
        HttpURLConnection conn = null;
        InputStream input = null;
        boolean isSucceed = false;
        try {
            file = new RandomAccessFile(tmpFile, "rw");
            URL downloadUrl = new URL(mUrl);
            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestProperty("User-Agent", "UsedCar Download");
            // resume from what is already in the temporary file
            conn.setRequestProperty("RANGE", "bytes=" + tmpFile.length() + "-");
            // Status 416 means the requested start is beyond the resource, so the partial file is
            // deleted and the next attempt starts from zero.
            if (conn.getResponseCode() == 416) {
                tmpFile.delete();
                if (mDownloadListener != null) {
                    mDownloadListener.onFinish(this, DownloadStatus.RANGE_EXCEPTION);
                }
                return;
            }
            // A full response means the range was ignored, so the old partial bytes are dropped.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                file.setLength(0);
            }
            // Example: with 4000 bytes saved and a 206 reply carrying Content-Length 6000, the
            // total is 10000. After a 200 the file was emptied, so the total is just the full
            // length.
            mTotalLength = conn.getContentLength();
            mTotalLength += file.length();
            byte[] b = new byte[1024];
            input = conn.getInputStream();
            while (true) {
                int index = input.read(b, 0, b.length);
                if (index <= 0) {
                    break;
                }
                // Each chunk is appended after the bytes already saved, including those kept from
                // an earlier attempt.
                file.seek(file.length());
                file.write(b, 0, index);
                if (mDownloadListener != null) {
                    mDownloadListener.onProgress(this, mTotalLength, (int) file.length());
                }
            }
            // Only a byte count matching the expected total is promoted to savePath. On a mismatch
            // the temporary file is removed, so the next run restarts, and onFinish reports
            // IO_EXCEPTION.
            if (mTotalLength == file.length()) {
                File saveFile = new File(mSavePath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                isSucceed = tmpFile.renameTo(saveFile);
            } else {
                tmpFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed separately so that a failure closing one still lets the
            // others close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mDownloadListener != null) {
            mDownloadListener.onFinish(this, isSucceed ? DownloadStatus.DONE : DownloadStatus.IO_EXCEPTION);
        }
    }

    // higher priority first; equal priority in creation order
    @Override
    public int compareTo(DownloadTask another) {
        // Example: priorities 5 against 2 give -1, so this task sorts first. Equal priorities with
        // serials 3 against 7 also give -1, so the older task sorts first.
        int ret = -1;
        if (this.mPriority > another.mPriority) {
            ret = -1;
        } else if (this.mPriority < another.mPriority) {
            ret = 1;
        } else if (this.mSerial > another.mSerial) {
            ret = 1;
        }
        return ret;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

}
