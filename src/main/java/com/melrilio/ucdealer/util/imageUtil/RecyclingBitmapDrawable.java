package com.melrilio.ucdealer.util.imageUtil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable for systems before Android 3.0, whose bitmap is recycled once the memory
 * cache (ImageCache) no longer holds it.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private boolean mCached;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** Told by ImageCache when the drawable enters (true) or leaves (false) the cache. */
    public synchronized void setIsCached(boolean isCached) {
        boolean wasCached = mCached;
        mCached = isCached;
        Bitmap bitmap = getBitmap();
        if (wasCached && !isCached && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
