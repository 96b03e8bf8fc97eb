// Stand-in for the AMap search SDK (not served): one geocoding answer.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String city;
    private final String adcode;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String city, String adcode, LatLonPoint latLonPoint) {
        this.city = city;
        this.adcode = adcode;
        this.latLonPoint = latLonPoint;
    }

    public String getCity() {
        return city;
    }

    /**
     * Gives only the city here; the AMap SDK gives the full formatted address.
     */
    public String getFormatAddress() {
        return city;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
