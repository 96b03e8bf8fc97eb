// Stand-in for the AMap location SDK (not served): the fix it reports, the place named by the brilezo.location.* settings.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private final String city;
    private final String cityCode;

    /** The configured place: system properties brilezo.location.city, .citycode, .lat, .lng. */
    AMapLocation() {
        super("lbs");
        city = System.getProperty("brilezo.location.city", "深圳市");
        cityCode = System.getProperty("brilezo.location.citycode", "0755");
        setLatitude(Double.parseDouble(System.getProperty("brilezo.location.lat", "22.543")));
        setLongitude(Double.parseDouble(System.getProperty("brilezo.location.lng", "114.058")));
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getLocationDetail() {
        return "";
    }

    /** Old API: the error of this fix. */
    public AMapLocException getAMapException() {
        return new AMapLocException(getErrorCode());
    }
}
