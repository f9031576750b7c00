/*
 * Wraps crash and analytics reporting: with starts Crashlytics and Answers unless the channel id
 * is beta, and the later calls do nothing when reporting was never started.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;

import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class FabricUtil {

    //-------统计异常类型--------
    public static final String KEY_JSON_ERROR = "JsonError";
    public static final String KEY_NETWORK_ERROR = "NetworkError";

    public static void with(Context context) {
        if (context == null) {
            return;
        }
        if (isOpen(context)) {
            Fabric.with(context, new Answers(), new Crashlytics());
        }
    }

    /**
     * Needs both login beans; the identifier is the dealer id and the name joins user name, member
     * name and contact mobile with underscores.
     */
    public static void setCurrenUserInfo(Context context) {
        if (isOpen(context)
                && UserModel.getStaffLoginBean() != null
                && UserModel.getUserBean() != null) {

            Crashlytics.setUserIdentifier(UserModel.getDealerId() + "");
            Crashlytics.setUserName(UserModel.getUserBean().getUserName()
                    + "_" + UserModel.getStaffLoginBean().getMemberName()
                    + "_" + UserModel.getStaffLoginBean().getContactmobile());
        }
    }

    /**
     * The isInitialized check drops calls made before with, or on the beta channel.
     */
    public static void setString(String key, String value) {
        if (Fabric.isInitialized()) {
            Crashlytics.setString(key, value);
        }
    }

    public static void logException(Throwable t) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(t);
        }
    }

    public static boolean isOpen(Context context) {
        return !"beta".equals(PhoneInfoUtil.getChannelId(context));
    }

}
