package com.melrilio.ucdealer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.melrilio.ucdealer.util.imageUtil.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images from an http(s) address or a local file path in ImageViews: decoded off the main
 * thread at a reduced size and kept in a memory cache (an eighth of the app's memory class). A view reused for
 * another image before its load ends keeps the newer one.
 */
public class ImageLoader {

    private final LruCache<String, Bitmap> mMemoryCache;

    /** The image each view is to show last. */
    private final Map<ImageView, String> mImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mMemoryCache = new LruCache<String, Bitmap>(am.getMemoryClass() * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /**
     * Shows url in imageView, decoded at 1/sampleSize of each side (1 or less for full size).
     * stubId (0 for none) shows while loading and when the image can't be had. With onlyFromCache
     * the image shows only when the memory cache holds it already, nothing is loaded.
     */
    public void DisplayImage(final String url, final ImageView imageView, boolean onlyFromCache, final int stubId,
                             final int sampleSize) {
        final String key = url + "#" + sampleSize;
        mImageViews.put(imageView, key);
        Bitmap cached = mMemoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        showStub(imageView, stubId);
        if (onlyFromCache || url == null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = decode(url, sampleSize);
                if (bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!key.equals(mImageViews.get(imageView))) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    private void showStub(ImageView imageView, int stubId) {
        if (stubId != 0) {
            imageView.setImageResource(stubId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /** Null when the file or address gives no image. */
    private Bitmap decode(String url, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, sampleSize);
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url, opts);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
