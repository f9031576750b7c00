package com.calbedor.ahkit.network;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The screen a request belongs to: when that screen (an Activity) is finishing or gone by the time
 * the answer comes, the answer is not delivered.
 */
public class HttpContextWrapper extends ContextWrapper {

    public HttpContextWrapper(Context base) {
        super(base);
    }

    /** False once the wrapped Activity is finishing or destroyed; other contexts stay alive. */
    public boolean isAlive() {
        Context base = getBaseContext();
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return base != null;
    }
}
