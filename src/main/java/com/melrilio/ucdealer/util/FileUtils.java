package com.melrilio.ucdealer.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache folders (size, deletion) and saving pictures to the album.
 */
public class FileUtils {

    /** Album folder the car pictures are saved to. */
    private static final String ALBUM_DIR = "UsedCarDealer";

    /**
     * Deletes what the folder holds, and the folder itself when deleteThisPath is set; a file path
     * deletes the file.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        if (file != null) {
            deleteFolderFile(file.getAbsolutePath(), true);
        }
    }

    /** Size of the files under the folder (or of the file) in MB; 0 when it does not exist. */
    public static double getFolderSize(File file) {
        return getSizeInBytes(file) / (1024.0 * 1024.0);
    }

    private static long getSizeInBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSizeInBytes(child);
            }
        }
        return size;
    }

    /**
     * Saves the bitmap as a JPEG under the album folder with the given file name and tells the
     * media scanner; returns the saved path, or null when nothing was saved.
     */
    public static String saveBitmapToAlbum(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
