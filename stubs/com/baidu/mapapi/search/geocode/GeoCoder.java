// Stand-in for Baidu map's geocoder (com.baidu.mapapi.search.geocode.GeoCoder). There is no place
// database: a reverse geocode answers from the coordinates it was given, its address being those
// coordinates written out ("lat, lng"); a missing or impossible coordinate (outside -90..90 /
// -180..180, NaN) is RESULT_NOT_FOUND. The answer comes on the main thread, to the listener set at
// that time, like the SDK's asynchronous search.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Releases the searcher: an answer still on its way reaches no listener. */
    public void destroy() {
        mListener = null;
    }

    /** Starts the search; false when the option holds no location. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng ll = option == null ? null : option.location;
        if (ll == null) {
            return false;
        }
        final ReverseGeoCodeResult result;
        if (Double.isNaN(ll.latitude) || Double.isNaN(ll.longitude)
                || Math.abs(ll.latitude) > 90 || Math.abs(ll.longitude) > 180) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, ll, null);
        } else {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, ll,
                    String.format(Locale.US, "%.6f, %.6f", ll.latitude, ll.longitude));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
