/*
 * Uploads one file plus optional form fields as a multipart/form-data POST and reports to a
 * ResponseHandler on the main thread. post queues onStart on the main thread and then runs upload
 * on a background thread. upload builds the whole multipart head in memory, then streams the file
 * between that head and a closing tail at a fixed length, calling progress after each chunk. The
 * response body goes back through onSuccess, or any exception raised on the way goes back through
 * onFailure.
 */
package com.calbedor.ahkit.network.upload;

import com.calbedor.ahkit.network.ResponseHandler;
import com.calbedor.ahkit.utils.ThreadPoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a file with form fields as a multipart/form-data POST on a background thread; the
 * handler hears of it on the main thread.
 */
public class HttpUploader {

    /**
     * Each constant carries the Content-Type sent for the file part; a null type sends
     * application/octet-stream instead.
     */
    public enum MiMEType {
        IMAGE("image/jpeg");

        private final String mContentType;

        MiMEType(String contentType) {
            mContentType = contentType;
        }

        public String getContentType() {
            return mContentType;
        }
    }

    private static final String LINE_END = "\r\n";

    public void post(final MiMEType type, final File file, final String fileKey, final String url,
                     final Map<String, String> params, final ResponseHandler handler) {
        // onStart is posted before the background job is queued, so the main thread's queue runs
        // it before any progress, success or failure callback posted later.
        ThreadPoolFactory.postMain(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onStart();
                }
            }
        });
        ThreadPoolFactory.postBackground(new Runnable() {
            @Override
            public void run() {
                // Every exception from upload reaches the handler as onFailure, including the
                // missing-file and HTTP status errors; nothing is thrown to the caller of post.
                try {
                    final byte[] answer = upload(type, file, fileKey, url, params, handler);
                    ThreadPoolFactory.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onSuccess(answer);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadPoolFactory.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onFailure(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private byte[] upload(MiMEType type, File file, String fileKey, String url, Map<String, String> params,
                          final ResponseHandler handler) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "no file" : file.getPath());
        }
        // The boundary is a fixed prefix plus the current time in milliseconds, and the request's
        // Content-Type header must carry the same value.
        String boundary = "----AHkitBoundary" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Fields with a null key are skipped, and a null value is sent as an empty string;
                // each field part ends with CRLF before the next boundary.
                if (entry.getKey() == null) {
                    continue;
                }
                head.append("--").append(boundary).append(LINE_END)
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"')
                        .append(LINE_END).append(LINE_END)
                        .append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
            }
        }
        head.append("--").append(boundary).append(LINE_END)
                .append("Content-Disposition: form-data; name=\"").append(fileKey)
                .append("\"; filename=\"").append(file.getName()).append('"').append(LINE_END)
                .append("Content-Type: ").append(type == null ? "application/octet-stream" : type.getContentType())
                .append(LINE_END).append(LINE_END);
        byte[] headBytes = head.toString().getBytes("UTF-8");
        // The tail's leading CRLF closes the file part, and the "--" after the boundary marks the
        // end of the multipart body.
        byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
        // Example: a 200-byte head, a 10000-byte file and a 40-byte tail give a total of 10240.
        // Fixed-length streaming fails the request unless exactly that many bytes are written.
        final long total = headBytes.length + file.length() + tailBytes.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is sent as it is written instead of being buffered whole, so a large file
            // isn't held in memory.
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            long written = headBytes.length;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    // The head counts as already sent, so with 8192-byte reads and the example
                    // sizes this reports 8392 and then 10200 of 10240.
                    progress(handler, written, total);
                }
            } finally {
                in.close();
            }
            out.write(tailBytes);
            out.close();
            // The loop never reports the tail, so this final call reports written equal to total
            // once the whole body is out.
            progress(handler, total, total);

            int code = conn.getResponseCode();
            // Any status outside 200–299 becomes an IOException, which leads to an onFailure with
            // no body.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                body.close();
            }
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Each call posts its own main-thread callback, so the handler gets one onProgress per chunk,
     * in order; a null handler gets nothing posted.
     */
    private static void progress(final ResponseHandler handler, final long written, final long total) {
        if (handler == null) {
            return;
        }
        ThreadPoolFactory.postMain(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(written, total);
            }
        });
    }
}
