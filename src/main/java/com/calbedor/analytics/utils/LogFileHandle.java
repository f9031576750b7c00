/*
 * Keeps log records in files under a root directory, with one subdirectory per log type. addLog
 * appends a length-prefixed record to that type's current.log. postLogs renames each non-empty
 * current.log to a unique sealed name and lists the sealed files for each type; logFile reads a
 * file's records back, and removeLogFile deletes the file once it has been posted. All public
 * methods lock the same instance, so a seal never runs in the middle of an append. Until
 * setRootPath is called, addLog drops records and postLogs returns an empty map.
 */
package com.calbedor.analytics.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Log files on disk: root/&lt;type&gt;/current.log takes new records; postLogs seals it under a
 * new name so that the sealed file can be posted and deleted while new records go to a fresh
 * current.log. A record is a 4-byte length followed by its bytes.
 */
public class LogFileHandle {

    private static final String CURRENT_FILE = "current.log";
    private static final String SEALED_SUFFIX = ".log";

    private final Context mContext;
    private String mRootPath;
    /**
     * Added to each sealed name so two seals in the same millisecond still differ, e.g. T_0.log
     * then T_1.log for the same time T.
     */
    private int mSealCount;

    public LogFileHandle(Context context) {
        mContext = context;
    }

    public synchronized void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    /**
     * Appends one record to the type's current file.
     */
    public synchronized void addLog(byte[] data, String type) {
        if (data == null || type == null || type.length() == 0 || mRootPath == null) {
            return;
        }
        File dir = new File(mRootPath, type);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("日志目录创建失败 " + dir);
            return;
        }
        File file = new File(dir, CURRENT_FILE);
        // Length before the append; a failed write cuts the file back to it, so logFile never
        // meets a half-written record.
        long start = file.length();
        boolean written = false;
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true)));
            // writeInt stores the length as 4 big-endian bytes, so a 120-byte record takes 124
            // bytes on disk.
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            written = true;
        } catch (IOException e) {
            LogUtil.e("日志写入失败 " + e.getMessage());
        } finally {
            // Closing first lets any bytes still in the buffer reach the file before truncate
            // removes them. Truncating only when out was opened leaves a file that could not be
            // opened untouched.
            close(out);
            if (!written && out != null) {
                truncate(file, start);
            }
        }
    }

    /**
     * Seals every non-empty current file and returns, per log type, the paths of all sealed files
     * waiting to be posted (older ones that failed to post included).
     */
    public synchronized HashMap<String, List<String>> postLogs() {
        HashMap<String, List<String>> result = new HashMap<String, List<String>>();
        if (mRootPath == null) {
            return result;
        }
        File[] typeDirs = new File(mRootPath).listFiles();
        if (typeDirs == null) {
            return result;
        }
        for (File typeDir : typeDirs) {
            if (!typeDir.isDirectory()) {
                continue;
            }
            File current = new File(typeDir, CURRENT_FILE);
            // A missing or empty current file is not sealed, so no empty sealed files are made.
            if (current.exists() && current.length() > 0) {
                File sealed = new File(typeDir, System.currentTimeMillis() + "_" + (mSealCount++) + SEALED_SUFFIX);
                // If the rename fails, the records stay in current.log and are sealed on a later
                // call.
                if (!current.renameTo(sealed)) {
                    LogUtil.e("日志文件封存失败 " + current);
                }
            }
            List<String> paths = new ArrayList<String>();
            File[] files = typeDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Every file except current.log is listed, so sealed files that have not yet
                    // been removed are returned again.
                    if (file.isFile() && !CURRENT_FILE.equals(file.getName())) {
                        paths.add(file.getAbsolutePath());
                    }
                }
            }
            // Keyed by directory name, which is the log type; a type with nothing sealed maps to
            // an empty list.
            result.put(typeDir.getName(), paths);
        }
        return result;
    }

    /**
     * Reads the records of one file; a missing or cut-off file gives the records read so far.
     */
    public synchronized LogFile logFile(String path) {
        LogFile logFile = new LogFile();
        List<byte[]> logs = new ArrayList<byte[]>();
        logFile.setLogs(logs);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return logFile;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            while (true) {
                int length;
                try {
                    // EOF exactly at a record boundary is the normal end of the file.
                    length = in.readInt();
                } catch (EOFException end) {
                    break;
                }
                // A negative length cannot start a record, so reading stops there.
                if (length < 0) {
                    break;
                }
                byte[] data = new byte[length];
                // A body cut short throws EOFException, an IOException caught below; the records
                // read before it are kept.
                in.readFully(data);
                logs.add(data);
            }
        } catch (IOException e) {
            LogUtil.e("日志读取失败 " + e.getMessage());
        } finally {
            close(in);
        }
        return logFile;
    }

    public synchronized boolean removeLogFile(String path) {
        // False for a null path or when the delete fails.
        return path != null && new File(path).delete();
    }

    private static void truncate(File file, long length) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Only shortens; a file that is already this length or shorter is left as it is.
            if (raf.length() > length) {
                raf.setLength(length);
            }
        } catch (IOException e) {
            LogUtil.e("日志写入失败 " + e.getMessage());
        } finally {
            close(raf);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
