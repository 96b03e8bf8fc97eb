/*
 * Tracks live activities on a static stack behind a single eagerly created instance. Activities
 * are pushed as they are created. finishActivity removes them and finishes them.
 * getCurrentActivity searches from the top for a legacy fragment.BaseActivity, so an activity that
 * is not a BaseActivity can sit above the one it returns.
 */
package com.brilezo;

import android.app.Activity;

import com.brilezo.fragment.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：两代BaseActivity在onCreate时入栈，onDestroy时出栈
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 最上面的一个fragment.BaseActivity（HtmlUitls把请求挂在它上面），没有时为null
     */
    public BaseActivity getCurrentActivity() {
        // Scans from the top down. The newer activity.BaseActivity extends fragment.BaseActivity,
        // so it matches too.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i) instanceof BaseActivity) {
                return (BaseActivity) activityStack.get(i);
            }
        }
        return null;
    }

    /**
     * 出栈并结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips finish() for an activity that is already finishing, but still removes it from
            // the stack.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中该类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes entries from activityStack while the loop
        // runs. Only the exact class matches; subclasses are left alone.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
