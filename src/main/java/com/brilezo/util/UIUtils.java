/*
 * Reports whether the device runs API level 23 (Marshmallow) or newer.
 */
package com.brilezo.util;

import android.os.Build;

public class UIUtils {

    // Android 6.0 起需要运行时申请权限
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
