/*
 * Checks the parlor details screen for parlor "1" against a server started before each test, with
 * user "1" signed in, and stops that server after each test. The test opens the screen with an id
 * and a name in the intent and waits for the loaded service, comment and count texts. It then taps
 * the favourite control, waits for the "收藏成功" toast and reads the server's favorites table. Last,
 * it taps the review row and checks the intent that tap records.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyParlorDetailsActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Hosted.signIn(server, "1");
        OldScreens.freshProcess();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 美容院详情: address, phone, services, the newest comments and their count; 收藏 keeps the parlor among the user's favorites. */
    @Test
    public void parlorDetailsAndFavourite() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyParlorDetailsActivity.class).putExtra("id", "1").putExtra("parlorName", "丽人坊美容院");
        BeautyParlorDetailsActivity screen = Robolectric.buildActivity(BeautyParlorDetailsActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // Waiting on a service name first gives the loaded content time to arrive, because the
        // intro, address and phone checks after it read only once and do not wait.
        waitShown(root, "美白焕肤疗程");
        assertEquals("the intro as text", "丽人坊专注面部护理十余年，持证美容师一对一服务。", ((TextView) screen.findViewById(R.id.b_details_intro)).getText().toString());
        assertNotNull(text(root, "深圳市福田区深南大道1001号"));
        assertNotNull(text(root, "0755-80000001"));
        waitShown(root, "环境干净，美容师手法专业。");
        // The label counts one comment here; the comments test expects the same label to read 2
        // after a comment is posted.
        waitShown(root, "网友评价（1）");

        screen.findViewById(R.id.details_coolect).performClick();
        // Polls until the latest toast reads "收藏成功", so the favorites table is read only after the
        // request has been answered.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Row 0 is taken as the new favourite: its user_id must be the signed-in user "1" and its
        // bp_id the parlor id put in the intent.
        JSONObject favourite = (JSONObject) server.table("favorites").get(0);
        assertEquals("1", favourite.getString("user_id"));
        assertEquals("1", favourite.getString("bp_id"));

        screen.findViewById(R.id.LinearLayout_review_id).performClick();
        // getNextStartedActivity returns the intent the click recorded without launching it; the
        // comments screen must get the same parlor id.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsCommentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
    }
}
