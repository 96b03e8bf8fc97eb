/*
 * Drives the tab at index 4 of MainActivity against an API server started before each test and
 * stopped after it, checking the signed-out and signed-in states of the tab's profile header and
 * item grid. Each test builds its own MainActivity, clicks child 4 of the tab widget and drains
 * the main looper so the tab's views are in place before any lookup. Screen changes are checked
 * through the intents Robolectric records rather than real launches. The sign-in test therefore
 * builds the started LoginActivity from that intent itself, then returns to the same MainActivity
 * to read the profile.
 */
package com.brilezo.fragment;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.LoginActivity;
import com.brilezo.activity.MainActivity;
import com.brilezo.activity.MyTab;
import com.brilezo.activity.PersonalSettingActivity;
import com.brilezo.activity.sma.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Shared by setup and teardown; the sign-in test also reads its sessions map to see what the
     * server recorded.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        // Runs in @After even when a test fails, so no server outlives its test.
        server.stop();
    }

    /** Tab 4 signed out: the login button opens the login screen; signing in there with phone and password shows the profile. */
    @Test
    public void signingInFromTheMyTabShowsTheProfile() throws Exception {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the same activity can be paused and resumed after login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        // idle() runs the main-looper tasks queued by the tab switch, so the login button below
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_my_bt_now_login).performClick();
        // startActivity only records the intent under Robolectric; nothing is launched, which is
        // why the login screen is built by hand from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // Passing the recorded intent keeps any extras the tab put on it.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_cet_tel_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.activity_login_cet_tel_password)).setText("123456");
        login.findViewById(R.id.activity_login_tv_login).performClick();
        // The login request completes asynchronously, so the test polls AppContext's login flag
        // instead of idling once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isLogin();
            }
        });
        // Runs main-looper tasks scheduled within the next 300 ms, such as the login screen
        // finishing itself, before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(login.isFinishing());
        // The server must hold a session under the exact token the app stored, mapped to "1".
        assertEquals("1", server.sessions.get(AppContext.getUserInfo().getUser_token()));

        // Pausing and resuming lets the tab react to the new login on resume before its header is
        // read.
        controller.pause().resume();
        View my = main.findViewById(R.id.fragment_my_rl_my_info);
        assertTrue(shows(my, "小美"));
        assertTrue(shows(my, "广东省 深圳市 南山区"));
        assertTrue(shows(my, "爱美的人运气不会差"));
        assertTrue(shows(my, "粉丝  1"));
        assertTrue(shows(my, "关注  2"));
        assertFalse(main.findViewById(R.id.fragment_my_bt_now_login).isShown());
        // Signed in as this user the grid has six entries; the shop owner test expects seven.
        assertEquals(6, ((GridView) main.findViewById(R.id.fragment_my_gv_shop)).getAdapter().getCount());
    }

    /** A shop owner (identity 1) gets a seventh entry, "my shop", second; the later entries move one on. */
    @Test
    public void aShopOwnersGridHasTheShopEntry() throws Exception {
        // Signing in before the activity is built means the tab opens already signed in, with no
        // login screen involved.
        MyTab.signIn(server, "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.fragment_my_gv_shop);
        assertEquals(7, grid.getAdapter().getCount());
        // performItemClick(view, position, id): position 1 is the second entry, which for an owner
        // starts HomeActivity.
        grid.performItemClick(null, 1, 1);
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Settings sits at position 6 here, one later than position 5 in the six-entry signed-out
        // grid, because of the inserted shop entry.
        grid.performItemClick(null, 6, 6);
        assertEquals(PersonalSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed out, only settings (the grid's last entry) opens; the others ask for login. */
    @Test
    public void signedOutTheGridAsksForLoginButSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.fragment_my_gv_shop);
        // Position 2 is an entry that needs login, so the tab starts LoginActivity instead of the
        // entry's screen.
        grid.performItemClick(null, 2, 2);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 5 is the last of six entries, settings, which opens even signed out.
        grid.performItemClick(null, 5, 5);
        assertEquals(PersonalSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
