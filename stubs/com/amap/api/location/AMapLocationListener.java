// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationListener): a platform
// LocationListener that also gets AMap's own fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
