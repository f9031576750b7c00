/*
 * Relays Huawei push agent callbacks to UsedCarPushReceiver as explicit broadcasts: a new token
 * goes out with action 10002 under "clientid", and a message's bytes are decoded as UTF-8 and sent
 * with action GET_MSG_DATA under "message".
 */
package com.melrilio.ucdealer.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;

public class HWPushReceiver extends PushEventReceiver {

    /**
     * UsedCarPushReceiver switches on this value to pick its branch for these messages.
     */
    public static final int GET_MSG_DATA = 30002;

    @Override
    public void onToken(Context context, String token, Bundle extras) {

        Bundle bundle = new Bundle();
        bundle.putString("clientid", token);
        bundle.putInt("action", 10002);
        Intent intent = new Intent(context, UsedCarPushReceiver.class);
        intent.putExtras(bundle);
        sendReceiver(context, intent);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            Intent intent = new Intent(context, UsedCarPushReceiver.class);
            bundle.putInt("action", GET_MSG_DATA);
            bundle.putString("message", new String(msg, "UTF-8"));
            intent.putExtras(bundle);
            sendReceiver(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sendReceiver(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
