// Stand-in for Xiaomi push's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver). It gets the
// broadcasts that MiPushClient sends (action "com.xiaomi.mipush.RECEIVE_MESSAGE") and hands each to
// the callback for its kind: a pass-through message or a registration result.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_DATA = "mipush_data";
    static final String KIND_MESSAGE = "message";
    static final String KIND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Bundle data = intent.getBundleExtra(EXTRA_DATA);
        if (data == null) {
            return;
        }
        if (KIND_MESSAGE.equals(kind)) {
            onReceivePassThroughMessage(context, MiPushMessage.fromBundle(data));
        } else if (KIND_REGISTER.equals(kind)) {
            onReceiveRegisterResult(context, MiPushCommandMessage.fromBundle(data));
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
