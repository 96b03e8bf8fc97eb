/*
 * Static helpers for activities: hide or show the soft keyboard, read the screen size, convert dp
 * to px, and filter rapid repeat clicks through one shared timestamp.
 */
package com.brilezo.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 通用工具: 软键盘、屏幕尺寸、防重复点击
 */
public class CommonUtils {

    /**
     * Shared by every caller, so a tap on one button can make a tap on another button within the
     * window count as fast.
     */
    private static long lastClickTime;

    /**
     * 两次点击间隔不到 800 毫秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        // uptimeMillis does not follow wall-clock changes. Example: clicks at 1000 and 1500 give a
        // gap of 500, which is under 800, so the call returns true; the stamp updates on every
        // call, even a rejected one.
        long time = SystemClock.uptimeMillis();
        boolean fast = time - lastClickTime < 800;
        lastClickTime = time;
        return fast;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token, so the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 界面显示后再弹出软键盘
     */
    public static void showSoftInputDelayed(final Activity activity, final EditText editText) {
        // Posted on the EditText's handler, so the focus request and the keyboard call run on the
        // UI thread after 300 ms.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return ImgUitl.dip2px(context, dpValue);
    }
}
