package com.melrilio.ucdealer.util.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * A memory cache of decoded images, sized as a share of the app's memory. One cache per name lives
 * in a retained (headless) fragment of the given FragmentManager, so it outlives a configuration
 * change of the screen.
 */
public class ImageCache {
    private static final String TAG_PREFIX = "ImageCache:";

    private final LruCache<String, BitmapDrawable> mMemoryCache;

    private ImageCache(ImageCacheParams params) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 * params.memCachePercent);
        mMemoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, maxKb)) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                if (oldValue instanceof RecyclingBitmapDrawable) {
                    ((RecyclingBitmapDrawable) oldValue).setIsCached(false);
                }
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /** The cache of these parameters' name kept by the FragmentManager, made on first use. */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        String tag = TAG_PREFIX + params.uniqueName;
        RetainFragment retain = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (retain == null) {
            retain = new RetainFragment();
            fragmentManager.beginTransaction().add(retain, tag).commitAllowingStateLoss();
        }
        if (retain.cache == null) {
            retain.cache = new ImageCache(params);
        }
        return retain.cache;
    }

    /** Keeps the drawable under the key (a key already there is replaced). */
    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null) {
            return;
        }
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setIsCached(true);
        }
        mMemoryCache.put(key, drawable);
    }

    /** Empties the cache. */
    public void clearCache() {
        mMemoryCache.evictAll();
    }

    /** Settings of a cache: its name and the share of the app's memory it may use. */
    public static class ImageCacheParams {
        private final String uniqueName;
        private float memCachePercent = 0.25f;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /** Share of the app's memory, 0.01 to 0.8. */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8");
            }
            memCachePercent = percent;
        }
    }

    /** Headless fragment that keeps a cache across configuration changes. */
    public static class RetainFragment extends Fragment {
        private ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
