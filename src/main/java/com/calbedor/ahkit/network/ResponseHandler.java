package com.calbedor.ahkit.network;

/**
 * Answers of an upload, all on the main thread: onStart, then onProgress as the body goes out,
 * then onSuccess with the body of a 2xx answer or onFailure with why it failed.
 */
public abstract class ResponseHandler {

    /** Called once, before anything is sent. */
    public void onStart() {
    }

    /** bytesWritten of totalSize bytes of the request body have been sent. */
    public void onProgress(long bytesWritten, long totalSize) {
    }

    public abstract void onSuccess(byte[] responseData);

    public abstract void onFailure(Throwable error);
}
