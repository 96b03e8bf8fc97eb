/*
 * Shows user 1's page to signed-in user 2. The test waits for the name and then checks the
 * signature and the region line. Following him changes the button label, raises his fan count by
 * one, and sets the cached follow count to 1. It also stores a follows row of type 1. The answers
 * row starts MyAnswerActivity for the same user id.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;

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
public class HisDetailsActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Another user's page with his counts; following him is stored and counted (his fans, my follows); his answers open. */
    @Test
    public void showsHimAndFollows() throws Exception {
        // signIn returns the cached user info. Setting its follow count to "0" makes the count
        // expected after one follow exactly "1".
        Hosted.signIn(server, "2").setFollow_count("0");
        final HisDetailsActivity activity = Robolectric.buildActivity(HisDetailsActivity.class,
                new Intent().putExtra("userId", "1")).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "小美");
            }
        });
        assertTrue(shows(root, "爱美的人运气不会差"));
        assertTrue(shows(root, "广东省 深圳市 南山区"));
        final TextView attention = activity.findViewById(R.id.activity_his_details_tv_attention);
        final TextView fans = activity.findViewById(R.id.activity_his_details_tv_fans_num);
        assertEquals("+关注", attention.getText().toString());
        // The fan count is read from the screen rather than fixed, so only the increase by one is
        // checked.
        int before = Integer.parseInt(fans.getText().toString());
        attention.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注".equals(attention.getText().toString());
            }
        });
        assertEquals(before + 1, Integer.parseInt(fans.getText().toString()));
        assertEquals("1", AppContext.getUserInfo().getFollow_count());
        // The new follows row from 2 to 1 must carry type "1".
        assertEquals("1", Stored.rows(server, "follows", "user_id", "2", "to_user_id", "1").get(0).getString("type"));
        activity.findViewById(R.id.activity_his_details_rl_his_answer).performClick();
        Intent answers = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAnswerActivity.class.getName(), answers.getComponent().getClassName());
        // The user id is passed on as a string extra.
        assertEquals("1", answers.getStringExtra("userId"));
    }
}
