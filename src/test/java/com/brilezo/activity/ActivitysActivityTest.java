/*
 * Checks the campaign screen against the in-process server. The running list fills for the set
 * location city, and tapping the second title switches to the coming list. Clicking a row then
 * starts the detail screen with that campaign's id and type. Each test gets a fresh server, which
 * is stopped afterwards.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.City;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitysActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // The lists are for this city, so it is set before the activity starts loading; a campaign
        // of another city must not appear in them.
        AppContext.setLocationCity(new City("0755", "深圳市"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The city's running campaigns, then (its title tapped) those to come; a row opens its campaign. */
    @Test
    public void listsRunningAndComingCampaigns() throws Exception {
        final ActivitysActivity activity = Robolectric.buildActivity(ActivitysActivity.class).setup().get();
        final ListView doing = ((PullToRefreshListView) activity.findViewById(R.id.activity_activitys_lv_doing)).getRefreshableView();
        final ListView going = ((PullToRefreshListView) activity.findViewById(R.id.activity_activitys_lv_going)).getRefreshableView();
        // Rows come back through other threads, so the looper is run until the first running
        // campaign is shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(doing, "冬季补水节");
            }
        });
        assertFalse("to come", shows(doing, "新春美丽沙龙"));
        assertFalse("another city", shows(doing, "海滨护肤课堂"));
        ((ViewGroup) activity.findViewById(R.id.activity_activitys_title_groupView_id)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the pages slide in 200 ms
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(going, "新春美丽沙龙");
            }
        });
        assertFalse(shows(going, "冬季补水节"));
        // The child just after the list's header views is the first coming campaign, and clicking
        // it must start that campaign's detail screen.
        going.performItemClick(going.getChildAt(going.getHeaderViewsCount()), 1, 0);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitysDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the campaign id as a string, and type 2, which is what a row of the
        // coming list is expected to send.
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals(2, detail.getIntExtra("type", 0));
    }
}
