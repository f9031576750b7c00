/*
 * Downloads a URL into a file. start posts onStart to the main thread, then runs download on a
 * background thread and posts onSuccess or onFailure. download checks the status and streams the
 * body into a ".tmp" file beside the target, posting progress as it goes. It checks that the byte
 * count matches the announced length, then swaps the temp file in place of the target. Its finally
 * block always disconnects and removes any leftover temp file.
 */
package com.calbedor.ahkit.network.download;

import com.calbedor.ahkit.utils.ThreadPoolFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the handler's file on a background thread. The bytes go to "file.tmp"
 * first; only a complete download replaces the file.
 */
public class HttpDownloader {

    public void start(final String url, final FileResponseHandler handler) {
        ThreadPoolFactory.postMain(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        ThreadPoolFactory.postBackground(new Runnable() {
            @Override
            public void run() {
                final File file = handler.getTargetFile();
                // Any exception thrown here, not only IOException, is reported through onFailure
                // with the target file.
                try {
                    download(url, file, handler);
                    ThreadPoolFactory.postMain(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    ThreadPoolFactory.postMain(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e, file);
                        }
                    });
                }
            }
        });
    }

    private void download(String url, File file, final FileResponseHandler handler) throws IOException {
        if (file == null) {
            throw new IOException("no target file");
        }
        File dir = file.getAbsoluteFile().getParentFile();
        // The parent directory must exist, or opening the temp file beside the target would fail.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The temp file sits in the same directory as the target, so "a.zip" is written as
        // "a.zip.tmp" and later only renamed.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength gives -1 when the server sends no length. That disables both the
            // percent throttling and the completeness check below.
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            long written = 0;
            int lastPercent = -1;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    // one report per percent when the length is known, else one per chunk
                    int percent = total > 0 ? (int) (written * 100 / total) : -1;
                    // With total 1,000,000 and 8192-byte chunks, the first chunk gives 0
                    // (reported, since lastPercent starts at -1) and the second gives 1. Most
                    // later chunks repeat a percent and are skipped.
                    if (total <= 0 || percent != lastPercent) {
                        lastPercent = percent;
                        // written keeps changing, so the posted runnable captures a final copy of
                        // the current count.
                        final long done = written;
                        ThreadPoolFactory.postMain(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(done, total);
                            }
                        });
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // A connection that ends early would otherwise pass a truncated file off as complete.
            if (total > 0 && written != total) {
                throw new IOException("incomplete: " + written + " of " + total + " bytes");
            }
            // The old file is deleted first because renameTo onto an existing file does not
            // replace it on every platform.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot move " + tmp + " to " + file);
            }
        } finally {
            conn.disconnect();
            // After a successful rename the temp file is gone. After any failure the partial temp
            // file is removed here.
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }
}
