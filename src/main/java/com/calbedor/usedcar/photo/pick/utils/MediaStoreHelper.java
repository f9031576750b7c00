/*
 * Loads image paths from the MediaStore through a CursorLoader run by the calling activity's
 * LoaderManager, and turns each finished cursor into a list of PhotoDirectory objects passed to a
 * callback. getPhotoDirs starts or reuses the loader. onLoadFinished hands each cursor to
 * groupByDirectory, which puts every path in the all-photos entry and in its own folder's entry.
 */
package com.calbedor.usedcar.photo.pick.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.pick.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询 MediaStore 中的图片（jpeg、png，新的在前），按所在文件夹分组。
 * 结果的第 0 项总是"所有图片"，其后是各文件夹，按其最新一张图片的先后排列。
 */
public class MediaStoreHelper {

    public static final int INDEX_ALL_PHOTOS = 0;

    /**
     * One loader id per activity; a second getPhotoDirs call on the same activity reuses the
     * existing loader.
     */
    private static final int LOADER_PHOTO_DIRS = 0;

    static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    /**
     * 在 activity 的 LoaderManager 里查询；图片库变化时会再次回调
     */
    public static void getPhotoDirs(FragmentActivity activity, Bundle args, PhotosResultCallback resultCallback) {
        activity.getSupportLoaderManager().initLoader(LOADER_PHOTO_DIRS, args, new PhotoDirLoaderCallbacks(activity, resultCallback));
    }

    static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final Context context;
        private final PhotosResultCallback resultCallback;

        PhotoDirLoaderCallbacks(Context context, PhotosResultCallback resultCallback) {
            // Keeps the application context, so the loader callbacks do not hold on to the
            // activity.
            this.context = context.getApplicationContext();
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects rows whose MIME type is jpeg or png, newest added first; that order decides
            // which image becomes each folder's cover.
            return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (resultCallback != null) {
                // Every finished load, including reloads after the library changes, builds a fresh
                // list.
                resultCallback.onResultCallback(groupByDirectory(context.getString(R.string.__picker_all_image), data));
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // CursorLoader closes the old cursor itself; the directories handed out hold only paths
        }
    }

    /**
     * 按 BUCKET_ID 分组，保持游标中的顺序；没有路径的行跳过
     */
    static List<PhotoDirectory> groupByDirectory(String allPhotosName, Cursor data) {
        PhotoDirectory all = new PhotoDirectory(allPhotosName);
        // Insertion order keeps folders in the order of their first, and so newest, image. A null
        // bucket id is a valid key, so such rows share one folder.
        Map<String, PhotoDirectory> byBucket = new LinkedHashMap<>();
        if (data != null && data.moveToFirst()) {
            int pathIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketIdIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                String path = data.getString(pathIndex);
                if (TextUtils.isEmpty(path)) {
                    // In a do-while, continue jumps to the while test, so skipped rows still
                    // advance the cursor.
                    continue;
                }
                String bucketId = data.getString(bucketIdIndex);
                PhotoDirectory directory = byBucket.get(bucketId);
                if (directory == null) {
                    directory = new PhotoDirectory(data.getString(bucketNameIndex));
                    byBucket.put(bucketId, directory);
                }
                // Rows A in bucket 1, B in bucket 2 and C in bucket 1 give all [A, B, C], folder 1
                // [A, C] and folder 2 [B].
                directory.addPhoto(path);
                all.addPhoto(path);
            } while (data.moveToNext());
        }
        List<PhotoDirectory> directories = new ArrayList<>();
        // With a null or empty cursor, the result is just the empty all-photos entry.
        directories.add(INDEX_ALL_PHOTOS, all);
        directories.addAll(byBucket.values());
        return directories;
    }
}
