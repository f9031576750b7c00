/*
 * Appends one record to the per-type arrays of a single JSON cache file in app storage, rewriting
 * the whole file each time. Every call holds one shared lock while it reads the file with read,
 * merges the new record in and writes the file back, so callers in this process add their records
 * one after another.
 */
package com.calbedor.ums.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The cache of records not yet sent: one JSON object in one file, holding per record type
 * (UmsConstants.TYPE_POST_*) an array of records. ClientController.uploadAllLog posts it whole and
 * deletes it.
 */
public class FileUtil {

    /**
     * Shared by all saveInfoToFile calls; if the read, merge and rewrite of two calls interleaved,
     * one caller's record would be lost.
     */
    private static final Object LOCK = new Object();

    public static String getLogFileNameFull(Context context) {
        return new File(context.getFilesDir(), "ums_cached_log").getAbsolutePath();
    }

    public static void saveInfoToFile(String type, JSONObject info, Context context) {
        if (type == null || info == null || context == null) {
            return;
        }
        synchronized (LOCK) {
            File file = new File(getLogFileNameFull(context));
            try {
                JSONObject cache = new JSONObject();
                // A file of 0 or 1 bytes counts as empty, and a file that fails to parse is
                // replaced by a new cache holding only this record.
                if (file.exists() && file.length() > 1) {
                    try {
                        cache = new JSONObject(read(file));
                    } catch (JSONException broken) {
                        LogUtil.printError("UMS_FileUtil_saveInfoToFile", "cache file unreadable, started anew", broken);
                    }
                }
                // Records are grouped by type: saving {"a":1} under type "x" into {"x":[{"a":0}]}
                // gives {"x":[{"a":0},{"a":1}]}.
                JSONArray records = cache.optJSONArray(type);
                if (records == null) {
                    records = new JSONArray();
                    cache.put(type, records);
                }
                records.put(info);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Opened without append, so the old content is replaced by the full serialized
                // cache.
                OutputStream out = new FileOutputStream(file, false);
                try {
                    out.write(cache.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.printError("UMS_FileUtil_saveInfoToFile", "IOException: " + e.getMessage(), e);
            } catch (JSONException e) {
                LogUtil.printError("UMS_FileUtil_saveInfoToFile", "JSONException: " + e.getMessage(), e);
            }
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized to the file length; the loop stops when the buffer is full or
            // the stream ends early, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) != -1) {
                offset += count;
            }
            return new String(data, 0, offset, "UTF-8");
        } finally {
            in.close();
        }
    }
}
