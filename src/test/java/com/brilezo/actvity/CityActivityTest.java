/*
 * Checks the city switch from the home screen with no user signed in. The home loads for its
 * current city code and opens the city list with that code. A row is chosen there, and the chosen
 * code goes back to the home as an activity result, after which the home must list another city's
 * parlors. Before each test the "Guide" flag is stored as true; after each test the server is
 * stopped and freshProcess runs a second time.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.util.SharedPrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldScreens.freshProcess();
        SharedPrefUtil.addGuide(RuntimeEnvironment.getApplication(), "Guide", true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        OldScreens.freshProcess();
    }

    /** The home's city label opens the open cities; choosing one reloads the home for it. */
    @Test
    public void choosingAnotherCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View center = main.findViewById(R.id.center_layout);
        waitShown(center, "水漾美容会所");
        main.findViewById(R.id.home_head_city_id).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The home passes its current code; "0755" is the starting one, which fits the "深圳市" label
        // the city screen shows next.
        assertEquals("0755", started.getStringExtra("cityCode"));

        CityActivity city = Robolectric.buildActivity(CityActivity.class, started).setup().get();
        assertEquals("深圳市", ((TextView) city.findViewById(R.id.location_cityName_id)).getText().toString());
        ListView list = ((PullToRefreshListView) city.findViewById(R.id.city_list_id)).getRefreshableView();
        waitShown(list, "大连市");
        // row finds the visible child that shows the text; adding getFirstVisiblePosition turns
        // its child index into an adapter position. For example, child 3 with first visible
        // position 0 gives position 3.
        int position = list.indexOfChild(row(list, "大连市")) + list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(position), position, 0);
        ShadowActivity shadow = shadowOf(city);
        // The city screen only sets its result; the home gets it below through receiveResult,
        // because the two activities are driven separately here.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("0411", shadow.getResultIntent().getStringExtra("cityCode"));

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
        waitShown(center, "海韵美容院");
        assertEquals("大连市", ((TextView) main.findViewById(R.id.home_head_city_id)).getText().toString());
        // The first city's parlor must be gone, so the list was replaced and not added to.
        assertNull(text(center, "水漾美容会所"));
    }
}
