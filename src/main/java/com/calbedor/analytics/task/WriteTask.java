/*
 * Background task that appends one WriteLogBean to local storage. Its content is encoded as UTF-8,
 * or in the platform default charset if that is unsupported, and handed with its type to
 * LogFileHandle.addLog.
 */
package com.calbedor.analytics.task;

import android.os.Process;

import com.calbedor.analytics.bean.WriteLogBean;
import com.calbedor.analytics.utils.LogFileHandle;
import com.calbedor.analytics.utils.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * 描述: 保存日志
 */
public class WriteTask implements Runnable {
    private WriteLogBean mLogBean;
    private LogFileHandle mFileHandle;

    public WriteTask(LogFileHandle  handle,WriteLogBean logBean) {
        this.mFileHandle = handle;
        this.mLogBean = logBean;
    }

    @Override
    public void run() {
        // 设置为后台优先级，不影响其他线程的运行
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            LogUtil.d("保存日志开始");
            mFileHandle.addLog(mLogBean.content.getBytes("utf-8"), mLogBean.type);
        } catch (UnsupportedEncodingException e) {
            // Reached only when UTF-8 is unsupported, so the stored bytes then depend on the
            // device's default charset.
            mFileHandle.addLog(mLogBean.content.getBytes() , mLogBean.type);
        }
        LogUtil.d("保存日志结束");
    }
}
