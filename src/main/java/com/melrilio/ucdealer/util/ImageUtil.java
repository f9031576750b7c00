/*
 * Shrinks image files whose longer side exceeds a limit, writes them as JPEGs into a cache
 * directory and returns the new paths. batchCompression stores the callback and, when given
 * positive values, overwrites the static size and quality limits. It then starts SavePicTask,
 * which runs maxWHBitmapIml for each path off the main thread and passes the list to the callback
 * on the main thread. maxWHBitmapIml reads the bounds, decodes with a sample size, rotates by the
 * EXIF orientation, scales the result and hands it to saveToFile. The callback field and the
 * limits are shared by every caller of the singleton, so a newer batch changes the limits and the
 * callback that an earlier, still-running batch uses.
 */
package com.melrilio.ucdealer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.calbedor.usedcar.photo.tag.util.FileUtil;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.camera.ImageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageUtil {

    /**
     * Holds the callback from the latest batchCompression call; it is read only when a task
     * finishes, so a newer call also replaces it for tasks already running.
     */
    private OnBatchCompressionInterface mOnBatchCompressionInterface;
    private static ImageUtil mImageUtil;
    /**
     * Public and mutable; any positive value passed to batchCompression replaces these values for
     * all later work, not just that batch.
     */
    public static int IMAGE_MAX_SIZE = 1200;
    public static int IMAGE_QUALITY = 90;

    public interface OnBatchCompressionInterface {
        void onSucceed(List<String> filePathList);
    }

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static ImageUtil getInstance() {
        if (mImageUtil == null) {
            mImageUtil = new ImageUtil();
        }
        return mImageUtil;
    }

    /**
     * 压缩图片
     * @param filePath
     */
    public void batchCompression(List<String> filePath, int maxSize, int Quality, OnBatchCompressionInterface onBatchCompressionInterface) {
        this.mOnBatchCompressionInterface = onBatchCompressionInterface;
        // A zero or negative argument keeps the current value, e.g. maxSize 0 leaves
        // IMAGE_MAX_SIZE at 1200 or at whatever an earlier call set.
        if (maxSize > 0)
            IMAGE_MAX_SIZE = maxSize;
        if (Quality > 0)
            IMAGE_QUALITY = Quality;
        new SavePicTask().execute(filePath);
    }

    /*
	 * 把原始图片按指定大小生成相应的图片路径
	 */
    public String maxWHBitmapIml(final String path, int max, int quality) {

        // Returns a new cache path when the longer side exceeds max, otherwise the original path;
        // a failed decode or save also falls back to the original path. This first pass only fills
        // in the dimensions and allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int w = options.outWidth;
        int h = options.outHeight;

        final int longSide = Math.max(w, h);
        Bitmap bm = null;

        if (longSide > max) {

            // Rounds up so the decoded long side fits within max: a 4000x3000 photo with max 1200
            // gives ceil(3.33) = 4. The decoder may round this down to a power of two, so the
            // exact size is set later by createScaledBitmap.
            int sampleSize = (int) Math.ceil((float) Math.max(w, h)
                    / max);

            options.inJustDecodeBounds = false;// 需要加图片了
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(
                    path, options));
            bm = weak.get();
            if (bm != null) {
                // The orientation comes from the source file, so the pixels themselves are turned
                // upright before saving.
                int degrees = ImageManager.getExifOrientation(path,
                        UCDealerApplication.getContext());
                bm = imgRotate(
                        bm,
                        degrees);
                // At 90 or 270 degrees the rotated bitmap is taller than it is wide, so target
                // width and height swap: 4000x3000 rotated 90 with sample size 4 becomes 750x1000.
                boolean turned = degrees % 180 != 0;
                WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(bm,
                        (turned ? h : w) / sampleSize, (turned ? w : h) / sampleSize, true));
                Bitmap scale = weakBitmap.get();
                // saveToFile returns null for a null bitmap or a file that cannot be opened; the
                // caller then gets the source path back.
                String file = saveToFile(scale, quality);
                if (file != null) {
                    return file;
                } else {
                    return path;
                }
            }
        }
        // Reached when the image already fits within max, when its bounds could not be read, or
        // when the full decode returned nothing.
        return path;
    }

    /**
     * 压缩图片
     */
    private class SavePicTask extends AsyncTask<List<String>, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(List<String>... params) {
            // A null list gives the callback null rather than an empty list.
            if (params[0] != null) {
                List<String> filePathList = new ArrayList<String>();
                for (String filePath : params[0]) {
                    // Output keeps the input order, one entry per input; each entry is either a
                    // new cache file or the unchanged source path. The static limits are read
                    // again for every file.
                    filePathList.add(maxWHBitmapIml(filePath, IMAGE_MAX_SIZE, IMAGE_QUALITY));
                }
                return filePathList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> filePath) {
            super.onPostExecute(filePath);
            if (mOnBatchCompressionInterface != null) {
                mOnBatchCompressionInterface.onSucceed(filePath);
            }
        }
    }

    /**
     * Returns null when no bitmap is given or the file cannot be opened. The file name is the current time in
     * milliseconds.
     */
    public String saveToFile(Bitmap cropped, int quality) {

        if (cropped == null) {
            return null;
        }
        File file = new File(FileUtil.CACHE_IAMGE_DIR);
        Date date = new Date();
        String filename = System.currentTimeMillis() + ".jpg";
        // If the directory cannot be created, opening the stream below throws
        // FileNotFoundException and the method returns null.
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(file, filename);
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(f);
            // A quality of zero or less is treated as 100, the highest JPEG quality.
            if (quality > 0)
                cropped.compress(Bitmap.CompressFormat.JPEG, quality, fo);
            else
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, fo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path out of the try, including the early return after a failed open.
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f.getPath();
    }

    /**
     * Rotates clockwise by rt degrees with filtering; createBitmap with the matrix returns a new
     * bitmap sized to the rotated bounds. A null bitmap or zero degrees returns the input
     * unchanged.
     */
    public static Bitmap imgRotate(Bitmap img, int rt) {

        if (img != null && rt != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rt);

            int h = img.getHeight();
            int w = img.getWidth();

            // 围绕原地进行旋转
            return Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);
        }
        return img;
    }
}
