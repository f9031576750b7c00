package com.melrilio.ucdealer.util.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.melrilio.ucdealer.util.SecurityUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A two-level bitmap cache: a memory LRU cache (size in KB, a share of the app's heap) and a disk
 * LRU cache in the app's cache directory. The instance is kept in a retained, view-less fragment
 * of the given FragmentManager, so the screen gets the same cache back after a rotation.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    /** Default memory cache size in kilobytes. */
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10;

    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private static final int COMPRESS_QUALITY = 70;

    private static final int DISK_CACHE_INDEX = 0;

    private final ImageCacheParams mCacheParams;

    private final LruCache<String, BitmapDrawable> mMemoryCache;

    /** Each cached drawable's size as counted when it was put: a caller may recycle its bitmap later. */
    private final Map<BitmapDrawable, Integer> mCountedSizes = new WeakHashMap<BitmapDrawable, Integer>();

    private final Object mDiskCacheLock = new Object();

    private DiskLruCache mDiskLruCache;

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {

            /** An evicted RecyclingBitmapDrawable learns that this cache no longer holds it. */
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                        BitmapDrawable newValue) {
                if (oldValue instanceof RecyclingBitmapDrawable) {
                    ((RecyclingBitmapDrawable) oldValue).setIsCached(false);
                }
            }

            /** Size in kilobytes, at least 1 for an empty drawable; the same each time for a drawable. */
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Integer counted = mCountedSizes.get(value);
                if (counted == null) {
                    Bitmap bitmap = value.getBitmap();
                    int size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                    counted = size == 0 ? 1 : size;
                    mCountedSizes.put(value, counted);
                }
                return counted;
            }
        };
    }

    /**
     * The cache kept by the FragmentManager, made with these params on the first call.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        RetainFragment retainFragment = findOrCreateRetainFragment(fragmentManager);
        ImageCache imageCache = retainFragment.mImageCache;
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            retainFragment.mImageCache = imageCache;
        }
        return imageCache;
    }

    /**
     * Puts the drawable into the memory cache and its bitmap into the disk cache (compressed, if
     * the disk holds nothing under the key yet). The disk write is done before the method returns,
     * so the caller may recycle the bitmap afterwards.
     */
    public void addBitmapToCache(String data, BitmapDrawable value) {
        if (data == null || value == null) {
            return;
        }
        if (value instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) value).setIsCached(true);
        }
        mMemoryCache.put(data, value);

        Bitmap bitmap = value.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        synchronized (mDiskCacheLock) {
            DiskLruCache diskLruCache = openDiskCache();
            if (diskLruCache == null) {
                return;
            }
            String key = SecurityUtil.encodeMD5(data);
            OutputStream out = null;
            try {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot == null) {
                    DiskLruCache.Editor editor = diskLruCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(DISK_CACHE_INDEX);
                        bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out);
                        out.close();
                        out = null;
                        editor.commit();
                        diskLruCache.flush();
                    }
                } else {
                    snapshot.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "addBitmapToCache - " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Empties the memory cache and deletes the disk cache's files; the disk cache opens anew on
     * the next add.
     */
    public void clearCache() {
        mMemoryCache.evictAll();
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    Log.e(TAG, "clearCache - " + e);
                }
            }
            mDiskLruCache = null;
        }
    }

    /** Called under mDiskCacheLock. Null when the directory can't be made or opened. */
    private DiskLruCache openDiskCache() {
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            File diskCacheDir = mCacheParams.diskCacheDir;
            if (diskCacheDir != null && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
                try {
                    mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
                } catch (IOException e) {
                    mDiskLruCache = null;
                    Log.e(TAG, "openDiskCache - " + e);
                }
            }
        }
        return mDiskLruCache;
    }

    private static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * What the cache is built with: memory size in KB, the disk directory (a folder of that name
     * in the external cache dir, or the internal one when there is none) (10 MB on disk).
     */
    public static class ImageCacheParams {
        private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        private final File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            diskCacheDir = new File(cacheDir, diskCacheDirectoryName);
        }

        /**
         * The memory cache gets this share of the app's maximum heap, e.g. 0.1f for a tenth.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /** Keeps the cache across the activity's re-creation. */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
