/*
 * Builds directory path strings for app files from one of three storage roots, an optional user
 * subtree and a file-type folder name; nothing here creates directories. Each path builder returns
 * null when its root is unavailable, such as for a null context or no SD card.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 项目文件夹管理类
 */
public class FilePathUtil {

    /**
     * 文件类型
     */
    public enum FileType {
        //文件类型： 图片文件  文本文件  下载文件 数据库文件 其他文件
        IMAGE("iamge"), TEXT("text"), DOWNLOAD("download"), DATABASE("database"), OTHER("other");
        /**
         * Folder name on disk for this type; changing one points paths away from files already
         * written.
         */
        private String dir;

        FileType(String dir) {
            this.dir = dir;
        }

        public String getDir() {
            return dir;
        }
    }

    //需求文件夹分类的文件夹名称
    private static final String DIR_USER = "user";

    public enum FileRootPathType {
        //文件类型：应用内存文件  SD卡中缓存文件  SD卡中app专用文件
        ROOT_DATA, SD_DATA_CACHE, SD_ROOT_APP
    }

    /**
     * 获取应用内存文件，软件卸载后清除数据
     *
     * @param context 上下文
     * @return 文件夹路径
     */
    public static String getRootDataPath(Context context) {
        return context == null || context.getFilesDir() == null ? null : context.getFilesDir().getAbsolutePath();
    }

    public static String getSDCarcdCachePath(Context context) {
        return context == null || !CommonUtil.hasSDCard() ? null : context.getExternalCacheDir().getAbsolutePath();
    }


    public static String getSDCardAppPath(Context context) {
        // Unlike the other roots, this one ignores the context's own directories and sits on the
        // shared external storage root, in a folder named after the app.
        return !CommonUtil.hasSDCard() ? null : Environment.getExternalStorageDirectory() + File.separator + PhoneInfoUtil.getAppName(context);
    }

    /**
     * Appends the fixed user folder to the chosen root; a null root stays null.
     */
    public static String getUserPath(Context context, FileRootPathType fileRootType) {
        String pathRoot = getRootPath(context, fileRootType);
        return pathRoot == null ? null : pathRoot + File.separator + DIR_USER;
    }

    /**
     * 获取文件根目录
     *
     * @param fileRootType 存储级别
     * @return 根目录
     */
    public static String getRootPath(Context context, FileRootPathType fileRootType) {
        String rooPath = null;
        // A null fileRootType throws NullPointerException at this switch.
        switch (fileRootType) {
            case SD_DATA_CACHE:
                rooPath = getSDCarcdCachePath(context);
                break;
            case SD_ROOT_APP:
                rooPath = getSDCardAppPath(context);
                break;
            case ROOT_DATA:
                rooPath = getRootDataPath(context);
                break;
            default:
                break;
        }
        return rooPath;
    }


    /**
     * 产生文件夹路径
     *
     * @param fileRootPathType 文件夹
     * @param fileType         文件分类
     * @return if null 文件夹不可存在，否则为文件夹路径
     */
    public static String getFilePath(Context context, FileRootPathType fileRootPathType, FileType fileType) {
        // Result is root, separator, type folder, with no user segment.
        String fileDirStr = null;
        String rootPath = getRootPath(context, fileRootPathType);
        if (rootPath != null) {
            StringBuffer fileDir = new StringBuffer();
            fileDir.append(rootPath).append(File.separator).append(fileType.getDir());
            fileDirStr = fileDir.toString();
        }
        return fileDirStr;
    }


    /**
     * Result is root/user/userID/typeDir, so ROOT_DATA, IMAGE and user 42 give
     * filesDir/user/42/iamge; userID is appended as given.
     */
    public static String getUserFilePath(Context context, FileRootPathType fileRootPathType, FileType fileType, String userID) {
        String fileDirStr = null;
        String rootPath = getUserPath(context, fileRootPathType);
        if (rootPath != null) {
            StringBuffer fileDir = new StringBuffer();
            fileDir.append(rootPath).append(File.separator).append(userID).append(File.separator).append(fileType.getDir());
            fileDirStr = fileDir.toString();
        }
        return fileDirStr;
    }

}
