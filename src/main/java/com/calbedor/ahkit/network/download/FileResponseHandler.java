package com.calbedor.ahkit.network.download;

import java.io.File;

/**
 * Answers of a download into a file, all on the main thread: onStart, onProgress as bytes come
 * (totalSize is -1 when the server does not tell the length), then onSuccess with the file or
 * onFailure with why it failed.
 */
public abstract class FileResponseHandler {

    private final File mFile;

    public FileResponseHandler(File file) {
        mFile = file;
    }

    /** The file the download is written to. */
    public File getTargetFile() {
        return mFile;
    }

    public void onStart() {
    }

    public void onProgress(long bytesWritten, long totalSize) {
    }

    public abstract void onSuccess(File file);

    /** file is the target, which holds nothing from this download. */
    public void onFailure(Throwable throwable, File file) {
    }
}
