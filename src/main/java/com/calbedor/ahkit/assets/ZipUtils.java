/*
 * Extracts a zip archive into a directory by unpacking it into a fresh, timestamped staging folder
 * inside the destination, then moving each extracted file into place and deleting the staging
 * folder. unZip drives the flow: unZipFile streams entries to disk and rejects any entry whose
 * canonical path would leave the staging folder, changeFilePath renames the tree file by file, and
 * deleteDir removes whatever remains. Each step reports failure as a false return rather than an
 * exception.
 */
package com.calbedor.ahkit.assets;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩与解压
 */
public class ZipUtils {

    public static boolean zip(String inPath, String zipPath) {
        return false;
    }

    public static boolean unZip(String zipPath) {
        // Defaults the output folder to the archive's own parent directory, so
        // "/sdcard/a/pack.zip" extracts into "/sdcard/a"; an empty path returns false without
        // touching the disk.
        return TextUtils.isEmpty(zipPath) ? false : unZip(zipPath, new File(zipPath).getParent());
    }

    public static boolean unZip(String zipPath, String outPath) {
        boolean isSucceed = false;
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(outPath)) {
            // The millisecond timestamp keeps the staging folder apart from existing content, and
            // extracting there first means a failure inside unZipFile leaves the files already in
            // outPath unchanged.
            File tmpOutFile = new File(outPath + File.separator + "tmp_unzip_" + System.currentTimeMillis());
            if (!tmpOutFile.exists()) {
                isSucceed = tmpOutFile.mkdirs();
                if (!isSucceed) {
                    return false;
                }
            }
            isSucceed = unZipFile(new File(zipPath), tmpOutFile);
            if (isSucceed) {
                // Moves the staged tree up one level, so "outPath/tmp_unzip_123/x/y.txt" ends up
                // at "outPath/x/y.txt".
                isSucceed = changeFilePath(tmpOutFile.getPath(), outPath);
            }
            // Runs on both success and failure, so the staging folder never outlives the call once
            // it has been created.
            if (tmpOutFile.exists()) {
                deleteDir(tmpOutFile);
            }
        }
        return isSucceed;
    }

    /**
     * Returns true only if every entry was written, and requires outDir to already exist as a
     * directory. The first failed path check, file creation or I/O error returns false and stops,
     * leaving the entries already extracted on disk for the caller to remove.
     */
    private static boolean unZipFile(File zipFile, File outDir) {
        if (zipFile != null && zipFile.exists() && outDir != null && outDir.isDirectory()) {
            boolean isSucceed = false;
            ZipInputStream zipIn = null;
            try {
                zipIn = new ZipInputStream(new FileInputStream(zipFile));
                ZipEntry zipEntry;
                while (null != (zipEntry = zipIn.getNextEntry())) {
                    if (!zipEntry.isDirectory()) {
                        File file = new File(outDir.getPath() + File.separator + zipEntry.getName());
                        // Comparing canonical paths means an entry name whose ".." segments
                        // resolve outside outDir, such as "../x.txt", aborts the whole extraction.
                        if (!isInsideDir(file, outDir)) {
                            return false;
                        }
                        // Fails when the file already exists, so a duplicate entry name returns
                        // false. A missing parent directory is created first.
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists() && !parent.mkdirs()) {
                            return false;
                        }
                        isSucceed = file.createNewFile();
                        if (!isSucceed) {
                            return false;
                        }
                        FileOutputStream fileOut = null;
                        try {
                            fileOut = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int len;
                            // read returns -1 at the end of the current entry, not the end of the
                            // archive, so this loop copies exactly one entry's bytes.
                            while ((len = zipIn.read(buffer)) != -1) {
                                fileOut.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The finally block still closes fileOut before this return takes
                            // effect.
                            return false;
                        } finally {
                            if (fileOut != null) {
                                try {
                                    fileOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        File dir = new File(outDir.getPath() + File.separator + zipEntry.getName());
                        if (!isInsideDir(dir, outDir)) {
                            return false;
                        }
                        // An existing folder is accepted as it is; only a missing one must be
                        // created successfully.
                        if (!dir.exists()) {
                            isSucceed = dir.mkdirs();
                            if (!isSucceed) {
                                return false;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (zipIn != null) {
                    try {
                        zipIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Appending the separator stops a sibling folder with a shared prefix, for example
     * "/out/dir2/a" checked against "/out/dir", from passing, while the folder itself still counts
     * as inside. getCanonicalPath can throw IOException, and unZipFile's outer catch turns that
     * into false.
     */
    private static boolean isInsideDir(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * Works depth first because File.delete cannot remove a non-empty directory. listFiles returns
     * null for a plain file, which ends the recursion, and the results of delete are ignored.
     */
    private static void deleteDir(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File subFile : files) {
                deleteDir(subFile);
            }
        }
        file.delete();
    }

    /**
     * Moves srcPath to destPath recursively by renaming each file to the matching path under
     * destPath and creating parent folders as needed. It returns false at the first failed rename
     * and leaves the remaining files where they are; a missing source also returns false.
     */
    public static boolean changeFilePath(String srcPath, String destPath) {
        boolean result = false;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(destPath)) {
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                File destFile = new File(destPath);
                if (srcFile.isDirectory()) {
                    File[] files = srcFile.listFiles();
                    for (File subFile : files) {
                        boolean isSucceed = changeFilePath(subFile.getPath(), destFile.getPath() + File.separator + subFile.getName());
                        if (!isSucceed) {
                            return result;
                        }
                    }
                } else {
                    if (!destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }
                    boolean isSucceed = srcFile.renameTo(destFile);
                    if (!isSucceed) {
                        return result;
                    }
                }
                // This check runs after all children have been moved out, so the directory is
                // empty and delete can succeed.
                if (srcFile.isDirectory()) {
                    srcFile.delete();
                }
                result = true;
            }
        }
        return result;
    }
}
