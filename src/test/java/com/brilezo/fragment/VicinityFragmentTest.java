/*
 * Checks tab 1 of MainActivity, the nearby-parlors screen with a verified list and a whole list,
 * both pull-to-refresh lists, against an API server started per test. Setup builds the activity,
 * switches to tab 1 and drains the main looper, so every test starts on that tab. The lists load
 * asynchronously, so the helpers read a list's adapter as a space-separated id string and poll
 * until it matches the expected order. Row clicks, the city pick on the home tab and the category
 * screen are followed through recorded intents, with results handed back by hand.
 */
package com.brilezo.fragment;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.MainActivity;
import com.brilezo.activity.VicinityDetailActivity;
import com.brilezo.activity.VicinitySortActivity;
import com.quatalix.component.TagCloud.TagCloud;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VicinityFragmentTest {
    private ApiServer server;
    /**
     * Kept so a test can pause, stop, restart and resume the activity around an activity result.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        server.stop();
    }

    private ListView list(int id) {
        // The pull-to-refresh widget wraps a plain ListView; the adapter and the header count
        // belong to that inner view.
        return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
    }

    private String ids(int id) {
        // Read fresh on each call, so polling sees the adapter as it is after each load.
        ListAdapter a = list(id).getAdapter();
        StringBuilder sb = new StringBuilder();
        // Only String items are collected, so items of other types are skipped; items "1", "3",
        // "2" give "1 3 2".
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof String) sb.append(a.getItem(i)).append(' ');
        // trim drops the trailing space; an empty adapter gives "".
        return sb.toString().trim();
    }

    private void waitForIds(final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comparison is exact, so order counts: "1 2" does not match "2 1".
                return ids(id).equals(expected);
            }
        });
    }

    /** Tab 1: the located city's verified parlors, then all of them, nearest first, with their distance from the fix. */
    @Test
    public void listsTheCitysParlorsNearestFirst() throws Exception {
        // Waiting on both lists in turn: the verified list first holds 1 then 2, and the whole
        // list has parlor 3 between them in nearest-first order.
        waitForIds(R.id.vicinity_verified_list_id, "1 2");
        waitForIds(R.id.vicinity_whole_list_id, "1 3 2");
        View verified = list(R.id.vicinity_verified_list_id);
        assertTrue(shows(verified, "丽人坊美容院"));
        assertTrue(shows(verified, "303m"));
        assertTrue(shows(verified, "地址: 深圳市南山区科技园路88号"));
        assertTrue(shows(verified, "10.8km"));
        assertFalse("not verified", shows(verified, "悦颜SPA"));
        assertTrue(shows(list(R.id.vicinity_whole_list_id), "6.2km"));
        assertEquals("the city's banner", View.VISIBLE, main.findViewById(R.id.vicinity_banner).getVisibility());
        // a row opens the parlor
        list(R.id.vicinity_verified_list_id).performItemClick(null, 1 + list(R.id.vicinity_verified_list_id).getHeaderViewsCount(), 0);
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VicinityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("水漾美容会所", detail.getStringExtra("parlorName"));
    }

    /** A city picked on the home tab other than the located one: tab 1 lists its parlors without distances. */
    @Test
    public void anotherPickedCityListsWithoutDistances() throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.home_head_city_id).performClick();
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        // The activity is paused and stopped before the result arrives, as it would be while the
        // city screen covered it.
        controller.pause().stop();
        // The picked city is delivered as the result for the recorded pick intent; restart and
        // resume then let the home tab apply it.
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityCode", "0411").putExtra("cityName", "大连市"));
        controller.restart().resume();
        tabs.getChildAt(1).performClick();
        // The picked city's only parlor, id 4, must appear in both lists.
        waitForIds(R.id.vicinity_whole_list_id, "4");
        waitForIds(R.id.vicinity_verified_list_id, "4");
        View whole = list(R.id.vicinity_whole_list_id);
        assertTrue(shows(whole, "海韵美容院"));
        assertFalse(shows(whole, "丽人坊美容院"));
        // findViewById on the list returns the first row's distance view; GONE means no distance
        // is drawn for a city other than the located one.
        assertEquals(View.GONE, whole.findViewById(R.id.vicinity_itme_distance_id).getVisibility());
        assertEquals("no banner there", View.GONE, main.findViewById(R.id.vicinity_banner).getVisibility());
    }

    /** Tags picked in the category screen filter the visible tab; the clear button brings all back. */
    @Test
    public void tagsFilterTheListUntilCleared() throws Exception {
        waitForIds(R.id.vicinity_verified_list_id, "1 2");
        // The image opens VicinitySortActivity, built by hand from the recorded intent since
        // nothing launches.
        main.findViewById(R.id.vicinity_img_id).performClick();
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        final VicinitySortActivity sort = Robolectric.buildActivity(VicinitySortActivity.class, pick).setup().get();
        final View tags = sort.findViewById(R.id.vicinity_tag_list);
        // Tags load from the server, so the test waits until both expected tags are shown before
        // searching the cloud.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(tags, "护肤") && shows(tags, "补水");
            }
        });
        // The cast holds only if the view with that exact text is the tag view itself.
        TagCloud.TagView tag = (TagCloud.TagView) find(tags, "补水");
        tag.performClick();
        assertTrue(tag.isChecked());
        // The title bar's right button must finish the sort screen, leaving the chosen tag in its
        // result intent.
        sort.findViewById(R.id.title_bar_right).performClick();
        assertTrue(sort.isFinishing());
        // The sort screen's result intent is handed to the main activity as the framework would on
        // return.
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(sort).getResultIntent());
        // Only parlor 1 carries the chosen tag, so the verified list shrinks from "1 2" to "1".
        waitForIds(R.id.vicinity_verified_list_id, "1");
        assertEquals("补水", ((TextView) main.findViewById(R.id.vicinity_search_id)).getText().toString());
        View clear = main.findViewById(R.id.imageButton);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing must reload the unfiltered list and hide the clear button again.
        clear.performClick();
        waitForIds(R.id.vicinity_verified_list_id, "1 2");
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** The TextView under the view with exactly the text. */
    public static View find(View v, String text) {
        // Searches depth-first, a view before its children and children in index order, so the
        // first match in that order wins; null when nothing under v has that text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
