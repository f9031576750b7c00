/*
 * Static helpers for the app-upgrade flow. They locate the download file under the app's external
 * Downloads directory, compare a server version name against the installed one, check a downloaded
 * package's MD5, and launch the system installer. The file helpers return null when there is no SD
 * card or no application context, so callers must check before use. verifyInstallPackage catches
 * every exception and then returns false.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 更新应用相关工具类
 */
public class UpgradeAppUtil {

    public static String getFileName() {
        String fileName = "";
        return fileName;
    }

    /**
     * 获取下载文件
     */
    public static File getDownLoadFile(UpgradeAppBean bean) {
        File file = null;
        if (bean != null) {
            // Builds the name from channel and version; for example, channel a and version 3.1
            // give chezhiying_a_3.1.apk, so the same release always maps to the same file.
            String fileName = "chezhiying_" + bean.getChannel() + "_" + bean.getVersion() + ".apk";
            Context context = UCDealerApplication.getContext();
            // The result stays null when there is no bean, no SD card or no application context.
            if (CommonUtil.hasSDCard() && context != null) {
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            }
        }
        return file;
    }

    /**
     * 获取下载的临时文件
     */
    public static File getTempDownLoadFile() {
        File file = null;
        Context context = UCDealerApplication.getContext();
        if (CommonUtil.hasSDCard() && context != null) {
            // A millisecond timestamp gives a fresh name on each call, distinct from the versioned
            // final name.
            String fileName = System.currentTimeMillis() + ".apk";
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        }
        return file;
    }

    /**
     * 安装
     *
     * @param downLoadFile 下载文件
     */
    public static void install(Context context, File downLoadFile) {
        if (context != null && downLoadFile != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile requires this authority to match a FileProvider declared for the
                // app, and the file must lie under one of its configured paths.
                Uri contentUri = FileProvider.getUriForFile(context, "com.melrilio.ucdealer.fileProvider", downLoadFile);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(downLoadFile), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer screen start from a context that is not an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        }
    }
    /**
     * 版本比较
     *
     * @return false：无需更新 true：目标版本较新，需要更新
     */
    public static boolean appVersionNameCompare(Context context, String targetVersionName) {
        //当前版本
        String currentVersioName = PhoneInfoUtil.getAppVersionName(context);
        // A missing context or an empty version on either side means no update.
        if (context == null || TextUtils.isEmpty(targetVersionName) || TextUtils.isEmpty(currentVersioName)) {
            return false;
        } else {
            //将两个版本号全部转化为小写字母
            String targetVersion = targetVersionName.toLowerCase();
            currentVersioName = currentVersioName.toLowerCase();
            boolean isCurrentBeta = false;
            if (targetVersion.contains("beta")) {  //目标版本为beta版
                isCurrentBeta = false;
            }
            // isCurrentBeta ends true only when the installed version contains beta; in that case
            // an equal numeric target still counts as an update.
            if (currentVersioName.contains("beta")) {  //当前环境为beta版
                isCurrentBeta = true;//那么如果目标版本和本地版本 数字相同版本，当前环境被认为是低版本，应该更新高版本。
            }
            // Strips tags so that only digits and dots should remain; for example, V3.2_Beta
            // lowercases to v3.2_beta and ends as 3.2. The installed version also loses any debug
            // tag.
            targetVersion = targetVersion.replace("beta", "").replace("v", "").replace("_", "").replace(" ", "");
            currentVersioName = currentVersioName.replace("beta", "").replace("v", "").replace("_", "").replace(" ", "").replace("debug", "");
            // Any leftover non-digit, such as rc, makes the result false rather than a guess.
            if (!TextUtils.isDigitsOnly(targetVersion.replace(".", "")) || !TextUtils.isDigitsOnly(currentVersioName.replace(".", ""))) { //判断该字符串是否是纯数字。
                return false;
            }
            //逐段比较，不足段补0
            int cmp = compareVersionSegments(targetVersion, currentVersioName);

            // Examples: target 3.2 against installed 3.2beta gives cmp 0, which is an update
            // because the installed build is beta. Target 3.2 against installed 3.2 gives 0 and no
            // update. Target 3.10 against 3.9 gives 1, because segments compare as numbers.
            if (isCurrentBeta) {
                return cmp >= 0;
            } else {
                return cmp > 0;
            }
        }
    }

    /**
     * 校验文件MD5是否合法
     * @param filePath 文件路径
     * @param md5 期望md5
     */
    public static boolean verifyInstallPackage(String filePath, String md5) {
        boolean result = false;
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            File f = new File(filePath);
            is = new FileInputStream(f);
            byte[] buffer = new byte[2048];
            int len;
            long processedLen = 0;
            long total = f.length();
            // Reads in 2048-byte chunks until the file's length taken at the start is covered. It
            // stops early if the thread is interrupted, in which case the digest covers only part
            // of the file.
            while ((processedLen < total) && (!Thread.interrupted())) {
                len = is.read(buffer);
                processedLen += len;
                digest.update(buffer, 0, len);
            }
            byte[] md5Bytes = digest.digest();
            String md5Hex = bytesToHexString(md5Bytes);

            md5Hex = md5Hex.toLowerCase();

            // Both sides are lowercased so the case of the expected hex does not matter; a null
            // md5 throws here and ends in false.
            return md5Hex.equals(md5.toLowerCase());
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }

        // Reached only after an exception, since the success path returns inside the try.
        return result;
    }

    /**
     * Compares dot-separated versions segment by segment as longs, returning 1, -1 or 0. Missing
     * or empty segments count as 0, so 1.2 against 1.2.0 gives 0 and 1.10 against 1.9 gives 1.
     */
    private static int compareVersionSegments(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        int n = Math.max(as.length, bs.length);
        for (int i = 0; i < n; i++) {
            long x = (i < as.length && as[i].length() > 0) ? Long.parseLong(as[i]) : 0;
            long y = (i < bs.length && bs[i].length() > 0) ? Long.parseLong(bs[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. Masking with 0x0F after the
     * shift drops sign extension, so byte -1 gives ff. Returns null for null or empty input.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = (src[i] >> 4) & 0x0F;
            String hexDigit = Integer.toHexString(v);
            stringBuilder.append(hexDigit);
            hexDigit = Integer.toHexString(src[i] & 0x0F);
            stringBuilder.append(hexDigit);
        }
        return stringBuilder.toString();
    }
}
