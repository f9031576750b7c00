/*
 * Drives MediaStoreHelper.getPhotoDirs against a content provider registered under the MediaStore
 * authority, which answers with rows the test prepares, and checks the directory list it delivers.
 * The load helper installs the rows, starts a FragmentActivity and pumps the main looper until the
 * callback fills a one-slot array. The tests check the MIME types sent as selection arguments, the
 * all-photos directory placed first with every path, one directory per bucket in first-seen order,
 * and the empty-cursor case.
 */
package com.calbedor.usedcar.photo.pick.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.calbedor.usedcar.photo.pick.entity.PhotoDirectory;
import com.melrilio.ucdealer.jobs.JobSteps.QueryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The picker's directory list: MediaStore images queried through the activity's loader and grouped by bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreHelperTest {

    /** Stands in for the media provider: answers the images query with the rows a test gives it. */
    public static class FakeMediaProvider extends QueryProvider {
        /**
         * These are static because Robolectric creates the provider instance itself. load sets
         * them before registering the provider, and query records the selection arguments it
         * receives.
         */
        static MatrixCursor rows;
        static String[] selectionArgs;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            selectionArgs = args;
            return rows;
        }
    }

    private List<PhotoDirectory> load(MatrixCursor rows) throws InterruptedException {
        FakeMediaProvider.rows = rows;
        FakeMediaProvider.selectionArgs = null;
        // The provider is registered before getPhotoDirs runs, so the loader's query under
        // MediaStore.AUTHORITY reaches it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback hand the list back, because a local it
        // writes to must be effectively final.
        final Object[] result = new Object[1];
        MediaStoreHelper.getPhotoDirs(activity, new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> directories) {
                result[0] = directories;
            }
        });
        // the loader queries on a background thread and delivers on the main looper
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no result from the loader", result[0]);
        @SuppressWarnings("unchecked")
        List<PhotoDirectory> directories = (List<PhotoDirectory>) result[0];
        return directories;
    }

    @Test
    public void groupsImagesByBucketAfterAllPhotos() throws Exception {
        MatrixCursor rows = new MatrixCursor(MediaStoreHelper.PROJECTION);
        // newest first, as the query orders them; one row without a file path
        rows.addRow(new Object[]{"/dcim/c3.jpg", "b1", "Camera"});
        rows.addRow(new Object[]{"/wx/w2.png", "b2", "WeiXin"});
        rows.addRow(new Object[]{null, "b2", "WeiXin"});
        rows.addRow(new Object[]{"/dcim/c1.jpg", "b1", "Camera"});

        List<PhotoDirectory> dirs = load(rows);

        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, FakeMediaProvider.selectionArgs);
        // There are three directories: all photos, Camera and WeiXin. The null-path row adds its
        // path nowhere, so WeiXin holds only w2.png and all photos holds three paths in query
        // order. Camera's cover is its first row, c3.jpg.
        assertEquals(3, dirs.size());
        assertEquals("所有照片", dirs.get(0).getName());
        assertEquals(Arrays.asList("/dcim/c3.jpg", "/wx/w2.png", "/dcim/c1.jpg"), dirs.get(0).getPhotoPaths());
        assertEquals("Camera", dirs.get(1).getName());
        assertEquals(Arrays.asList("/dcim/c3.jpg", "/dcim/c1.jpg"), dirs.get(1).getPhotoPaths());
        assertEquals("/dcim/c3.jpg", dirs.get(1).getCoverPath());
        assertEquals("WeiXin", dirs.get(2).getName());
        assertEquals(Arrays.asList("/wx/w2.png"), dirs.get(2).getPhotoPaths());
    }

    @Test
    public void noImagesGivesOnlyAnEmptyAllPhotos() throws Exception {
        List<PhotoDirectory> dirs = load(new MatrixCursor(MediaStoreHelper.PROJECTION));

        // With no rows the list still holds the all-photos entry, empty and with a null cover.
        assertEquals(1, dirs.size());
        assertEquals("所有照片", dirs.get(0).getName());
        assertEquals(0, dirs.get(0).getPhotoPaths().size());
        assertNull(dirs.get(0).getCoverPath());
    }
}
