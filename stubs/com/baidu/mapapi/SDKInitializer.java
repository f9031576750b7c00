// Stand-in for Baidu's map SDK initializer (com.baidu.mapapi.SDKInitializer): records that the map
// SDK (here only the geocoder stand-in) was initialized with the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
