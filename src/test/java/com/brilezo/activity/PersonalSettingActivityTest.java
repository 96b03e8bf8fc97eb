/*
 * Robolectric tests of the settings screen, run against a local ApiServer. Both tests open
 * PersonalSettingActivity through the last grid entry of the "my" tab. Signed in through the login
 * screen, the sign-out button and its confirm dialog must forget the user in AppContext and in
 * shared preferences, start the login screen and finish. Signed out, the sign-out button is gone,
 * and the two-code card row opens a screen titled 二维码名片.
 */
package com.brilezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signing out from the settings (the "my" tab's last entry) forgets the user and opens the login screen. */
    @Test
    public void signingOutForgetsTheUser() throws Exception {
        // Signs in through the login screen with a phone number and password, then blocks until
        // AppContext reports a signed-in user.
        LoginActivityTest.login(new Intent(), "13800000001", "123456");
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isLogin();
            }
        });
        // The sixth grid entry of the "my" tab opens the settings screen.
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class, MyTab.entry(5)).setup().get();
        settings.findViewById(R.id.activity_personal_settings_bt_exit).performClick();
        // Sign-out waits for the 确定 button of its confirm dialog.
        MyTab.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(AppContext.isLogin());
        // The user must be removed from shared preferences as well, not only from AppContext.
        assertTrue(SharedPrefUtil.getUserInfoFromSharePre(settings) == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** Signed out there is no sign-out button; the two-code card opens from here. */
    @Test
    public void signedOutOffersNoSignOut() throws Exception {
        // No one is signed in during this test, so the sign-out button must be GONE.
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class, MyTab.entry(5)).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.activity_personal_settings_bt_exit).getVisibility());
        settings.findViewById(R.id.activity_personal_settings_rl_app_two_card).performClick();
        // The card screen is built from the intent that the settings row started, and its title
        // must read 二维码名片.
        TwoCodeCardActivity card = Robolectric.buildActivity(TwoCodeCardActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(Hosted.shows(card.findViewById(R.id.head_title), "二维码名片"));
    }
}
