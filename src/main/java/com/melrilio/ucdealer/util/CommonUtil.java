package com.melrilio.ucdealer.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers of the app: screen sizes and units, device facts, picture processing before an
 * upload, link parameters.
 */
public class CommonUtil {

    /** Two taps closer than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /** Free space below this (bytes) counts as a full SD card. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;
    /** JPEG quality of pictures prepared for an upload. */
    private static final int UPLOAD_QUALITY = 90;
    /** First entry of the vehicle tax choices; the same text as R.string.salecar_pass. */
    private static final String TAX_PASSED = "已过期";

    private static long sLastClickTime;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2Dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Whether this is a debuggable build of the app. */
    public static boolean isDeBug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The online config "onStopCollectAgent" value: "1" or "true" stops the log collection, any
     * other value (or none) leaves it on.
     */
    public static boolean checkDebugSwitch(String stopValue) {
        if (stopValue == null) {
            return true;
        }
        String value = stopValue.trim();
        return !("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    /** true when this tap follows the previous one within half a second. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** Whether the app of that package is installed (its data folder exists). */
    public static boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** An SD card is there with at least 10 MB free. */
    public static boolean sdCardHaveSpace() {
        if (!hasSDCard()) {
            return false;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() >= MIN_FREE_SPACE;
    }

    /** Same as SecurityUtil.encode3Des. */
    public static String encode3Des(String src) {
        return SecurityUtil.encode3Des(src);
    }

    public static String formatFloat2Point(float value) {
        return StringCheckUtil.formatFloat2Point(value);
    }

    /**
     * The choices of the vehicle tax valid time: passed, this year, next year.
     */
    public static String[] getVericalTaxTimeArray() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return new String[]{TAX_PASSED, String.valueOf(year), String.valueOf(year + 1)};
    }

    /**
     * The query part of a link ("a=1&b=2") as a map, values URL-decoded; a key without "=" maps
     * to "".
     */
    public static Map<String, String> parseGetParams(String query) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** An image URL as a flat file name of the image cache folder (URL-encoded). */
    public static String httpPathFormat(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /** The URLs back from names made by httpPathFormat. */
    public static String httpPathFormatReverse(String name) {
        return name == null ? null : decode(name);
    }

    /** A full image URL shortened to its path on the server, "http://host/a/b.jpg" -> "/a/b.jpg". */
    public static String httpPathFormatToStort(String url) {
        if (url == null) {
            return null;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? "" : url.substring(path);
    }

    /** A new file name for a processed picture. */
    public static String getLocalPicturePath() {
        return System.currentTimeMillis() + ".jpg";
    }

    /** The bitmap cut around its centre to 4:3 (wide); an already 4:3 bitmap comes back as is. */
    public static Bitmap ImgeTo43(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width * 3 == height * 4) {
            return bitmap;
        }
        if (width * 3 > height * 4) {
            int newWidth = height * 4 / 3;
            return Bitmap.createBitmap(bitmap, (width - newWidth) / 2, 0, newWidth, height);
        }
        int newHeight = width * 3 / 4;
        return Bitmap.createBitmap(bitmap, 0, (height - newHeight) / 2, width, newHeight);
    }

    /** The bitmap scaled down (keeping its shape) to fit in maxWidth x maxHeight; smaller ones stay. */
    public static Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /** Writes the bitmap as a JPEG to the path; false when it could not be written. */
    public static boolean saveBitmapToSdCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * inSampleSize for decoding so that the picture keeps at least minSideLength on its short side
     * (-1: no limit) and at most maxNumOfPixels pixels (-1: no limit); a power of two up to 8,
     * multiples of 8 above.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static byte[] input2byte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the shell command and returns what it printed; "" when it could not run. */
    public static String execute(String command) {
        Process process = null;
        BufferedReader reader = null;
        StringBuilder out = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            process.waitFor();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }
}
