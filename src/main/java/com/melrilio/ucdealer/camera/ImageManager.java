package com.melrilio.ucdealer.camera;

import android.content.Context;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image file helpers of the camera package.
 */
public class ImageManager {

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation asks
     * for; 0 when the file has none or can't be read.
     */
    public static int getExifOrientation(String filepath, Context context) {
        if (filepath == null) {
            return 0;
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
