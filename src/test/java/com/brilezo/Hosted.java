package com.brilezo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.model.UserInfo;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

/** Test helpers: the backend's stand-in in-process, and waiting on the main looper for answers from it. */
public class Hosted {
    public static ApiServer startServer() throws Exception {
        return ApiServer.startDefault();
    }

    /** Signs a user of the server's data in, as the login screens leave the app: AppContext's user with its user_token,
     *  and a token pair (without one, the first request fetches one and drops the user). */
    public static UserInfo signIn(ApiServer server, String userId) {
        UserInfo user = null;
        for (Object o : server.table("users"))
            if (userId.equals(((JSONObject) o).getString("user_id"))) user = ((JSONObject) o).toJavaObject(UserInfo.class);
        user.setUser_token(server.signIn(userId));
        user.setIs_login(true);
        AppContext.setUserInfo(user);
        AppContext.setToken(server.newToken().toJavaObject(com.brilezo.model.Token.class));
        return user;
    }

    /** Runs the main looper until the condition holds (answers come from real threads), or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Whether a shown TextView under the view holds the text. */
    public static boolean shows(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Screens opened from here on are in touch mode, as a finger leaves them: pull can then scroll a list to its
     *  pull-to-refresh header and footer (out of touch mode a list scrolls only to rows that can be selected). */
    public static void byTouch() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** A finger's pull on a pull-to-refresh view: down from its top (a refresh), or up from its end (the next page). */
    public static void pull(PullToRefreshBase<?> view, boolean down) {
        View inner = view.getRefreshableView();
        if (inner instanceof ListView) ((ListView) inner).setSelection(down ? 0 : ((ListView) inner).getCount() - 1);
        else inner.scrollTo(0, down ? 0 : Integer.MAX_VALUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float from = down ? 10 : 410, to = down ? 410 : 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** The server refuses the next call of a method (or of a route, a name starting with "/") with an error status, then
     *  answers it as before. */
    public static void refuseNext(ApiServer server, String name) {
        answerNext(server, name, null);
    }

    /** The route's next call is answered by an error page instead of its JSON (as a failing gateway would), then as before. */
    public static void failNext(ApiServer server, String route) {
        answerNext(server, route, new ApiServer.Page("<html><body>502 Bad Gateway</body></html>"));
    }

    private static void answerNext(ApiServer server, final String name, final ApiServer.Page page) {
        final java.util.Map<String, ApiServer.Method> table = name.startsWith("/") ? server.routes : server.methods;
        final ApiServer.Method real = table.get(name);
        table.put(name, new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call call) {
                table.put(name, real);
                if (page == null) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "服务器忙");
                return page;
            }
        });
    }

    /** Pulls the list up (again while a load is still running) until it has more rows; how many it gained. */
    public static int pullUp(final PullToRefreshListView list) throws Exception {
        final int before = list.getRefreshableView().getCount();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getRefreshableView().getCount() > before) return true;
                pull(list, false);
                return false;
            }
        });
        return list.getRefreshableView().getCount() - before;
    }
}
