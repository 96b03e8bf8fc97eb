package com.brilezo.activity.sma;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import com.brilezo.Hosted;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

/** The shop assistant's test helpers: the merchant (user 3) signed in, finding and clicking what shows. */
class Merchant {
    static void signIn(ApiServer server) {
        Hosted.signIn(server, "3");
    }

    /** The shown view under root whose text is the text (a row, a dialog's button), or null. */
    static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Clicks the row of a list (or of a pull-to-refresh list) that shows the text. */
    static void clickRow(View list, String text) {
        ListView listView = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        int position = listView.getPositionForView(withText(listView, text));
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, listView.getItemIdAtPosition(position));
    }

    /** Clicks the button of the dialog shown last. */
    static void clickInDialog(String button) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** Waits until the view shows the text, letting frames pass so that lists lay their rows out. */
    static void waitShown(final View root, final String text) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return Hosted.shows(root, text);
            }
        });
    }
}
