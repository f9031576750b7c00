package com.melrilio.ucdealer.funcmodule.bindingsync.httprequest;

import android.os.Looper;

import java.util.Map;

public class SyncPublishCarHttpRequest {

    public SyncPublishCarHttpRequest() {

    }

    /**
     * 异步get请求
     *
     * @param url          请求连接地址
     * @param params       请求get参数
     * @param headerFields 请求头
     * @param listener     请求监听
     */
    public void asyncDoGet(final String url, final Map<String, String> params, final Map<String, String> headerFields,
                           final HttpRequest.HttpRequestListener listener) {
        // Runs on a pool thread. Looper.prepare gives that thread a message queue before
        // HttpRequest is made. Looper.loop then blocks, so the thread keeps serving messages and
        // is not handed back to the pool while the looper runs.
        SyncPublishCarThread.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.doGet(url, params, headerFields, listener);
                Looper.loop();
            }
        });
    }

    /**
     * 同步get请求
     *
     * @param url          请求连接地址
     * @param params       请求get参数
     * @param headerFields 请求头
     */
    public HttpResponceBean syncDoGet(final String url, final Map<String, String> params,
                                      final Map<String, String> headerFields) {
        // Runs on the caller's thread and blocks until doGet returns. With a null listener, the
        // result is delivered only as the returned bean.
        HttpRequest httpRequest = new HttpRequest();
        return httpRequest.doGet(url, params, headerFields, null);
    }

    /**
     * post请求
     *
     * @param url          请求连接地址
     * @param params       请求post参数
     * @param headerFields 请求头
     * @param listener     请求监听
     */
    public void asyncDoPost(final String url, final Map<String, String> params, final Map<String, String> headerFields,
                            final HttpRequest.HttpRequestListener listener) {
        // Same threading as asyncDoGet: the request runs on a pool thread that has its own looper.
        SyncPublishCarThread.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.doPost(url, params, headerFields, listener);
                Looper.loop();
            }
        });
    }

    /**
     * post请求
     *
     * @param url          请求连接地址
     * @param postText     请求post参数
     * @param headerFields 请求头
     * @param listener     请求监听
     */
    public void asyncDoPost(final String url, final String postText, final Map<String, String> headerFields,
                            final HttpRequest.HttpRequestListener listener) {
        // Same threading as the Map overload. Only the body differs: postText is passed through as
        // given.
        SyncPublishCarThread.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.doPost(url, postText, headerFields, listener);
                Looper.loop();
            }
        });
    }

    /**
     * post请求
     *
     * @param url          请求连接地址
     * @param params       请求post参数
     * @param headerFields 请求头
     */
    public HttpResponceBean syncDoPost(final String url, final Map<String, String> params,
                                       final Map<String, String> headerFields) {
        // Blocks the calling thread until doPost returns, and hands back its bean.
        HttpRequest httpRequest = new HttpRequest();
        return httpRequest.doPost(url, params, headerFields, null);
    }

    /**
     * post请求
     *
     * @param url          请求连接地址
     * @param postText     请求post参数
     * @param headerFields 请求头
     */
    public HttpResponceBean syncDoPost(final String url, final String postText, final Map<String, String> headerFields) {
        // Blocking like the Map overload, but the body is the raw postText.
        HttpRequest httpRequest = new HttpRequest();
        return httpRequest.doPost(url, postText, headerFields, null);
    }
}
