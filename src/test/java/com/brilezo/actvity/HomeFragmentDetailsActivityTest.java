/*
 * Opens the campaign detail screen for id "1" against a server started before each test, with no
 * user signed in. It waits for the taking-part parlors to load into the pull-to-refresh list and
 * checks the title. It then taps a parlor row and checks the details intent, and finally taps the
 * last header row and checks that nothing starts.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentDetailsActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A home banner's campaign (link "activity"): its title, and the parlors taking part, each opening the parlor; the web content above them opens nothing. */
    @Test
    public void campaignWithItsParlors() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentDetailsActivity.class).putExtra("id", "1").putExtra("url", "1");
        HomeFragmentDetailsActivity screen = Robolectric.buildActivity(HomeFragmentDetailsActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.homelist_deails_middle_id)).getRefreshableView();
        waitShown(list, "水漾美容会所");
        assertEquals("冬季补水节", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        // row returns the child that shows the name, and adding the first visible position gives
        // its ListView position, which also counts the header rows above the parlors.
        int position = list.indexOfChild(row(list, "丽人坊美容院")) + list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
        // The details screen gets the parlor id and its name, the same two extras the details test
        // passes by hand.
        assertEquals("丽人坊美容院", started.getStringExtra("parlorName"));

        // The web content above the parlors is a header row too: a tap on it opens nothing.
        int content = list.getHeaderViewsCount() - 1;
        // getHeaderViewsCount() - 1 is the last header's position; with two headers, for example,
        // that is position 1. Its child index equals its position only while the list is at the
        // top.
        list.performItemClick(list.getChildAt(content), content, 0);
        // getNextStartedActivity already handed back, and removed, the parlor intent, so null here
        // means the header tap started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
