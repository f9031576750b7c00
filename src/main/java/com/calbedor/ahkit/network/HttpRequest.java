package com.calbedor.ahkit.network;

import com.calbedor.ahkit.utils.ThreadPoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP request: method 0 is GET (params go into the query string), 1 is POST (params go
 * into a form body). start() sends it on a background thread; the listener gets the body text or
 * an HttpError on the main thread, once.
 */
public class HttpRequest {

    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public enum HttpError {
        /** no connection, or it broke off */
        NETWORK_ERROR,
        /** the server answered with a status other than 2xx */
        SERVERERROR,
        /** the answer could not be read as expected */
        PARSE_ERROR,
        /** cancel() was called before the answer came */
        CANCEl,
        /** the same request (method, url, params, headers) is still running */
        REPEAT
    }

    public interface HttpRequestListener<T> {
        void onSuccess(T response);

        void onError(HttpError error);
    }

    private final int mMethod;
    private final String mUrl;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final HttpContextWrapper mContextWrapper;
    private HttpRequestListener mListener;

    private volatile boolean mCancelled;
    private volatile boolean mFinished;
    private volatile HttpURLConnection mConnection;

    public HttpRequest(int method, String url, Map<String, String> params, Map<String, String> headers) {
        this(method, url, params, headers, null);
    }

    public HttpRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                       HttpContextWrapper contextWrapper) {
        mMethod = method;
        mUrl = url;
        mParams = params;
        mHeaders = headers;
        mContextWrapper = contextWrapper;
    }

    public void setHttpRequestListener(HttpRequestListener<String> listener) {
        mListener = listener;
    }

    public void start() {
        HttpRequestQueue.add(this);
    }

    /**
     * Stops a request that has not answered yet: its listener gets CANCEl and never the answer.
     * Does nothing once the answer was delivered.
     */
    public void cancel() {
        if (mFinished || mCancelled) {
            return;
        }
        mCancelled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
        ThreadPoolFactory.postMain(new Runnable() {
            @Override
            public void run() {
                mFinished = true;
                if (mListener != null) {
                    mListener.onError(HttpError.CANCEl);
                }
            }
        });
    }

    /** Identity of the request for the queue's repeat check. */
    String key() {
        return mMethod + " " + mUrl + " " + (mParams == null ? "" : new TreeMap<String, String>(mParams))
                + " " + (mHeaders == null ? "" : new TreeMap<String, String>(mHeaders));
    }

    HttpContextWrapper getContextWrapper() {
        return mContextWrapper;
    }

    /** Hands the outcome to the listener on the main thread (not when cancelled or the screen is gone). */
    void deliver(final String body, final HttpError error) {
        ThreadPoolFactory.postMain(new Runnable() {
            @Override
            public void run() {
                if (mCancelled || mFinished) {
                    return;
                }
                mFinished = true;
                if (mContextWrapper != null && !mContextWrapper.isAlive()) {
                    return;
                }
                if (mListener != null) {
                    if (error == null) {
                        mListener.onSuccess(body);
                    } else {
                        mListener.onError(error);
                    }
                }
            }
        });
    }

    /**
     * Runs the request on the calling thread and delivers its outcome: the body of a 2xx answer,
     * SERVERERROR for another status, NETWORK_ERROR when no answer could be had.
     */
    void execute() {
        if (mCancelled) {
            return;
        }
        String body = null;
        HttpError error = null;
        try {
            String query = encode(mParams);
            String url = mUrl;
            if (mMethod != METHOD_POST && query.length() > 0) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            URL target = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            mConnection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (mHeaders != null) {
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (mMethod == METHOD_POST) {
                byte[] data = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                body = readText(conn.getInputStream(), conn.getContentType());
            } else {
                error = HttpError.SERVERERROR;
            }
            conn.disconnect();
        } catch (IOException e) {
            error = HttpError.NETWORK_ERROR;
        } catch (RuntimeException e) {
            // a malformed url and the like
            error = HttpError.NETWORK_ERROR;
        } finally {
            HttpURLConnection open = mConnection;
            if (open != null) {
                open.disconnect();
            }
            mConnection = null;
        }
        deliver(body, error);
    }

    /** "k1=v1&k2=v2", URL-encoded in UTF-8; entries with a null key are left out. */
    static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    /** The stream as text, in the charset the Content-Type names (UTF-8 when none). */
    static String readText(InputStream in, String contentType) throws IOException {
        String charset = "UTF-8";
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    charset = part.substring(8).replace("\"", "").trim();
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        try {
            return new String(bytes.toByteArray(), charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes.toByteArray(), "UTF-8");
        }
    }
}
