/*
 * Opens the services screen for parlor "1" against an API server started before the test and
 * stopped after it. It waits for the parlor's services to load and checks the price format. It
 * also checks that a service of another parlor does not appear. Tapping a row must start the
 * service detail screen with that service's id.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServingActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A parlor's services; a row opens the service. */
    @Test
    public void listsTheParlorsServices() throws Exception {
        ServingActivity serving = Robolectric.buildActivity(ServingActivity.class, new Intent().putExtra("id", "1")).setup().get();
        // The pull-to-refresh view wraps a plain ListView, and the test reads and clicks that
        // inner list.
        final ListView list = ((PullToRefreshListView) serving.findViewById(R.id.servingList_id)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both names must be present, so the wait ends only once the whole list has
                // loaded.
                return shows(list, "深层补水护理") && shows(list, "美白焕肤疗程");
            }
        });
        assertTrue(shows(list, "¥298/次"));
        assertFalse("another parlor's", shows(list, "祛痘调理"));
        // Header views come first in the list's positions, so getHeaderViewsCount() + 1 is the
        // second data row, which this test expects to be service "2".
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent open = Shadows.shadowOf(serving).getNextStartedActivity();
        assertEquals(ServingDetailActivity.class.getName(), open.getComponent().getClassName());
        // The service id travels as a String extra, not as a number.
        assertEquals("2", open.getStringExtra("id"));
    }
}
