// Stand-in for Baidu's location SDK (com.baidu.location.LocationClient). There is no positioning
// here: a client, once started, reports on the main thread the fix that a test or a run gave with
// setCurrentLocation, or else a result without a fix (no coordinates, no address). With a scan span
// of 1000 ms or more it stays on and reports each new fix that is set, until stopped; otherwise it
// reports once per start. Results carry the address only when the option asks for it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation sCurrentLocation;
    private static final List<LocationClient> sStarted = new ArrayList<LocationClient>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            if (mOption.scanSpan < 1000) {
                stop();
            }
            BDLocation fix = sCurrentLocation;
            BDLocation result = fix == null ? new BDLocation() : fix.copy(mOption.needAddress);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(result);
            }
        }
    };

    /** The fix every client reports from now on (each started client gets it); null for none. */
    public static void setCurrentLocation(BDLocation location) {
        sCurrentLocation = location;
        List<LocationClient> started;
        synchronized (sStarted) {
            started = new ArrayList<LocationClient>(sStarted);
        }
        if (location != null) {
            for (LocationClient client : started) {
                client.mHandler.post(client.mReport);
            }
        }
    }

    public LocationClient(Context context) {
        // No positioning service to bind: the client needs nothing from the context.
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        synchronized (sStarted) {
            sStarted.add(this);
        }
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        synchronized (sStarted) {
            sStarted.remove(this);
        }
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }
}
