package com.calbedor.ahkit.network;

import android.content.Context;

import com.calbedor.ahkit.utils.NetworkUtil;
import com.calbedor.ahkit.utils.ThreadPoolFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the kit's requests on background threads. While a request runs, another one that is the
 * same (method, url, params, headers) is not sent and gets REPEAT. With the application context
 * set, a request made while the device has no connection gets NETWORK_ERROR without being sent.
 */
public class HttpRequestQueue {

    private static Context sApplicationContext;
    private static final Set<String> RUNNING = new HashSet<String>();

    public static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext();
    }

    static void add(final HttpRequest request) {
        if (sApplicationContext != null && !NetworkUtil.isConnected(sApplicationContext)) {
            request.deliver(null, HttpRequest.HttpError.NETWORK_ERROR);
            return;
        }
        final String key = request.key();
        synchronized (RUNNING) {
            if (!RUNNING.add(key)) {
                request.deliver(null, HttpRequest.HttpError.REPEAT);
                return;
            }
        }
        ThreadPoolFactory.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute();
                } finally {
                    synchronized (RUNNING) {
                        RUNNING.remove(key);
                    }
                }
            }
        });
    }
}
