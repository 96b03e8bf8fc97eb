/*
 * Checks that a signature changed from the profile screen reaches the server, the in-app user info
 * and the profile screen. Each test gets a freshly started ApiServer, which is stopped afterwards,
 * and user "1" is signed in against it before the test runs. The test follows the intent that the
 * profile screen's signature row starts, edits the text on that screen and waits for it to finish
 * saving. It then reads the result back from all three places.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonnalSignActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Sign-in is done against the server started on the line above, so these two calls must
        // stay in this order.
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** From the profile screen: the signature edited there (counted "n/30") is stored and shows on the profile when it comes back. */
    @Test
    public void theNewSignatureIsStoredAndShown() throws Exception {
        ActivityController<PersionalInfomationActivity> info = Robolectric.buildActivity(PersionalInfomationActivity.class).setup();
        info.get().findViewById(R.id.activity_personnal_info_rl_person_sign).performClick();
        // The edit screen is built from the intent the click queued, so it gets exactly the extras
        // the profile screen sends with it.
        Intent intent = shadowOf(info.get()).getNextStartedActivity();
        final PersonnalSignActivity edit = Robolectric.buildActivity(PersonnalSignActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.activity_personnal_sign_et_person_sign);
        // Precondition: the stored signature of user "1" before any edit.
        assertEquals("爱美的人运气不会差", name.getText().toString());
        name.setText("今天也要好好护肤");
        // The counter reports characters typed against a limit of 30. The new text has 8
        // characters, so it shows "8/30".
        assertTrue(shows(edit.findViewById(R.id.activity_personnal_sign_tv_monitor), "8/30"));
        edit.findViewById(R.id.activity_personnal_sign_bt_enter).performClick();
        // Saving is asynchronous. The edit screen finishing is taken as the sign that the save has
        // completed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The first stored user is the one signed in and edited here.
        assertEquals("今天也要好好护肤", ((JSONObject) server.table("users").get(0)).getString("persional_sign"));
        assertEquals("今天也要好好护肤", AppContext.getUserInfo().getPersional_sign());
        // Pausing and resuming the profile screen stands in for coming back to it from the edit
        // screen.
        info.pause().resume();
        assertTrue(shows(info.get().findViewById(R.id.activity_personnal_info_tv_person_sign), "今天也要好好护肤"));
    }
}
