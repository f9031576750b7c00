/*
 * Image contract for camera code: full-size Uri, capture time, and a small thumbnail bitmap, plus
 * shared size limits and rotation flags.
 */
package com.melrilio.ucdealer.camera;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IImage {

    int UNCONSTRAINED = -1;

    public static final boolean ROTATE_AS_NEEDED = true;
    public static final boolean NO_ROTATE = false;

    public static final int THUMBNAIL_TARGET_SIZE = 320;
    public static final int MINI_THUMB_TARGET_SIZE = 96;

    /**
     * Pixel caps: 512×384 = 196,608 for thumbnails, 128×128 = 16,384 for mini thumbnails.
     */
    public static final int THUMBNAIL_MAX_NUM_PIXELS = 512 * 384;
    public static final int MINI_THUMB_MAX_NUM_PIXELS = 128 * 128;

    public Uri fullSizeImageUri();

    public long getDateTaken();

    public Bitmap miniThumbBitmap();
}
