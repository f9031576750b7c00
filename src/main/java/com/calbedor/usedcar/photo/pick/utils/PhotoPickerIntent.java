/*
 * Builds an intent for the photo picker, storing options as extras that the picker reads in
 * onCreate.
 */
package com.calbedor.usedcar.photo.pick.utils;

import android.content.Context;
import android.content.Intent;

import com.calbedor.usedcar.photo.pick.PhotoPickerActivity;

/**
 * 打开相册选图页的 Intent
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /**
     * 最多可选张数
     */
    public void setPhotoCount(int photoCount) {
        // If left unset, the picker uses its default of 9.
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /**
     * 网格第一格是否为拍照入口
     */
    public void setShowCamera(boolean showCamera) {
        // If left unset, no camera cell is shown.
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }
}
