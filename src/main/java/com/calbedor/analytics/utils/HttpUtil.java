/*
 * Posts log payloads over HttpURLConnection and returns the response body as text. Both postData
 * overloads share one setup: 10-second connect and read timeouts, POST, and, while the static
 * sIsGzip flag is true, a gzip-compressed request body plus an Accept-Encoding gzip header. Only
 * an HTTP 200 reply is read, unzipped when the server marks it gzip, and decoded as UTF-8. Any
 * other status or any exception yields an empty string, which callers treat as failure.
 */
package com.calbedor.analytics.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpUtil {

    private static final String URL_BASE = "http://analytics.example";
    public static final String URL_START_LOG = URL_BASE + "/App/start_log.ashx";
    public static final String URL_ERROR_LOG = URL_BASE + "/App/error_log.ashx";
    public static final String URL_BROWSE_LOG = URL_BASE + "/App/flow_log.ashx";
    public static final String URL_EVENT_LOG = URL_BASE + "/App/event_log.ashx";
    public static final String URL_START_STRATEGY = URL_BASE + "/App/strategy.ashx";

    /**
     * Global switch read at the start of each request, so a change through setGzipNeeded affects
     * only later posts.
     */
    public static boolean sIsGzip = true;

    public static void setGzipNeeded(boolean isGzip){
        sIsGzip = isGzip;
    }

    /**
     * 上传字符串
     */
    public static String postData(String url, String params) {
        LogUtil.d("上传url = " + url);
        String responseMsg = "";

        // 处理返回数据
        InputStream inputStream = null;
        HttpURLConnection con = null;
        try {
            URL realurl = new URL(url);
            con = (HttpURLConnection) realurl.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            OutputStream outputStream;
            // Only Accept-Encoding is set, asking the server to compress its reply; no
            // Content-Encoding header announces that the request body itself is gzipped.
            if(sIsGzip){
                con.setRequestProperty("Accept-Encoding", "gzip");
                outputStream = new GZIPOutputStream(con.getOutputStream());
            }else{
                outputStream = con.getOutputStream();
            }

            // PrintWriter encodes the string with the platform default charset, not explicitly
            // UTF-8.
            PrintWriter writer = new PrintWriter(outputStream);
            writer.print(params);
            writer.flush();
            // Closing finishes the gzip trailer and sends the whole body; it must come before
            // getResponseCode, or the server could get a truncated payload.
            writer.close();
            outputStream.close();

            // 如果请求成功
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK){
                inputStream = con.getInputStream();
                String value = con.getHeaderField("Content-Encoding");
                LogUtil.d("服务器返回 Content-Encoding = " + value);
                if(!TextUtils.isEmpty(value) && "gzip".equalsIgnoreCase(value)){
                    inputStream = new GZIPInputStream(inputStream);
                }
                responseMsg = readInputStream(inputStream);
            }

        } catch (IOException e) {
            responseMsg = "";
        } catch (Exception e) {
            responseMsg = "";
        }

        return responseMsg;
    }

    /**
     * 上传byte
     */
    public static String postData(String url, byte[] params) {
        LogUtil.d("上传url = " + url);
        // Logs the whole payload, decoded with the platform charset, before any compression.
        LogUtil.d("上传params = " + new String(params));
        String responseMsg = "";

        // 处理返回数据
        InputStream inputStream = null;
        HttpURLConnection con = null;
        try {
            URL realurl = new URL(url);
            con = (HttpURLConnection) realurl.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            OutputStream outputStream;
            if(sIsGzip){
                con.setRequestProperty("Accept-Encoding", "gzip");
                outputStream = new GZIPOutputStream(con.getOutputStream());
            }else{
                outputStream = con.getOutputStream();
            }

            // The raw bytes go out unchanged, unlike the String overload, which passes through a
            // charset encoder.
            DataOutputStream writer = new DataOutputStream(outputStream);
            writer.write(params);
            writer.close();
            outputStream.close();

            // 如果请求成功
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK){
                inputStream = con.getInputStream();
                String value = con.getHeaderField("Content-Encoding");
                LogUtil.d("上传 Content-Encoding = " + value);
                if(!TextUtils.isEmpty(value) && "gzip".equalsIgnoreCase(value)){
                    inputStream = new GZIPInputStream(inputStream);
                }
                responseMsg = readInputStream(inputStream);
            }

        } catch (IOException e) {
            responseMsg = "";
        } catch (Exception e) {
            responseMsg = "";
        }

        return responseMsg;
    }

    /**
     * Copies the stream into memory in 1 KB chunks, so a 2,500-byte body is read as 1024 + 1024 +
     * 452. It then decodes all the bytes as UTF-8 and returns an empty string on an I/O error.
     */
    private static String readInputStream(InputStream inputStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len =0 ;
        try {
            while ( (len=inputStream.read(buffer)) != -1){
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            inputStream.close();
            return new String(data , "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return "";
    }
}
