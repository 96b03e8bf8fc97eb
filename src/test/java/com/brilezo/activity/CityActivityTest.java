/*
 * Opens the city picker with Shenzhen as the caller's city and checks what it hands back. The list
 * test waits for the open cities, clicks one row and reads the result intent. The current-city
 * test clicks the current-city view without waiting for the list.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
public class CityActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The caller passes its own city by name and code, and the current-city row must return these
     * unchanged.
     */
    private CityActivity open() {
        return Robolectric.buildActivity(CityActivity.class,
                new Intent().putExtra("cityName", "深圳市").putExtra("cityCode", "0755")).setup().get();
    }

    /** The open cities; a picked one goes back to the caller. */
    @Test
    public void picksAnOpenCity() throws Exception {
        CityActivity activity = open();
        final ListView cities = ((PullToRefreshListView) activity.findViewById(R.id.List_city)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(cities, "上海市");
            }
        });
        // The ListView's header views come before the city rows, so every row index is offset by
        // their count.
        int omit = cities.getHeaderViewsCount();
        // The fourth city row, index 3 after the headers, is expected to be 北京市 with code 010.
        cities.performItemClick(cities.getChildAt(omit + 3), omit + 3, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("010", result.getStringExtra("cityCode"));
        assertEquals("北京市", result.getStringExtra("cityName"));
    }

    /** The current city row gives back the caller's own city. */
    @Test
    public void theCurrentCityGoesBackAsIs() throws Exception {
        CityActivity activity = open();
        // No wait for the list is needed, as this result uses only the extras given at start.
        activity.findViewById(R.id.city_id).performClick();
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("0755", result.getStringExtra("cityCode"));
        assertEquals("深圳市", result.getStringExtra("cityName"));
    }
}
