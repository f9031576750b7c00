/*
 * Reads an asset into a string or copies it to a file, both by moving 4 KB chunks until read
 * returns -1. Each turns an IOException into a null or false result and closes its streams through
 * close, which ignores close errors.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files shipped in the app's assets.
 */
public class AssetsUtil {

    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String getString(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens only after all bytes are in, so a UTF-8 character split across two
            // reads comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Copies the asset to savePath (making its folder); false when it could not be copied. */
    public static boolean copyAssetsToFilesystem(Context context, String assetsName, String savePath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(savePath);
            File dir = file.getParentFile();
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and the method returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = context.getAssets().open(assetsName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both closes run even after a failure, and each stream may still be null if opening
            // failed, which close allows for.
            close(in);
            close(out);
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
