// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): keeps what it is handed (user,
// keys, logged exceptions) in memory and in the log, where a crash report would send it.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final int MAX_EXCEPTIONS = 50;

    private static final Map<String, String> sKeys = new LinkedHashMap<String, String>();
    private static final List<Throwable> sExceptions = new ArrayList<Throwable>();

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    public static void setUserIdentifier(String identifier) {
        setString("user_identifier", identifier);
    }

    public static void setUserName(String name) {
        setString("user_name", name);
    }

    public static void setString(String key, String value) {
        synchronized (sKeys) {
            sKeys.put(key, value);
        }
        Log.i(TAG, key + " = " + value);
    }

    /**
     * Nothing is uploaded, unlike Crashlytics, which sends logged non-fatals with its reports.
     */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        synchronized (sExceptions) {
            sExceptions.add(throwable);
            if (sExceptions.size() > MAX_EXCEPTIONS) {
                sExceptions.remove(0);
            }
        }
        Log.e(TAG, "non-fatal", throwable);
    }

    /**
     * Crashlytics has no such getter; this gives a snapshot of the keys set.
     */
    public static Map<String, String> getKeys() {
        synchronized (sKeys) {
            return Collections.unmodifiableMap(new LinkedHashMap<String, String>(sKeys));
        }
    }

    public static List<Throwable> getLoggedExceptions() {
        synchronized (sExceptions) {
            return Collections.unmodifiableList(new ArrayList<Throwable>(sExceptions));
        }
    }
}
