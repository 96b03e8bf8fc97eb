package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.zhu.model.QueryForm;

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

    /** Taps the row at a position of a list (its header rows included). */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }
}
