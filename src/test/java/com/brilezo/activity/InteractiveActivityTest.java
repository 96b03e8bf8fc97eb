/*
 * Opens parlor 1's posts with no one signed in. It waits for a post and the boss's name, then
 * checks a second post. A click on the boss's image starts HisDetailsActivity with userId "3".
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
public class InteractiveActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A parlor's posts under its boss; the boss's cover opens his page. */
    @Test
    public void showsTheParlorsPostsAndBoss() throws Exception {
        // The parlor id is passed as a string extra.
        InteractiveActivity activity = Robolectric.buildActivity(InteractiveActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Both texts are required before the other checks run.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "新到一批补水面膜，欢迎试用。") && shows(root, "李店长");
            }
        });
        assertTrue(shows(root, "周末到店护理，会员八折。"));
        // The image view with id common_image_images is the one whose click opens the boss's page.
        activity.findViewById(R.id.common_image_images).performClick();
        Intent boss = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HisDetailsActivity.class.getName(), boss.getComponent().getClassName());
        assertEquals("3", boss.getStringExtra("userId"));
    }
}
