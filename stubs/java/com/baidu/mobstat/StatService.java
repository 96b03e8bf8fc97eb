// Stand-in for Baidu mobile statistics (not served): page visits are accepted and not sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
