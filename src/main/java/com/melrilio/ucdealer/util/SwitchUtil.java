package com.melrilio.ucdealer.util;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * Feature switches the app reads from the Umeng online configuration.
 */
public class SwitchUtil {

    /** Online config key that stops the analytics log collection (see UCDealerApplication). */
    private static final String KEY_STOP_COLLECT_AGENT = "onStopCollectAgent";
    /** Online config key of the yun-che switch. */
    private static final String KEY_TURN_ON_YUNCHE = "turnOnYunChe";

    /**
     * Whether the analytics log collection stays on: the same rule as UCDealerApplication applies
     * to the "onStopCollectAgent" value.
     */
    public static boolean isOpenLog(Context context) {
        return CommonUtil.checkDebugSwitch(
                OnlineConfigAgent.getInstance().getConfigParams(context, KEY_STOP_COLLECT_AGENT));
    }

    /**
     * Whether the yun-che switch is on ("1" or "true").
     */
    public static boolean isTurnOnYunChe(Context context) {
        String value = OnlineConfigAgent.getInstance().getConfigParams(context, KEY_TURN_ON_YUNCHE);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
