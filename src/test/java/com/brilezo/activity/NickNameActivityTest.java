/*
 * Robolectric test of editing the nickname, run against a local ApiServer with user "1" signed in.
 * The profile screen's nickname row starts NickNameActivity, which opens with the current name
 * filled in. The new name is submitted and the test waits for that activity to finish. It then
 * checks the name in the server's users table, in AppContext and on the profile screen after the
 * profile has been paused and resumed.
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
public class NickNameActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** From the profile screen: the nickname edited there is stored and shows on the profile when it comes back. */
    @Test
    public void theNewNicknameIsStoredAndShown() throws Exception {
        // The controller is kept so that the profile can be paused and resumed after the edit.
        ActivityController<PersionalInfomationActivity> info = Robolectric.buildActivity(PersionalInfomationActivity.class).setup();
        info.get().findViewById(R.id.activity_personnal_info_rl_nickname).performClick();
        Intent intent = shadowOf(info.get()).getNextStartedActivity();
        final NickNameActivity edit = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.activity_nick_name_cet_person_sign);
        // The edit field starts out holding the current nickname.
        assertEquals("小美", name.getText().toString());
        name.setText("美美");
        edit.findViewById(R.id.activity_nick_name_bt_enter).performClick();
        // Saving is asynchronous, and the edit screen finishes only after it has succeeded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("美美", ((JSONObject) server.table("users").get(0)).getString("user_nickname"));
        assertEquals("美美", AppContext.getUserInfo().getUser_nickname());
        // The profile shows the new name after pause and resume, which is how it would return to
        // the foreground after the edit screen closes.
        info.pause().resume();
        assertTrue(shows(info.get().findViewById(R.id.activity_personnal_info_tv_nickname), "美美"));
    }
}
