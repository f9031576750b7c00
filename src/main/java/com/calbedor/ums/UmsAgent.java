package com.calbedor.ums;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.MyCrashHandler;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.tasks.ClientDataTask;
import com.calbedor.ums.tasks.ErrorTask;
import com.calbedor.ums.tasks.EventBeginTask;
import com.calbedor.ums.tasks.EventEndTask;
import com.calbedor.ums.tasks.EventParamsTask;
import com.calbedor.ums.tasks.EventSimpleTask;
import com.calbedor.ums.tasks.OnPauseTask;
import com.calbedor.ums.tasks.OnResumeTask;
import com.calbedor.ums.tasks.ReportPolicyTask;
import com.calbedor.ums.tasks.TracPageEndTask;
import com.calbedor.ums.tasks.TracPageStartTask;
import com.calbedor.ums.tasks.UploadLogTask;

import java.util.HashMap;

/**
 * 用于ums库相关设置和信息上报统计数据
 */
public class UmsAgent {
    /**
     * 发送数据的io流测试用 true表示使用 否则不使用
     */
    public static boolean isPostFile = true;
    /**
     * 在后台线程中执行各上报任务
     */
    private static Handler handler;

    static {
        // One thread and looper serve the whole process, so every posted task runs one at a time
        // in the order it was posted. The thread is never quit. start() must come before
        // getLooper(), or no looper exists for the Handler to bind to.
        HandlerThread thread = new HandlerThread("UmsAgent");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * All members are static, so instances are not needed.
     */
    private UmsAgent() {
    }

    /**
     * 设置服务器的地址
     * 
     * @param baseurl
     *            服务的地址
     */
    @Deprecated
    public static void setBaseURL(String baseurl) {
        // Always clears debug mode. A null or empty URL is ignored, as in setDebug.
        setDebug(false, baseurl);
    }

    /***
     * 设置是否为测试、并在测试模式下设置的地址
     *
     * @param isDebug 是否为测试模式
     * @param debugUrl 测试模式上传地址
     */
    public static void setDebug(boolean isDebug, String debugUrl) {
        // With a null or empty URL the call does nothing, so the isDebug flag is dropped too and
        // the previous mode and address stay in effect.
        if(debugUrl == null || "".equals(debugUrl)){
            return;
        }
        UmsConstants.setDebugMode(isDebug, debugUrl);
    }

    /**
     * 设置默认发送策略
     * 
     * @param context
     *            上下文
     * @param reportMode
     *            发送策略
     * 
     */
    public static void setDefaultReportPolicy(Context context, int reportMode) {
        LogUtil.printLog("UMS_UmsAgent_setDefaultReportPolicy", "reportMode: " + reportMode);
        Runnable task = new ReportPolicyTask(context, reportMode);
        // The policy is applied on the background thread, so only tasks posted after this call see
        // it. Events posted before it still run under the old policy.
        handler.post(task);
    }

    /**
     * 设置应用进入后台大于下面设置时间后再进入前台算一个新的session, 仅接受大于0的值
     * 
     * @param session_continue_millis
     *            毫秒值
     */
    public static void setSessionContinueMillis(long session_continue_millis) {
        // Zero or negative values are ignored and the previous interval is kept. The value is
        // written directly on the caller's thread.
        if (session_continue_millis > 0) {
            UmsConstants.kContinueSessionMillis = session_continue_millis;
        }
    }

    /**
     * 用户登录成功后进行绑定用户id 操作 如果用户尝试多账户使用 请在每次登录后都绑定一次
     * 
     * @param context
     *            上下文
     * @param uid
     *            用户id
     * @return 绑定结果, 参数无效时返回"0"
     */
    public static String bindUserIdentifier(Context context, String uid) {
        // Invalid input returns "0" without calling CommonUtil. The same check guards bindchannel.
        if(context == null){
            return "0";
        }else if(uid == null ||"".equals(uid)){
            return "0";
        }
        return CommonUtil.bindUserIdentifier(context, uid);
    }

    /**
     * 绑定渠道id 如果用户尝试包切换 请在每次修改后都绑定一次
     * 
     * @param context
     *            上下文
     * @param channelId
     *            渠道id
     * @return 绑定结果, 参数无效时返回"0"
     */
    public static String bindchannel(Context context, String channelId) {
        if(context == null){
            return "0";
        }else if(channelId == null || "".equals(channelId)){
            return "0";
        }
        return CommonUtil.bindChannelId(context, channelId);
    }

    /**
     * 是否发送客户端经纬度
     * 
     * @param clientLocation
     *            true:是 false:否
     */
    public static void setClientLocation(boolean clientLocation) {
        UmsConstants.clientLocation = clientLocation;
    }

    /**
     * 提交硬件信息等
     * 
     * @param context
     *            上下文
     */
    public static void postClientData(Context context) {
        Runnable task = new ClientDataTask(context);
        handler.post(task);
    }

    /**
     * 上报日志
     * 
     * @param context
     *            上下文
     */
    public static void uploadLog(Context context) {
        Runnable task = new UploadLogTask(context);
        handler.post(task);
    }

    /**
     * 客户需要手动在代码中去调用它的开始
     * 
     * @param context
     *            上下文
     * @param pageid
     *            页面标识
     */
    public static void startTracPage(Context context, String pageid) {
        Runnable task = new TracPageStartTask(context, pageid);
        handler.post(task);
    }

    /**
     * 客户需要手动在代码中去调用它的结束
     * 
     * @param context
     *            上下文
     * @param pageid
     *            页面标识
     */
    public static void endTracPage(Context context, String pageid) {
        Runnable task = new TracPageEndTask(context, pageid);
        handler.post(task);
    }

    /**
     * 上报事件(最简单的一种 没有自定义属性 位置信息默认为false)
     * 
     * @param context
     *            上下文
     * @param eventId
     *            对应的事件id
     * @param activity
     *            页面标识
     */
    public static void postEvent(Context context, String eventId, String activity) {
        // Location defaults to false. The same default is used by the four-argument postEvent
        // overload with params and by the three-argument postEventEnd.
        postEvent(context, eventId, activity, false);
    }

    /**
     * 上报事件(简单类型)
     * 
     * @param context
     *            上下文
     * @param eventId
     *            对应的事件id
     * @param activity
     *            页面标识
     * @param isUploadLocation
     *            是否上报当前位置
     */
    public static void postEvent(Context context, String eventId, String activity, boolean isUploadLocation) {
        Runnable task = new EventSimpleTask(context, eventId, activity, isUploadLocation);
        handler.post(task);
    }

    /**
     * 上报事件(复杂类型 自定义属性)
     * 
     * @param context
     *            上下文
     * @param eventId
     *            对应的事件id
     * @param activity
     *            页面标识
     * @param params
     *            自定义的参数集合
     */
    public static void postEvent(Context context, String eventId, String activity, HashMap<String, String> params) {
        postEvent(context, eventId, activity, params, false);
    }

    /**
     * 上报事件(复杂类型 自定义属性)
     * 
     * @param context
     *            上下文
     * @param eventId
     *            对应的事件id
     * @param activity
     *            页面标识
     * @param params
     *            自定义的参数集合
     * @param isUploadLocation
     *            是否上报当前位置
     */
    public static void postEvent(Context context, String eventId, String activity, HashMap<String, String> params, boolean isUploadLocation) {
        Runnable task = new EventParamsTask(context, eventId, activity, params, isUploadLocation);
        handler.post(task);
    }

    /**
     * 开始上报事件
     * 
     * @param context
     *            上下文
     * @param eventId
     *            事件id
     * @param activity
     *            页面标识
     */
    public static void postEventBegin(Context context, String eventId, String activity) {
        // Begin events without custom attributes pass null params to the task.
        UmsAgent.postEventBegin(context, eventId, activity, null);
    }

    /**
     * 开始上报事件
     * 
     * @param context
     *            上下文
     * @param eventId
     *            事件id
     * @param activity
     *            页面标识
     * @param params
     *            自定义的参数集合
     */
    public static void postEventBegin(Context context, String eventId, String activity, HashMap<String, String> params) {
        LogUtil.printLog("UMS_UmsAgent_postEventBegin", "postEventBegin: " + activity + " ** " + eventId);
        Runnable task = new EventBeginTask(context, eventId, activity, params);
        handler.post(task);
    }

    /**
     * 结束上报事件(位置信息默认为false)
     * 
     * @param context
     *            上下文
     * @param eventId
     *            事件id
     * @param activity
     *            页面标识
     */
    public static void postEventEnd(Context context, String eventId, String activity) {
        postEventEnd(context, eventId, activity, false);
    }

    /**
     * 结束上报事件
     * 
     * @param context
     *            上下文
     * @param eventId
     *            事件id
     * @param activity
     *            页面标识
     * @param isUploadLocation
     *            是否上报当前位置
     */
    public static void postEventEnd(Context context, String eventId, String activity, boolean isUploadLocation) {
        LogUtil.printLog("UMS_UmsAgent_postEventEnd", "postEventEnd: " + activity + " ** " + eventId);
        Runnable task = new EventEndTask(context, eventId, activity, isUploadLocation);
        handler.post(task);
    }

    /**
     * 在Activity中的onResume方法中调用
     * 
     * @param context
     *            上下文
     */
    public static void onResume(Context context) {
        // A null context returns before anything is logged or posted.
        if (context == null) {
            return;
        }

        // The page id is the simple class name of the context. Two classes with the same simple
        // name in different packages report the same page. onPause derives its id the same way, so
        // one context yields matching resume and pause ids.
        String pageId = context.getClass().getSimpleName();
        // This version string is hard-coded and is logged on every resume.
        LogUtil.printLog("UMS_UmsAgent_onResume", "UMS LIB VERSION: 2.4.1");
        LogUtil.printLog("UMS_UmsAgent_onResume", "onResume is begin! " + pageId);
        Runnable task = new OnResumeTask(context, pageId);
        handler.post(task);

    }

    /**
     * 在Activity中的onPause方法中调用
     * 
     * @param context
     *            上下文
     */
    public static void onPause(Context context) {
        if (context == null) {
            return;
        }

        String pageId = context.getClass().getSimpleName();
        LogUtil.printLog("UMS_UmsAgent_onPause", "onPause is begin! " + pageId);
        Runnable task = new OnPauseTask(context, pageId);
        handler.post(task);

    }

    /**
     * 异常收集
     * 
     * @param context
     *            上下文
     */
    @Deprecated
    public static void onError(Context context) {
        // This runs on the caller's thread, not the handler thread. It replaces the process-wide
        // default uncaught exception handler. A null context throws here, because
        // getApplicationContext() is called on it directly.
        MyCrashHandler crashHandler = MyCrashHandler.getInstance();
        crashHandler.init(context.getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * 异常收集
     * 
     * @param context
     *            上下文
     * @param log
     *            错误信息
     */
    @Deprecated
    public static void onError(Context context, String log) {
        // Unlike onResume, the context is not null-checked before the task is posted.
        Runnable task = new ErrorTask(context, log);
        handler.post(task);
    }
}
