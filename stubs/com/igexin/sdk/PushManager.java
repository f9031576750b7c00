// Stand-in for Getui's push SDK (com.igexin.sdk.PushManager). There is no push server: a caller
// (a test, a run) hands the client id or a message to deliverClientId / deliverMessage, and the
// stand-in delivers it to the app's receivers the way the SDK does: a broadcast, within the app's
// package, with the action "com.igexin.sdk.action." + the app id that the manifest names in the
// <meta-data android:name="PUSH_APPID">, carrying the int extra "action" (10001 a message with
// "payload", "taskid", "messageid"; 10002 a client id with "clientid").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    private static final String TAG = "PushManager";
    public static final int ACTION_GET_MSG_DATA = 10001;
    public static final int ACTION_GET_CLIENTID = 10002;

    private static final PushManager sInstance = new PushManager();

    private Context mContext;
    private final List<String> mFeedback = new ArrayList<String>();

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.d(TAG, "initialized for " + mContext.getPackageName());
    }

    /** Records that the app handled a message (taskid, messageid, actionid); false when either id is missing. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        synchronized (mFeedback) {
            mFeedback.add(taskId + "/" + messageId + "/" + actionId);
        }
        Log.d(TAG, "feedback " + taskId + "/" + messageId + " action " + actionId);
        return true;
    }

    /** The feedback recorded so far, "taskid/messageid/actionid" each. */
    public List<String> getFeedback() {
        synchronized (mFeedback) {
            return Collections.unmodifiableList(new ArrayList<String>(mFeedback));
        }
    }

    /** Hands the app its client id, as the SDK does after registering. */
    public boolean deliverClientId(Context context, String clientId) {
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_GET_CLIENTID);
        extras.putString("clientid", clientId);
        return deliver(context, extras);
    }

    /** Hands the app a pushed message. */
    public boolean deliverMessage(Context context, byte[] payload, String taskId, String messageId) {
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_GET_MSG_DATA);
        extras.putByteArray("payload", payload);
        extras.putString("taskid", taskId);
        extras.putString("messageid", messageId);
        return deliver(context, extras);
    }

    private boolean deliver(Context context, Bundle extras) {
        if (mContext == null) {
            Log.w(TAG, "not initialized: nothing delivered");
            return false;
        }
        String appId = appId(context);
        if (appId == null) {
            Log.w(TAG, "the manifest names no PUSH_APPID: nothing delivered");
            return false;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
        return true;
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("PUSH_APPID");
            return id == null ? null : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
