/*
 * Holds one picture entry for the upload grid: its image path, upload status code and progress.
 * After a successful upload the adapter replaces the path with the returned URL, so the path then
 * holds a remote address.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

/**
 * 图片上传数据
 */
public class UploadDataBean {
    private String mImgPath = "";
    private int mUploadStatue;
    private int mProgress;

    public UploadDataBean() {

    }

    public UploadDataBean(String imgPath, int uploadStatue) {
        mImgPath = imgPath;
        mUploadStatue = uploadStatue;
    }


    public String getmImgPath() {
        return mImgPath;
    }

    public void setmImgPath(String mImgPath) {
        this.mImgPath = mImgPath;
    }

    public int getmUploadStatue() {
        return mUploadStatue;
    }

    public void setmUploadStatue(int mUploadStatue) {
        this.mUploadStatue = mUploadStatue;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }
}
