// Stand-in for Xiaomi's push SDK client (com.xiaomi.mipush.sdk.MiPushClient). There is no push
// server: setAlias keeps the alias locally, and a caller (a test, a run) hands a registration result
// or a pass-through message to deliverRegisterResult / deliverPassThroughMessage, which the stand-in
// broadcasts within the app's package (action "com.xiaomi.mipush.RECEIVE_MESSAGE") to the app's
// PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    private static final String TAG = "MiPushClient";
    private static final String PREFS = "mipush_client";
    private static final String KEY_ALIASES = "aliases";

    /** Keeps the alias the app registers under (category unused here: there is no server to route by it). */
    public static void setAlias(Context context, String alias, String category) {
        if (alias == null || alias.length() == 0) {
            return;
        }
        Set<String> aliases = new HashSet<String>(getAllAlias(context));
        aliases.add(alias);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_ALIASES, aliases).commit();
        Log.d(TAG, "alias set: " + alias);
    }

    public static Set<String> getAllAlias(Context context) {
        Set<String> stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_ALIASES, null);
        return stored == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(stored);
    }

    /** Hands the app the result of its registration: regId on success (resultCode 0). */
    public static void deliverRegisterResult(Context context, String regId, long resultCode, String reason) {
        MiPushCommandMessage message = new MiPushCommandMessage(PushMessageReceiver.KIND_REGISTER,
                regId == null ? null : Collections.singletonList(regId), resultCode, reason);
        deliver(context, PushMessageReceiver.KIND_REGISTER, message.toBundle());
    }

    /** Hands the app a pass-through message. */
    public static void deliverPassThroughMessage(Context context, MiPushMessage message) {
        message.setPassThrough(true);
        deliver(context, PushMessageReceiver.KIND_MESSAGE, message.toBundle());
    }

    private static void deliver(Context context, String kind, Bundle data) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
