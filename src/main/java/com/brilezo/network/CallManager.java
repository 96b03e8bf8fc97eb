/*
 * Tracks in-flight requests per Activity and shows one shared full-screen waiting dialog per
 * Activity while blocking requests run; both maps are keyed by the Activity's hashCode. CallProxy
 * joins through joinManage when it is enqueued and leaves through exitManage from its OkHttp
 * callbacks. Each tracked blocking exit decrements the dialog counter, and the dialog closes when
 * reduceOne reports zero. Pressing back cancels the dialog, and cancelByActivity then drops that
 * Activity's whole list and cancels every proxy in it.
 */
package com.brilezo.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求管理工具类
 */
public class CallManager {
    // [Integer:Activity.hashCode]
    private SparseArray<UICounter> counters; // 显示"请稍候"对话框控制
    private Map<Integer, List<CallProxy>> calls; // UI相关网络请求管理

    protected CallManager() {
        counters = new SparseArray<>();
        calls = new ConcurrentHashMap<>();
    }

    /**
     * 加入网络请求管理
     * @param callProxy 网络请求代理类
     * @param sync 是否停用界面
     * @param activity 进行这个网络请求的页面，为了支持多页面多请求，这里一定要传递值。
     * @param tip 显示在界面UI的提示语
     */
    public synchronized void joinManage(CallProxy callProxy, Boolean sync, Activity activity, String tip) {
        // manage call
        int key = activity.hashCode();
        if (calls.get(key) == null) {
            calls.put(key, new ArrayList<CallProxy>());
        }
        calls.get(key).add(callProxy);
        // manage UI
        if (sync) {
            // sync is a Boolean and is unboxed here, so passing null throws NullPointerException
            // after the proxy was already added to the list.
            blockUI(activity, tip);
        }
    }

    /**
     * 退出网络请求管理
     * @param callProxy 网络请求代理类
     * @param sync 是否停用页面
     * @param activity 网络请求所在页面
     */
    public synchronized void exitManage(CallProxy callProxy, boolean sync, Activity activity) {
        // manage call
        int key = activity.hashCode();
        boolean managed = false;
        if (calls.get(key) != null) {
            List<CallProxy> callProxyList = calls.get(key);
            // remove reports whether the proxy was tracked. A second exit for the same proxy, or
            // an exit after cancelByActivity dropped the list, leaves managed false.
            managed = callProxyList.remove(callProxy);
            if (callProxyList.size() == 0) {
                calls.remove(key);
            }
        }
        // manage UI
        if (sync && managed) {
            // Decrementing only for a tracked proxy gives one decrement per earlier blockUI, so
            // the dialog does not close while other blocking requests are still running.
            unblockUI(key);
        }
    }

    /**
     * 停用页面UI
     * @param activity 网络请求所在页面
     * @param tip 显示提示语
     */
    public synchronized void blockUI(final Activity activity, String tip) {
        Integer hashCode = activity.hashCode();
        if (counters.get(hashCode) != null) {
            // A second blocking request on the same Activity reuses the open dialog and only bumps
            // its counter.
            counters.get(hashCode).plusOne();
        } else {
            final Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
            dialog.setCanceledOnTouchOutside(false);
            // Touches outside the dialog are ignored, but the back key cancels it, which fires the
            // listener below.
            dialog.setCancelable(true);
            // 在网络请求处理中，点击返回键，取消请求
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelByActivity(activity);
                }
            });
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_processing, null);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Content fills the screen below the status bar; for example, 1080x1920 with a
            // 63-pixel bar gives 1080x1857.
            dialog.setContentView(view, new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels- getStatusBarHeight(activity)));

            dialog.show(); // close by Http response
            ImageView animImageView = (ImageView) view.findViewById(R.id.dialog_processing_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
            animationDrawable.start();
            TextView tipTextView = (TextView) view.findViewById(R.id.dialog_processing_tip);
            tipTextView.setText(tip);
            counters.put(hashCode, new UICounter(dialog));
        }
    }

    public int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimension is absent, which leaves the height
        // at 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 启用页面UI
     * @param key Activity.hashCode
     */
    public synchronized void unblockUI(int key) {
        UICounter counter = counters.get(key);
        // An unknown key is ignored; the dialog is dismissed and its counter removed only when
        // reduceOne reports zero.
        if (counter != null && counter.reduceOne() == 0) {
            counter.getDialog().dismiss();
            counters.remove(key);
        }
    }

    protected void cancelByActivity(Activity activity) {
        List<CallProxy> callProxyList;
        // The map entry and the dialog are cleared under the lock, and the proxies are cancelled
        // after it is released. Each cancelled proxy later calls exitManage, which finds no list
        // and so leaves counters alone.
        synchronized (this) {
            callProxyList = calls.remove(activity.hashCode());
            // The dialog is closed only when this Activity had tracked requests; otherwise counter
            // is null and nothing is dismissed.
            UICounter counter = callProxyList != null ? counters.get(activity.hashCode()) : null;
            if (counter != null) {
                // UI要加计数器
                counter.getDialog().dismiss();
                counters.remove(activity.hashCode());
            }
        }
        if (callProxyList != null) {
            for (CallProxy callProxy : callProxyList) {
                callProxy.cancel();
            }
        }
    }
}
