/*
 * Tests the login screen under Robolectric against an ApiServer that is started before each test
 * and stopped after it, so no server outlives its test. One test opens the login through
 * AppContext.Login from a plain caller activity, fills in the number and password, clicks login
 * and polls until the screen finishes. It then checks the listener flag, the server session and
 * the user kept in AppContext and in shared preferences. The other test drives five wrong
 * passwords into the lock and rewinds the stored failure record to lift it, then checks that an
 * unknown number leads to registration with the number passed along.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.business.PwsdUumberTimes;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;
    /**
     * Set only by the listener's loginSuccess callback; JUnit builds a new instance for each test
     * method, so it starts false every time.
     */
    private boolean loggedIn;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A screen that needs a user opens the login (AppContext.Login); the number and password sign in, the profile and identity load, the screen closes and the caller hears of it. */
    @Test
    public void signsInLoadsTheProfileAndCloses() throws Exception {
        // A bare Activity serves only as the caller: AppContext.Login starts the login from it,
        // and Robolectric records that start instead of launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.Login(caller, new LoginActivity.LoginResultListener() {
            @Override
            public void loginSuccess() {
                loggedIn = true;
            }

            @Override
            public void loginFail() {
            }
        });
        // The recorded intent is replayed into a real LoginActivity, so whatever extras
        // AppContext.Login put on it reach the screen under test.
        Intent started = shadowOf(caller).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000003");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_login_btn).performClick();
        // finished() idles the main looper 250 ms on each poll, because the screen closes a little
        // after the server answers; polling without advancing the clock would keep seeing it open.
        waitFor(OldUser.finished(login));

        assertTrue(loggedIn);
        assertTrue(AppContext.isLogin());
        // The server's sessions map takes the token handed to the app back to user id 3, so the
        // token must be the one the server issued for this number.
        assertEquals("3", server.sessions.get(AppContext.getUserInfo().getUser_token()));
        assertEquals("李店长", AppContext.getUserInfo().getUser_nickname());
        assertEquals("13800000003", AppContext.getUserInfo().getUser_mobile());
        assertEquals("1", AppContext.getUserInfo().getUser_identity());
        // kept for the next start
        com.brilezo.model.UserInfo saved = SharedPrefUtil.getUserInfoFromSharePre(login);
        // Read back from shared preferences rather than AppContext, so this checks what a later
        // start would load.
        assertEquals("李店长", saved.getUser_nickname());
        assertEquals("13800000003", saved.getUser_mobile());
    }

    /** Five wrong passwords lock the form for ten minutes; after them it signs in again. An unknown number is offered registration. */
    @Test
    public void fiveFailuresLockTenMinutesAndUnknownNumbersAreOfferedRegistration() throws Exception {
        // Built without an intent, unlike the first test, so the screen opens on its own with no
        // caller waiting for a result.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This layout must lack the other form's number field, so the ids used below belong to
        // this form.
        assertNull("generation A's form", login.findViewById(R.id.activity_login_cet_tel_number));
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("000000");
        // Toasts are reset before each click so that each wait sees its own 密码错误 toast rather than
        // the previous one.
        for (int i = 0; i < 5; i++) {
            ShadowToast.reset();
            login.findViewById(R.id.login_login_btn).performClick();
            waitFor(OldUser.toast("密码错误"));
        }
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_login_btn).performClick();
        // Read with no wait after the click, so the lock toast is already showing once
        // performClick returns, even though the password is now right.
        assertEquals("您多次输入有误，请在10分钟后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppContext.isLogin());

        // eleven minutes later the lock is gone
        Context app = login.getApplicationContext();
        // Rewrites the stored failure record as count 5 with a timestamp 11 × 60 × 1000 = 660000
        // ms before now, one minute past the ten-minute lock, so the next click goes through.
        SharedPrefUtil.addNumberTimes(app, true, new PwsdUumberTimes(5,
                String.valueOf(Long.parseLong(StringUtils.getCurrentTimestamp()) - 11 * 60 * 1000L)));
        login.findViewById(R.id.login_login_btn).performClick();
        waitFor(OldUser.finished(login));
        assertEquals("1", server.sessions.get(AppContext.getUserInfo().getUser_token()));
        // The successful login has reset the stored failure count to 0.
        assertEquals(0, SharedPrefUtil.getUumberTimes(app).getNumber());

        // A second screen, for a number the server has no user for.
        final LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.login_account)).setText("13900000009");
        ((EditText) other.findViewById(R.id.login_password)).setText("123456");
        other.findViewById(R.id.login_login_btn).performClick();
        waitFor(OldUser.dialogShown());
        // Confirming the dialog with 确定 starts RegisterActivity, with the typed number in the
        // phoneNum extra.
        OldUser.click(ShadowDialog.getLatestDialog(), "确定");
        Intent register = shadowOf(other).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13900000009", register.getStringExtra("phoneNum"));
    }
}
