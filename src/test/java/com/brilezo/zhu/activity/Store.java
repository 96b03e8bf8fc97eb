package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.zhu.model.QueryForm;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ApiServer;

/** The store manager's tests: a screen started with the extras its starter passes, and waiting for what it shows. */
class Store {
    /** The screen for branch 1 (丽人坊美容院(福田店)), with more extras in pairs of name, value. */
    static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("branchId", "1");
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof QueryForm) intent.putExtra((String) extras[i], (QueryForm) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void waitShows(final View v, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(v, text);
            }
        });
    }

    /** Adds n copies of a table's first row (of branch 1), the field of copy i ending in i, so that its rows fill more than a page. */
    static void addRows(ApiServer server, String table, String field, int n) {
        JSONObject first = server.table(table).getJSONObject(0);
        for (int i = 1; i <= n; i++)
            server.table(table).add(((JSONObject) first.clone()).fluentPut(field, first.getString(field) + i));
    }

    /** The route's next call is answered by an error page instead of its JSON (as a failing gateway would), then as before. */
    static void failNext(final ApiServer server, final String route) {
        final ApiServer.Method real = server.routes.get(route);
        server.routes.put(route, new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call call) {
                server.routes.put(route, real);
                return new ApiServer.Page("<html><body>502 Bad Gateway</body></html>");
            }
        });
    }

    /** Pulls the list up (again while a load is still running) until it has more rows; how many it gained. */
    static int pullUp(final PullToRefreshListView list) throws Exception {
        final int before = list.getRefreshableView().getCount();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getRefreshableView().getCount() > before) return true;
                Hosted.pull(list, false);
                return false;
            }
        });
        return list.getRefreshableView().getCount() - before;
    }

    /** Taps the row at a position of a list (its header rows included). */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }
}
