// Stand-in for the AMap location SDK (not served): the listener of both API generations (the old one also hears the platform callbacks).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);

    // The old generation's listener also had the platform location callbacks; only it overrides them.
    default void onLocationChanged(Location location) {
    }

    default void onStatusChanged(String provider, int status, Bundle extras) {
    }

    default void onProviderEnabled(String provider) {
    }

    default void onProviderDisabled(String provider) {
    }
}
