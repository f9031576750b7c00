/*
 * Sends a JSON string by HTTP POST and turns the outcome into a MyMessage. The connection is
 * disconnected on every path, including the early return on a non-200 status.
 */
package com.calbedor.ums.common;

import com.calbedor.ums.objects.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON record to the UMS server. The server answers JSON {"flag":n,"msg":"..."}; a
 * flag above 0 means it took the record. Any other answer, an HTTP error or a failed connection
 * gives a message with flag false and the reason in msg.
 */
public class NetworkUitlity {

    /**
     * Used for both connecting and reading, so a post waits up to about 10 s at each of those
     * steps.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public static MyMessage post(String url, String data) {
        MyMessage message = new MyMessage();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                // A null body is sent as zero bytes.
                out.write(data == null ? new byte[0] : data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status other than 200 fails without reading the body; for example, 500 gives msg
            // "HTTP 500".
            if (code != HttpURLConnection.HTTP_OK) {
                message.setFlag(false);
                message.setMsg("HTTP " + code);
                return message;
            }
            String body = read(connection.getInputStream());
            try {
                JSONObject answer = new JSONObject(body);
                // {"flag":1,"msg":"ok"} gives true and "ok"; a missing flag counts as 0, so
                // {"msg":"x"} gives false and "x".
                message.setFlag(answer.optInt("flag", 0) > 0);
                message.setMsg(answer.optString("msg", ""));
            } catch (JSONException notJson) {
                message.setFlag(false);
                message.setMsg(body);
            }
        } catch (IOException e) {
            LogUtil.printError("UMS_NetworkUitlity_post", "post to " + url + " failed: " + e.getMessage());
            message.setFlag(false);
            message.setMsg(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return message;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads to the end of the stream in 4096-byte chunks; the stream is closed even if
            // reading fails.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
