/*
 * Checks the three-level area chooser with user 4 signed in. Tapping the area row of the profile
 * starts the chooser. Each level is built from the intent the previous level started and picks the
 * row whose name at that level matches. After the district is picked, the test checks the stored
 * district code and the profile's area text.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCityActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldUser.freshAreas();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "所在地区": province, city, then district from the area database; the district is stored and the three lists close. */
    @Test
    public void choosesTheDistrictInThreeLevels() throws Exception {
        Hosted.signIn(server, "4");
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        c.get().findViewById(R.id.userinfo_city).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        UserInfoCityActivity[] levels = new UserInfoCityActivity[3];
        String[] names = {"广东省", "深圳市", "南山区"};
        for (int level = 0; level < 3; level++) {
            levels[level] = Robolectric.buildActivity(UserInfoCityActivity.class, next).setup().get();
            ListView list = levels[level].findViewById(R.id.userinfocity_listview);
            int row = -1;
            // The scan starts after the header rows. Each item's name at the current level is
            // compared: province at level 0, city at level 1, district at level 2.
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                UserInfoCity city = (UserInfoCity) list.getItemAtPosition(i);
                if (names[level].equals(new String[]{city.city1Name, city.city2Name, city.city3Name}[level])) row = i;
            }
            // row stays -1 when no item matches. Requiring it above 0 also rules out position 0.
            assertTrue(names[level], row > 0);
            shadowOf(list).performItemClick(row);
            next = shadowOf(levels[level]).getNextStartedActivity();
        }
        final UserInfoCityActivity last = levels[2];
        waitFor(OldUser.finished(last));
        assertEquals("440305", OldUser.userById(server, "4").getString("user_district"));
        assertTrue(levels[0].isFinishing() && levels[1].isFinishing());
        // The profile is paused and resumed, as on returning from the chooser, before its area
        // text is read.
        c.pause().resume();
        assertTrue(Hosted.shows(c.get().findViewById(R.id.userinfo_city_text), "广东省 深圳市 南山区"));
    }
}
