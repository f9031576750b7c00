/*
 * Sends one GET or POST and turns the reply into an HttpResponceBean. doGet appends the encoded
 * parameters to the URL and doPost encodes them as the body; both then go through execute. execute
 * opens the connection, applies the caller's headers, writes any body, then keeps headers and body
 * only for 2xx and 3xx statuses. The class holds no state between calls, so one instance can be
 * reused.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync.httprequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sync requests to the other platforms' sites (58, Taoche, Ganji ...) and the publish tool.
 * Each call blocks the calling thread, tells the listener (if any) on that same thread and returns
 * the answer: the body bytes and the reply's headers, or null when no answer came (no connection,
 * or an HTTP status of 400 and above). Redirects are not followed, so the cookies a login reply
 * sets stay in its headers.
 */
public class HttpRequest {

    /**
     * Used to URL-encode parameter values, encode the POST body and name the charset in the
     * default Content-Type.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Both timeouts are in milliseconds: 15 s to connect and 30 s to wait on each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public interface HttpRequestListener {
        void onSuccess(HttpResponceBean responceBean);

        void onError();
    }

    public HttpResponceBean doGet(String url, Map<String, String> params, Map<String, String> headerFields,
                                  HttpRequestListener listener) {
        String query = encodeParams(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return execute("GET", url, null, headerFields, listener);
    }

    public HttpResponceBean doPost(String url, Map<String, String> params, Map<String, String> headerFields,
                                   HttpRequestListener listener) {
        return doPost(url, encodeParams(params), headerFields, listener);
    }

    public HttpResponceBean doPost(String url, String postText, Map<String, String> headerFields,
                                   HttpRequestListener listener) {
        byte[] body;
        try {
            // A null postText still sends a POST, with an empty body and the form Content-Type.
            body = (postText == null ? "" : postText).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            body = new byte[0];
        }
        return execute("POST", url, body, headerFields, listener);
    }

    /** "k1=v1&k2=v2" with the values URL-encoded; "" for no parameters. */
    static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as "key=". Keys are appended without encoding, in the map's
                // iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                try {
                    sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, CHARSET));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this raw-value branch is normally
                    // not reached.
                    sb.append(entry.getKey()).append('=').append(value);
                }
            }
        }
        return sb.toString();
    }

    private HttpResponceBean execute(String method, String url, byte[] body, Map<String, String> headerFields,
                                     HttpRequestListener listener) {
        HttpResponceBean bean = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            if (headerFields != null) {
                for (Map.Entry<String, String> header : headerFields.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null) {
                // This check runs after the caller's headers are applied, so a Content-Type passed
                // by the caller is kept.
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                }
                // setDoOutput must come before getOutputStream. The body is written before
                // getResponseCode, which is the call that waits for the reply.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // A 3xx reply counts as an answer, so a login redirect returns its Set-Cookie headers.
            // Any status below 200 gives null.
            if (code >= 200 && code < 400) {
                bean = new HttpResponceBean();
                // Header names are case-insensitive, so "set-cookie" is found as "Set-Cookie".
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key. The
                    // case-insensitive TreeMap cannot hold a null key, so that entry is skipped.
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }
                bean.setHeaderFields(headers);
                bean.setResultByte(readAll(conn.getInputStream()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If reading fails partway, for example while reading the body, the partly built bean
            // is dropped.
            bean = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The listener runs after the connection is closed and outside the try, so an exception
        // thrown by the listener reaches the caller.
        if (listener != null) {
            if (bean != null) {
                listener.onSuccess(bean);
            } else {
                listener.onError();
            }
        }
        return bean;
    }

    /**
     * Reads to the end of the stream and closes it even if a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
