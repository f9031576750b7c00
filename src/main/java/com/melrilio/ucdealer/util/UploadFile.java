package com.melrilio.ucdealer.util;

import android.text.TextUtils;

import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.UpHead;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file with form fields as a multipart/form-data POST and reads the server's answer
 * {"returncode":0,"message":"","result":{"img":"...","fullimg":"..."}}. The call blocks: run it off
 * the main thread.
 */
public class UploadFile {

    /** Told how far the upload is, 0 to 100. Called on the uploading thread. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final String LINE_END = "\r\n";

    private final String mUrl;

    private volatile HttpURLConnection mConnection;

    private volatile boolean mCancelled;

    /** url: where defaultUploadMethod posts when it is given no url of its own. */
    public UploadFile(String url) {
        mUrl = url;
    }

    /**
     * Posts the file as the form field fileKey together with params and returns the answer:
     * "result" the ResultBean (returncode, message, fullImg), "model" the UpHead (img, fullimg) and
     * "img" the uploaded image's path. A failed connection, an HTTP error status or an answer that
     * is no JSON throws IOException.
     */
    public Map<String, Object> defaultUploadMethod(File file, String fileKey, String url,
                                                   Map<String, String> params) throws IOException {
        return parseAnswer(upload(file, fileKey, TextUtils.isEmpty(url) ? mUrl : url, params, null));
    }

    /**
     * The POST itself; returns the answer's text. cancel() from another thread makes it throw
     * IOException.
     */
    public String upload(File file, String fileKey, String url, Map<String, String> params,
                         ProgressListener listener) throws IOException {
        String boundary = "----UploadFile" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                head.append("--").append(boundary).append(LINE_END)
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"')
                        .append(LINE_END).append(LINE_END)
                        .append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
            }
        }
        head.append("--").append(boundary).append(LINE_END)
                .append("Content-Disposition: form-data; name=\"").append(fileKey)
                .append("\"; filename=\"").append(file.getName()).append('"').append(LINE_END)
                .append("Content-Type: image/jpeg").append(LINE_END).append(LINE_END);
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
        long total = headBytes.length + file.length() + tailBytes.length;

        InputStream in = new FileInputStream(file);
        HttpURLConnection conn = null;
        try {
            checkCancelled();
            conn = (HttpURLConnection) new URL(url).openConnection();
            mConnection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            long written = headBytes.length;
            int percent = -1;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                checkCancelled();
                out.write(buffer, 0, len);
                written += len;
                int now = (int) (written * 100 / total);
                if (listener != null && now != percent) {
                    percent = now;
                    listener.onProgress(now);
                }
            }
            out.write(tailBytes);
            out.close();
            if (listener != null) {
                listener.onProgress(100);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                while ((len = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                body.close();
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
            mConnection = null;
        }
    }

    /** Stops a running upload (its connection is closed) and any later one of this object. */
    public void cancel() {
        mCancelled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void checkCancelled() throws IOException {
        if (mCancelled) {
            throw new IOException("upload cancelled");
        }
    }

    /** The answer as defaultUploadMethod returns it; IOException when it is no JSON object. */
    public static Map<String, Object> parseAnswer(String answer) throws IOException {
        try {
            JSONObject json = new JSONObject(answer);
            JSONObject result = json.optJSONObject("result");
            UpHead upHead = new UpHead();
            if (result != null) {
                upHead.setImg(result.optString("img"));
                upHead.setFullimg(result.optString("fullimg"));
            }
            ResultBean resultBean = new ResultBean();
            resultBean.setReturncode(json.optInt("returncode"));
            resultBean.setMessage(json.optString("message"));
            resultBean.setFullImg(upHead.getFullimg());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("result", resultBean);
            map.put("model", upHead);
            map.put("img", upHead.getImg());
            return map;
        } catch (JSONException e) {
            throw new IOException("answer is no JSON: " + e.getMessage());
        }
    }
}
