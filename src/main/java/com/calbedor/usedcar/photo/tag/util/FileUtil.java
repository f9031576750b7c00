/*
 * Supplies the directory for edited images, unique JPEG file names, and a method that writes a
 * Bitmap as a JPEG file.
 */
package com.calbedor.usedcar.photo.tag.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 编辑后图片的缓存目录和保存
 */
public class FileUtil {

    /** 编辑、压缩后的图片存放目录 */
    public static final String CACHE_IAMGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UsedCar/cache/image";

    /**
     * Shared counter; being atomic, concurrent calls within one process always get different
     * numbers. It starts again in each new process.
     */
    private static final AtomicInteger sSequence = new AtomicInteger();

    /**
     * 新图片的文件名：时间加序号，同一毫秒内连续调用也不重名
     */
    public static String getLocalPicturePath() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return "IMG_" + time + "_" + sSequence.incrementAndGet() + ".jpg";
    }

    /**
     * 把 bitmap 以 JPEG（质量 100）写到 path，缺少的目录会创建
     *
     * @return 是否写成功
     */
    public static boolean saveBitmapToSdCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Creates missing parent directories; if they are absent and cannot be made, the save
        // fails before any file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own result; the finally block closes the stream on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
