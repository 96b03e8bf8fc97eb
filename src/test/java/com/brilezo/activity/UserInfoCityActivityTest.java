/*
 * Drives the three-level district picker from the personal info screen, with user "1" signed in
 * before the test. Each level is a separate UserInfoCityActivity built from the intent the
 * previous screen started, and pick() taps the matching row and returns the next intent. After the
 * district tap, all three levels must finish. The new district code must then be in both the
 * server's users row and AppContext's user info, and the info screen must show the new place.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.UserInfoCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCityActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // The info screen shows the signed-in user's place, so sign-in must come before any
        // activity is built.
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Picks the row whose level name is the name; answers what the pick started. */
    private static Intent pick(Activity levels, String name) {
        ListView list = levels.findViewById(R.id.activity_userinfo_city_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UserInfoCity c = (UserInfoCity) list.getAdapter().getItem(i);
            // The intent's "type" extra picks which name field to compare: "1" province, "2" city,
            // "3" district. Because && binds tighter than ||, each line is its own case.
            if (name.equals(c.city1Name) && levels.getIntent().getStringExtra("type").equals("1")
                    || name.equals(c.city2Name) && levels.getIntent().getStringExtra("type").equals("2")
                    || name.equals(c.city3Name) && levels.getIntent().getStringExtra("type").equals("3"))
                list.performItemClick(null, i, i);
        }
        // getNextStartedActivity returns null when nothing was started, as after the district tap,
        // which stores the choice instead.
        return shadowOf(levels).getNextStartedActivity();
    }

    /** The district is picked in three levels from the local area list; its number is stored, and all three levels close. */
    @Test
    public void thePickedDistrictIsStoredAndShown() throws Exception {
        ActivityController<PersionalInfomationActivity> info = Robolectric.buildActivity(PersionalInfomationActivity.class).setup();
        assertTrue(shows(info.get().findViewById(R.id.activity_personnal_info_tv_city), "广东省 深圳市 南山区"));
        info.get().findViewById(R.id.activity_personnal_info_rl_city).performClick();
        // The intent the info screen started is replayed into a new activity, because Robolectric
        // does not launch started activities on its own.
        final UserInfoCityActivity provinces = Robolectric.buildActivity(UserInfoCityActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        final UserInfoCityActivity cities = Robolectric.buildActivity(UserInfoCityActivity.class, pick(provinces, "广东省")).setup().get();
        final UserInfoCityActivity districts = Robolectric.buildActivity(UserInfoCityActivity.class, pick(cities, "深圳市")).setup().get();
        pick(districts, "福田区");
        // The district tap ends with a request to the server, so the test polls until every level
        // is finishing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return provinces.isFinishing() && cities.isFinishing() && districts.isFinishing();
            }
        });
        // The stored value is the district's code, not its name.
        assertEquals("440304", ((JSONObject) server.table("users").get(0)).getString("user_district"));
        assertEquals("440304", AppContext.getUserInfo().getUser_district());
        // The text is checked after a pause and resume, so the new place shows once the screen
        // comes back to the front.
        info.pause().resume();
        assertTrue(shows(info.get().findViewById(R.id.activity_personnal_info_tv_city), "广东省 深圳市 福田区"));
    }
}
