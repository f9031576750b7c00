package com.melrilio.ucdealer.network;

import android.os.Handler;
import android.os.Message;

import com.melrilio.ucdealer.bean.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one image file as a multipart POST (the file under the given field name, plus the
 * request parameters), blocking the calling thread. While the file is sent, the handler gets
 * messages what = 5 (UPDATE_PROGRESS of the callers) with arg1 = percent sent. The answer map holds
 * "result" (a ResultBean with the server's returncode and message; absent when the upload failed
 * or was cancelled) and, for toUploadFile, "img" (the stored image name).
 * cancelUploading, from another thread, stops the transfer.
 */
public class ConnUploadImage {
    private static final int UPDATE_PROGRESS = 5;
    private static final String BOUNDARY = "----ucdealer" + Long.toHexString(System.nanoTime());

    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    /** Uploads a car image; the answer's result.img is the stored image name. */
    public Map<String, Object> toUploadFile(Handler handler, File file, String fieldName, String url,
                                           Map<String, String> params) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json = upload(handler, file, fieldName, url, params);
        if (json != null) {
            map.put("result", toResultBean(json));
            JSONObject result = json.optJSONObject("result");
            map.put("img", result != null ? result.optString("img") : json.optString("img"));
        }
        return map;
    }

    /** Uploads a sales person's photo; the full image address comes in the ResultBean (getFullImg). */
    public Map<String, Object> toUploadPersonFile(Handler handler, File file, String fieldName, String url,
                                                 Map<String, String> params) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json = upload(handler, file, fieldName, url, params);
        if (json != null) {
            ResultBean resultBean = toResultBean(json);
            JSONObject result = json.optJSONObject("result");
            resultBean.setFullImg(result != null ? result.optString("fullimg") : json.optString("fullimg"));
            map.put("result", resultBean);
        }
        return map;
    }

    /** Stops the upload in progress (and any later one of this uploader). */
    public void cancelUploading() {
        mCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static ResultBean toResultBean(JSONObject json) {
        ResultBean resultBean = new ResultBean();
        resultBean.setReturncode(json.optInt("returncode", -1));
        resultBean.setMessage(json.optString("message"));
        return resultBean;
    }

    private JSONObject upload(Handler handler, File file, String fieldName, String url, Map<String, String> params) {
        if (mCancelled || file == null || !file.isFile()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            mConnection = connection;
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.setChunkedStreamingMode(8192);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            long total = file.length();
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mCancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (handler != null && percent != lastPercent) {
                        lastPercent = percent;
                        Message msg = handler.obtainMessage(UPDATE_PROGRESS);
                        msg.arg1 = percent;
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                in.close();
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream response = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                int n;
                while ((n = response.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            } finally {
                response.close();
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            mConnection = null;
        }
    }
}
