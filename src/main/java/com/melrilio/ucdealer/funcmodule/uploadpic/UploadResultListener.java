/*
 * Callbacks for the outcome of a batch picture upload.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

/**
 * 上传结果监听
 */
public interface UploadResultListener {
    void result(boolean isAllUploadSuc);

    void uploadState(int pos);
}
