// Stand-in for the AMap search SDK (not served): a reverse-geocoding answer (the stand-in never gives one).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
