/*
 * Singleton uncaught-exception handler. init stores the context and whatever default handler is
 * set at that moment; on a crash the stack trace is saved as an error record, and then the crash
 * is passed on to that earlier handler.
 */
package com.calbedor.ums.common;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.objects.ErrorInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches a crash, keeps its stack trace in the UMS cache (posted with the next upload) and hands
 * the crash on to the handler that was installed before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final MyCrashHandler INSTANCE = new MyCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when this is already the default, so a second init cannot make the handler pass
        // crashes on to itself.
        if (current != this) {
            mPreviousHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            PrintWriter writer = new PrintWriter(trace);
            throwable.printStackTrace(writer);
            writer.flush();
            ClientController.saveErrorInfo(mContext, new ErrorInfo(mContext, trace.toString()));
        } catch (Exception e) {
            LogUtil.printError("UMS_MyCrashHandler_uncaughtException", "Exception: " + e.getMessage(), e);
        }
        // Without a previous handler the crash stops here, once it has been saved.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
    }
}
