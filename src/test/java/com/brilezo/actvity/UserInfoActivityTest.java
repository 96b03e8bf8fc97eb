/*
 * Checks the profile screen against a local API server with user 1 signed in. The stored fields
 * are shown, and the gender and birthday popups save their choice on the server and in the app's
 * user info. Each editable row starts its editor with the expected extra. Popups are reached
 * through the latest popup window the application recorded. Their views are found by id or, for
 * the date picker, by walking the view tree.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.PersonnalSignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldUser.freshAreas();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "我的资料" shows the signed-in user; gender and birthday are chosen in popups and stored; the rows open their editors. */
    @Test
    public void showsTheProfileAndSetsGenderAndBirthday() throws Exception {
        Hosted.signIn(server, "1");
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertTrue(Hosted.shows(info.findViewById(R.id.userinfo_nickname_text), "小美"));
        assertTrue(Hosted.shows(info.findViewById(R.id.userinfo_gender_text), "女"));
        assertTrue(Hosted.shows(info.findViewById(R.id.userinfo_birthday_text), "1995-06-18"));
        assertTrue(Hosted.shows(info.findViewById(R.id.my_signature), "爱美的人运气不会差"));
        // Only the first three and last three digits of the number are shown, with the middle
        // masked.
        assertTrue(Hosted.shows(info.findViewById(R.id.userinfo_mobile_text), "138*****001"));

        info.findViewById(R.id.userinfo_gender).performClick();
        popup().getContentView().findViewById(R.id.popu_window_gender_choose_boy).performClick();
        // A short idle lets the popup's click be handled before the new gender is awaited on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(OldUser.shows(info, "男"));
        // Choosing boy stores the gender as "1".
        assertEquals("1", OldUser.userById(server, "1").getString("user_gender"));

        info.findViewById(R.id.userinfo_birthday).performClick();
        View content = popup().getContentView();
        DatePicker picker = (DatePicker) find(content, DatePicker.class);
        assertEquals(1995, picker.getYear());
        // DatePicker months start at 0, so month 6 is July and the stored date becomes 1996-07-20.
        picker.updateDate(1996, 6, 20);
        content.findViewById(R.id.popuwindow_birthday_choose_tv_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The server's value is awaited before the screen's, so the test cannot pass on a screen
        // that changed without saving.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1996-07-20".equals(OldUser.userById(server, "1").getString("user_birthday"));
            }
        });
        waitFor(OldUser.shows(info, "1996-07-20"));
        assertEquals("1996-07-20", AppContext.getUserInfo().getUser_birthday());

        // Each row holds the row's view id, the screen it must start, the extra's key and the
        // extra's expected value.
        Object[][] rows = {
                {R.id.userinfo_nickname, EditUserFieldActivity.class, "field", "user_nickname"},
                {R.id.userinfo_realname, EditUserFieldActivity.class, "field", "user_realname"},
                {R.id.userinfo_city, UserInfoCityActivity.class, "inType", "1"},
                {R.id.my_autograph, PersonnalSignActivity.class, "sign", "爱美的人运气不会差"},
        };
        for (Object[] row : rows) {
            info.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(info).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[3], started.getStringExtra((String) row[2]));
        }
    }

    /**
     * Returns the last popup window the application recorded, so it must be called after the tap
     * that shows the popup.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Depth-first search that returns the first view, root included, that is an instance of the
     * given type, or null if there is none. Child order decides which match wins.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }
}
