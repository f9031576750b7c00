/*
 * Process-wide holder of one cached thread pool that runs submitted tasks on background threads.
 * Idle threads are reused and new ones are created as needed. getInstance creates the holder on
 * its first call.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync.httprequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncPublishCarThread {
    private ExecutorService mExecutorService;
    private static SyncPublishCarThread mSyncPublishCarThread;

    public SyncPublishCarThread() {
        mExecutorService = Executors.newCachedThreadPool();
    }

    public static SyncPublishCarThread getInstance() {
        if (mSyncPublishCarThread == null) {
            mSyncPublishCarThread = new SyncPublishCarThread();
        }
        return mSyncPublishCarThread;
    }

    public void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
