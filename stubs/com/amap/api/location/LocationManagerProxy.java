// Stand-in for AMap's location SDK (com.amap.api.location.LocationManagerProxy). There is no
// positioning here: a listener that asks for updates gets, on the main thread, the fix that a test
// or a run gave with setCurrentLocation, and nothing while there is none (no fix). A request with a
// positive minTime keeps getting each new fix that is set, until removeUpdates; one with minTime <= 0
// (a single fix) ends with its first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private static volatile AMapLocation sCurrentLocation;
    private static LocationManagerProxy sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Active requests: listener -> whether it wants more than one fix. */
    private final Map<AMapLocationListener, Boolean> mRequests = new LinkedHashMap<AMapLocationListener, Boolean>();

    /** The fix every request reports from now on (each active request gets it); null for none. */
    public static void setCurrentLocation(AMapLocation location) {
        sCurrentLocation = location;
        LocationManagerProxy proxy;
        synchronized (LocationManagerProxy.class) {
            proxy = sInstance;
        }
        if (proxy != null && location != null) {
            proxy.postReport();
        }
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManagerProxy();
        }
        return sInstance;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mRequests) {
            mRequests.put(listener, minTime > 0);
        }
        if (sCurrentLocation != null) {
            postReport();
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (mRequests) {
            mRequests.remove(listener);
        }
    }

    private void postReport() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation fix = sCurrentLocation;
                if (fix == null) {
                    return;
                }
                List<AMapLocationListener> listeners;
                synchronized (mRequests) {
                    listeners = new ArrayList<AMapLocationListener>(mRequests.keySet());
                }
                for (AMapLocationListener listener : listeners) {
                    Boolean continuous;
                    synchronized (mRequests) {
                        continuous = mRequests.get(listener);
                        if (Boolean.FALSE.equals(continuous)) {
                            mRequests.remove(listener);
                        }
                    }
                    if (continuous != null) {
                        listener.onLocationChanged(new AMapLocation(fix));
                    }
                }
            }
        });
    }
}
