/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag, so all app
 * logs can be filtered together.
 */
package com.brilezo.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "brilezo";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
