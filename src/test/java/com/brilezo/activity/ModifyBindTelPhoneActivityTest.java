/*
 * Robolectric test of changing the bound phone number, run against a local ApiServer with user "1"
 * signed in, server token included. The profile screen's phone row starts
 * ModifyBindTelPhoneActivity. The first press of the enter button sends a code to the new number.
 * The code is then read from the server's sms table and typed in, and the second press binds the
 * number. The result is checked both in the server's users table and in AppContext.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyBindTelPhoneActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // MyTab.signIn gets a server token first and then signs the user in.
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** From the profile's phone row: a code goes to the new number, and with it the new number is bound. */
    @Test
    public void theNewNumberIsBound() throws Exception {
        PersionalInfomationActivity info = Robolectric.buildActivity(PersionalInfomationActivity.class).setup().get();
        info.findViewById(R.id.activity_personnal_info_rl_tel).performClick();
        // The modify screen is built from the exact intent the profile started, so it gets the
        // extras the profile passes.
        final ModifyBindTelPhoneActivity modify = Robolectric.buildActivity(ModifyBindTelPhoneActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Before the change, the current number is shown on the modify screen.
        assertTrue(Hosted.shows(modify.findViewById(R.id.activity_modify_bind_tel_phone_tv_present_phone_number), "13800000001"));
        ((EditText) modify.findViewById(R.id.activity_modify_bind_tel_phone_cet_phone_new)).setText("13900000009");
        // With only the new number filled, this first press requests a code and does not bind yet.
        modify.findViewById(R.id.activity_modify_bind_tel_phone_bt_enter).performClick();
        MyTab.waitForToast("发送成功");
        EditText code = modify.findViewById(R.id.activity_modify_bind_tel_phone_cet_auth_code);
        // The code field is visible once the code has been sent.
        assertEquals(View.VISIBLE, code.getVisibility());
        // The code the server sent is read from the first row of its sms table, so the test does
        // not need to know its value.
        code.setText(((JSONObject) server.table("sms").get(0)).getString("code"));
        // The same button, pressed again with the code filled, submits the binding.
        modify.findViewById(R.id.activity_modify_bind_tel_phone_bt_enter).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        assertEquals("13900000009", ((JSONObject) server.table("users").get(0)).getString("user_mobile"));
        // The app's cached user must change too, not only the server's row.
        assertEquals("13900000009", AppContext.getUserInfo().getUser_mobile());
    }
}
