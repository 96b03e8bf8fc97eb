/*
 * Opens settings while signed out and goes from there to the feedback screen using the intent that
 * settings started. The submit button is enabled only once text is entered, and the counter shows
 * the typed length over 500. After submit, the text is stored in the feedback table and the screen
 * finishes.
 */
package com.brilezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Settings (open signed out too) -> feedback: submit is enabled by text, counts "n/500", and the text is stored. */
    @Test
    public void feedbackIsStored() throws Exception {
        // No sign-in happens before this step, so settings must open for a signed-out user.
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class, MyTab.entry(5)).setup().get();
        settings.findViewById(R.id.activity_personal_settings_rl_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // With no text typed, submit starts disabled.
        assertFalse(feedback.findViewById(R.id.title_bar_right).isEnabled());
        ((EditText) feedback.findViewById(R.id.activity_feed_back_et_content)).setText("希望增加更多城市");
        // The eight characters typed give the counter text "8/500".
        assertTrue(Hosted.shows(feedback.findViewById(R.id.activity_feed_back_tv_num), "8/500"));
        assertTrue(feedback.findViewById(R.id.title_bar_right).isEnabled());
        feedback.findViewById(R.id.title_bar_right).performClick();
        MyTab.waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The first feedback row must hold exactly the typed text.
        assertEquals("希望增加更多城市", ((JSONObject) server.table("feedback").get(0)).getString("content"));
    }
}
