package com.melrilio.ucdealer.bean;

import java.util.List;

/**
 * A photo album (folder) of the device: its name, how many photos, the first photo's id, the
 * folder path and the photos.
 */
public class ImageInfoBean {

    public String displayName;
    public String picturecount;
    public int id;
    public String path;
    public List<LocalImageBean> photos;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public List<LocalImageBean> getPhotos() {
        return photos;
    }
}
