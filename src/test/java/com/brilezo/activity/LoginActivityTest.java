/*
 * Covers the login screen through the login helper. When a signed-out user presses a shop's
 * booking button, the login screen opens, and after login the waiting action starts the
 * reservation and leaves no listeners behind. A wrong password shows the server's message and
 * creates no session. An unknown number shows a toast and a dialog whose confirm button opens
 * registration with the number and finishes the login screen.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Package-visible and static, so other test classes in this package can call it. It types the
     * account and password and presses login, but it does not wait for the response.
     */
    static LoginActivity login(Intent intent, String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_cet_tel_number)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_cet_tel_password)).setText(password);
        login.findViewById(R.id.activity_login_tv_login).performClick();
        return login;
    }

    /** A screen that needs login (a shop's "book" button) opens the login screen; after login its action runs. */
    @Test
    public void mustLoginRunsTheWaitingActionAfterLogin() throws Exception {
        // The booking button is pressed while signed out, which should start the login screen.
        VicinityDetailActivity detail = Robolectric.buildActivity(VicinityDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        detail.findViewById(R.id.vicinity_booking_shop_id).performClick();
        // Both the login start and the later booking start are read from the activities recorded
        // as started on the application.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        login(intent, "13800000001", "123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isLogin();
            }
        });
        // After login, the waiting action starts ReservationActivity with the shop id "1" and type
        // "1".
        Intent booking = shadowOf(app).getNextStartedActivity();
        assertEquals(ReservationActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("1", booking.getStringExtra("id"));
        assertEquals("1", booking.getStringExtra("type"));
        // No listeners may remain registered once the waiting action has run.
        assertTrue(AppContext.getListeners().isEmpty());
    }

    /** A wrong password is refused with the server's message; nobody is signed in. */
    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity login = login(new Intent(), "13800000001", "1234567");
        // The assertion message names the view that this login layout is expected not to contain.
        assertNull("generation B's form", login.findViewById(R.id.login_account));
        MyTab.waitForToast("密码错误");
        assertFalse(AppContext.isLogin());
        // The wrong password must leave the server with no session.
        assertTrue(server.sessions.isEmpty());
    }

    /** An unknown number offers registration; confirming opens registration with the number. */
    @Test
    public void anUnknownNumberOffersRegistration() throws Exception {
        LoginActivity login = login(new Intent(), "13900000009", "123456");
        MyTab.waitForToast("该手机号未注册");
        MyTab.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13900000009", register.getStringExtra("phoneNumber"));
        // Opening registration also finishes the login screen.
        assertTrue(login.isFinishing());
    }
}
