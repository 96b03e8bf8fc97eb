// Working replacement for xUtils 2 (not served): the failure HttpUtils hands to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg, Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 when no response came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
