/*
 * Robolectric test of the "my follows" screen, run against a local ApiServer with user "1" signed
 * in. The screen is opened through the second grid entry of the "my" tab and shows one list per
 * title. The experts list comes first; the second title shows followed users, and a row click
 * opens HisDetailsActivity. The third title shows favourite parlors, after a favourite row is
 * added straight into the server's table.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {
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

    /** "My follows": the followed experts, then (by the titles) the followed users and the favourite parlors; a user row opens his page. */
    @Test
    public void followsShowByKind() throws Exception {
        MyAttentionActivity follows = Robolectric.buildActivity(MyAttentionActivity.class, MyTab.entry(1)).setup().visible().get();
        PullToRefreshListView experts = follows.findViewById(R.id.activity_my_attention_lv_professor);
        // Experts are on the default list, and a followed user must not be mixed into it.
        MyTab.waitForShown(experts, "王医生");
        assertTrue(shows(experts, "皮肤科主治医师"));
        assertFalse(shows(experts, "阿兰"));

        ViewGroup titles = follows.findViewById(R.id.activity_my_attention_title_groupView_id);
        titles.getChildAt(1).performClick();
        // The clock is advanced 500 ms after each title switch so that delayed work runs before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PullToRefreshListView users = follows.findViewById(R.id.activity_my_attention_lv_user);
        MyTab.waitForShown(users, "阿兰");
        assertFalse(shows(users, "王医生"));
        // Row position 2 must open the user whose id is "4".
        users.getRefreshableView().performItemClick(null, 2, 2);
        Intent his = shadowOf(follows).getNextStartedActivity();
        assertEquals(HisDetailsActivity.class.getName(), his.getComponent().getClassName());
        assertEquals("4", his.getStringExtra("userId"));

        // The favourite for parlor "2" is written into the server table before the third title is
        // clicked, and the parlor list is expected to show it.
        server.table("favorites").add(new JSONObject().fluentPut("user_id", "1").fluentPut("bp_id", "2").fluentPut("addtime", "2026-12-01 10:00:00"));
        titles.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MyTab.waitForShown(follows.findViewById(R.id.activity_my_attention_beauty_parlor), "水漾美容会所");
    }
}
