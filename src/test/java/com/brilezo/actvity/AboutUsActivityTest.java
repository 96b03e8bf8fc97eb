package com.brilezo.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.view.GuidePager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * A fresh server for each test, made in start and stopped in stop.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "关于我们" shows the version and opens the copyright page; a signed-in user gets the guide with inType 1 (no closing button). */
    @Test
    public void versionCopyrightAndGuide() {
        // The user is signed in before the screen is built, so the guide it starts gets inType 1.
        Hosted.signIn(server, "1");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V2.0.0", ((android.widget.TextView) about.findViewById(R.id.t_about_us_release)).getText().toString());

        about.findViewById(R.id.about_us_copy_right_info).performClick();
        Intent copyright = shadowOf(about).getNextStartedActivity();
        CopyrightInfoActivity info = Robolectric.buildActivity(CopyrightInfoActivity.class, copyright).setup().get();
        assertTrue(Hosted.shows(info.findViewById(R.id.head_title), "版权信息"));

        about.findViewById(R.id.about_us_welcome_page).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check instead of matching.
        assertEquals(1, started.getIntExtra("inType", -1));
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, started).setup().get();
        ((GuidePager) guide.findViewById(R.id.guidepage_guidepager)).setCurrentPage(3);
        assertFalse(guide.findViewById(R.id.guidepage_look_other).getVisibility() == View.VISIBLE);
    }
}
