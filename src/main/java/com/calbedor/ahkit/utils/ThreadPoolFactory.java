package com.calbedor.ahkit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work of the kit: a job runs on an IO thread, its result is handed back on the main
 * thread.
 */
public class ThreadPoolFactory {

    public interface ThreadRunnable<T> {
        T run();
    }

    public interface ThreadCallback<T> {
        void onThreadFinished(T result);
    }

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ahkit-io-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs runnable on an IO thread; callback (may be null) gets its result on the main thread.
     */
    public static <T> void postBackgroundIORunnable(final ThreadRunnable<T> runnable,
                                                    final ThreadCallback<T> callback) {
        IO_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final T result = runnable.run();
                if (callback != null) {
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onThreadFinished(result);
                        }
                    });
                }
            }
        });
    }

    /** Runs runnable on an IO thread. */
    public static void postBackground(Runnable runnable) {
        IO_POOL.execute(runnable);
    }

    /** Runs runnable on the main thread, after what is already queued there. */
    public static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
