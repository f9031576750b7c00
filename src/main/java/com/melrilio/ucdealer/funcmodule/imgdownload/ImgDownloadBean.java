/*
 * Tracks one image on the download screen in mutable fields: the url to fetch, the local path once
 * saved, a progress value, an int state code and whether the user has ticked the row. Unlike the
 * other beans here it is not Serializable.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

/**
 * One image of the download screen: its url, the saved file, progress and state.
 */
public class ImgDownloadBean {

    private String imgUrl;
    private String imgPath;
    private int progress;
    private int state;
    private boolean checked;

    /**
     * Starts false, since the boolean field has no initializer.
     */
    public boolean isChecked() {
        return checked;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
