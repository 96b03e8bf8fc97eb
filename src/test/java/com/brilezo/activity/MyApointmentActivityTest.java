/*
 * Robolectric test that a booking flows into "my appointments", run against a local ApiServer with
 * user "1" signed in. The test books shop "1" on ReservationActivity and waits for the success
 * toast. It then opens MyApointmentActivity through the third grid entry of the "my" tab and
 * checks that the list holds the booked shop and not another. A row click must start
 * VicinityDetailActivity with the shop id as a string extra.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyApointmentActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A shop booked on the booking screen shows in "my appointments"; its row opens the shop. */
    @Test
    public void aBookedShopShowsAndOpens() throws Exception {
        // Shop id and type are passed as strings, which is the form the final check expects for
        // the id as well.
        ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class,
                new Intent().putExtra("id", "1").putExtra("type", "1")).setup().get();
        ((EditText) booking.findViewById(R.id.reservation_people_id)).setText("王小美");
        booking.findViewById(R.id.reservation_submit_id).performClick();
        // The booking is asynchronous, so the test waits for its success toast before opening the
        // list.
        MyTab.waitForToast("预约成功！");

        MyApointmentActivity mine = Robolectric.buildActivity(MyApointmentActivity.class, MyTab.entry(2)).setup().get();
        PullToRefreshListView list = mine.findViewById(R.id.activity_mmy_apointment_pull_refresh);
        MyTab.waitForShown(list, "丽人坊美容院");
        // A shop that was not booked must not appear.
        assertFalse(shows(list, "水漾美容会所"));
        list.getRefreshableView().performItemClick(null, 1, 1);
        Intent shop = shadowOf(mine).getNextStartedActivity();
        assertEquals(VicinityDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("id"));
    }
}
