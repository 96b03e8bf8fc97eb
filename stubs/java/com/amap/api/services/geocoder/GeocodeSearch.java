// Stand-in for the AMap search SDK (not served): every name geocodes to the configured point (brilezo.location.lat/.lng), code 1000, on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers with one address: the query's name as its city, at the configured point. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        LatLonPoint point = new LatLonPoint(
                Double.parseDouble(System.getProperty("brilezo.location.lat", "22.543")),
                Double.parseDouble(System.getProperty("brilezo.location.lng", "114.058")));
        final GeocodeResult result = new GeocodeResult(query, Collections.singletonList(
                new GeocodeAddress(query.getLocationName(), query.getCity(), point)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(result, 1000);
            }
        });
    }
}
