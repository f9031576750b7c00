/*
 * Runs one upload on a background-priority thread. The manager maps the log type to a URL and
 * supplies the file handle and the listener, which turns a LogFile into the request body. A bean
 * with a path uploads that stored file and deletes it only when the server answers "1". A bean
 * without a path wraps its content as a one-entry LogFile, posts it, and on any other answer
 * appends the content to local storage through saveLog.
 */
package com.calbedor.analytics.task;

import android.os.Process;
import android.text.TextUtils;

import com.calbedor.analytics.LogManager;
import com.calbedor.analytics.OnPostLogListener;
import com.calbedor.analytics.bean.PostLogBean;
import com.calbedor.analytics.utils.HttpUtil;
import com.calbedor.analytics.utils.LogFile;
import com.calbedor.analytics.utils.LogFileHandle;
import com.calbedor.analytics.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Post数据到服务器
 */
public class PostTask implements Runnable {
    private PostLogBean mPostLogBean;
    private LogManager manager;

    public PostTask(LogManager manager, PostLogBean postLogBean) {
        this.manager = manager;
        this.mPostLogBean = postLogBean;
    }

    @Override
    public void run() {
        // 设置为后台优先级，不影响其他线程的运行
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        postData();
    }


    private void postData(){
        if(manager != null){
            // Looked up by type; HttpUtil turns an unusable URL into an empty response, which
            // counts as failure below.
            String url = manager.getLogTypes().get(mPostLogBean.type);
            LogFileHandle handle = manager.getLogFileHandle();
            OnPostLogListener listener = manager.getOnPostLogListener();
            if(!TextUtils.isEmpty(mPostLogBean.path)){//按照策略进行日志上传
                if(listener != null){
                    LogFile logFile = handle.logFile(mPostLogBean.path);
                    byte[] params = listener.postData(mPostLogBean.type,logFile);
                    LogUtil.d("按照策略开始上传");
                    String response = HttpUtil.postData(url,params);
                    LogUtil.d("uploadOnStrategy() response = " + response);
                    // Success means the body is exactly "1"; HttpUtil returns an empty string for
                    // a non-200 status or an exception, so those fail too.
                    if(TextUtils.isEmpty(response) || !"1".equals(response)){//上传失败
                        LogUtil.d("按照策略上传失败了--> 日志类型 = " + mPostLogBean.type);
                    }else{//上传成功
                        boolean flag = handle.removeLogFile(mPostLogBean.path);
                        LogUtil.d("按照策略上传成功，删除文件path = " + mPostLogBean.path +" 状态flag= " + flag );
                    }
                    // Runs after both outcomes; on failure the file stays on disk, since only the
                    // success branch deletes it.
                    manager.remove(mPostLogBean.path);
                }
            }else{//实时上传
                LogUtil.d("开始实时上传");
                LogFile logFile = new LogFile();
                List<byte[]> logs = new ArrayList<>();
                try {
                    // The single entry is the content as UTF-8, or in the platform default charset
                    // if UTF-8 is unsupported.
                    logs.add(mPostLogBean.content.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    logs.add(mPostLogBean.content.getBytes());
                }
                logFile.setLogs(logs);
                // Without a listener the content is neither posted nor saved.
                if(listener != null){
                    byte[] params = listener.postData(mPostLogBean.type,logFile);
                    String response = HttpUtil.postData(url,params);
                    LogUtil.d("uploadOnStrategy() response = " + response);
                    if(TextUtils.isEmpty(response) || !"1".equals(response)){//上传失败
                        // A failed real-time upload is stored under its type, the same way
                        // WriteTask stores a log.
                        saveLog();
                        LogUtil.d("实时上传失败--> 日志类型 = " + mPostLogBean.type);
                    }else{//上传成功
                        if(!TextUtils.isEmpty(response) && "1".equals(response)){
                            LogUtil.d("实时上传成功 日志类型 = " + mPostLogBean.type);
                        }else{
                            saveLog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Encodes the content as UTF-8, falling back to the platform default, and appends it through
     * the manager's file handle under the bean's type; does nothing when there is no manager.
     */
    private void saveLog(){
        if(manager != null){
            LogFileHandle handle = manager.getLogFileHandle();
            try {
                handle.addLog(mPostLogBean.content.getBytes("utf-8"), mPostLogBean.type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                handle.addLog(mPostLogBean.content.getBytes(), mPostLogBean.type);
            }
        }
    }

}
