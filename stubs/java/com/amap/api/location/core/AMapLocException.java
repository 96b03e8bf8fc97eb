// Stand-in for the AMap location SDK (not served): the old API's error holder; the stand-in's fixes have code 0.
package com.amap.api.location.core;

public class AMapLocException {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
