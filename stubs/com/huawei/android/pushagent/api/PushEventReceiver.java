// Stand-in for Huawei push's receiver base (com.huawei.android.pushagent.api.PushEventReceiver).
// There is no push server: a caller (a test, a run) hands a token or a message to deliverToken /
// deliverMessage, which broadcast it within the app's package (actions
// "com.huawei.android.push.intent.REGISTRATION" and "com.huawei.android.push.intent.RECEIVE");
// onReceive hands it to onToken / onPushMsg.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushEventReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    private static final String EXTRA_TOKEN = "device_token";
    private static final String EXTRA_MSG = "msg_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String token = extras.getString(EXTRA_TOKEN);
            extras.remove(EXTRA_TOKEN);
            onToken(context, token, extras);
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            byte[] msg = extras.getByteArray(EXTRA_MSG);
            extras.remove(EXTRA_MSG);
            if (msg != null) {
                onPushMsg(context, msg, extras);
            }
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

    public static void deliverToken(Context context, String token) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    public static void deliverMessage(Context context, byte[] msg, Bundle extras) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_MSG, msg);
        context.sendBroadcast(intent);
    }
}
