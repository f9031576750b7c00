package com.melrilio.ucdealer.util.imageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.melrilio.ucdealer.util.SecurityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The photo screens' two-level cache: disk round trip, clearing, and the memory cache's eviction. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void bitmapGoesToDiskAndClearCacheEmptiesIt() {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity, "round_trip");
        ImageCache cache = ImageCache.getInstance(activity.getSupportFragmentManager(), params);
        shadowOf(Looper.getMainLooper()).idle();
        // The retained fragment hands the same cache to the screen's next call.
        assertSame(cache, ImageCache.getInstance(activity.getSupportFragmentManager(), params));

        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "round_trip");
        File entry = new File(dir, SecurityUtil.encodeMD5("1500000000000") + ".0");
        cache.addBitmapToCache("1500000000000", new BitmapDrawable(activity.getResources(), bitmap(40, 30)));
        // A drawable without a bitmap (a photo that did not decode) is no error.
        cache.addBitmapToCache("1500000000001", new BitmapDrawable(activity.getResources(), (Bitmap) null));
        Bitmap stored = BitmapFactory.decodeFile(entry.getPath());
        assertNotNull(stored);
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());

        cache.clearCache();
        assertFalse(entry.exists());
        // The disk cache opens again for the next batch.
        cache.addBitmapToCache("1500000000000", new BitmapDrawable(activity.getResources(), bitmap(40, 30)));
        assertTrue(entry.exists());
    }

    @Test
    public void memoryCacheDropsTheOldestAndClearDropsAll() {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity, "eviction");
        // 20 KB of memory cache: five 32x32 ARGB bitmaps of 4 KB each.
        params.setMemCacheSizePercent(20f * 1024 / Runtime.getRuntime().maxMemory());
        ImageCache cache = ImageCache.getInstance(activity.getSupportFragmentManager(), params);
        List<RecyclingBitmapDrawable> drawables = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(activity.getResources(), bitmap(32, 32));
            drawables.add(drawable);
            cache.addBitmapToCache("key" + i, drawable);
        }
        // The sixth pushes the first out, and a drawable no cache holds frees its pixels.
        assertTrue(drawables.get(0).getBitmap().isRecycled());
        for (int i = 1; i < 6; i++) {
            assertFalse("entry " + i, drawables.get(i).getBitmap().isRecycled());
        }
        cache.clearCache();
        for (RecyclingBitmapDrawable drawable : drawables) {
            assertTrue(drawable.getBitmap().isRecycled());
        }
    }
}
