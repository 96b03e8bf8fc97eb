/*
 * Tests registration reached from the login screen, against a fresh ApiServer per test. The
 * server's "sms" table stands in for the text message, so the sent code can be read back and typed
 * in. The phone number is typed only on the login screen, so the tests rely on the register screen
 * receiving it through the intent built here. One test completes a registration and checks the
 * session, the stored user and both screens closing; the other checks the two refusals.
 */
package com.brilezo.activity;

import static com.brilezo.activity.MyTab.waitForToast;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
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
public class RegisterActivityTest {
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
     * Builds the register screen from the intent the login screen started. The login screen is
     * passed in so the caller can later check that it finishes too.
     */
    private RegisterActivity fromLogin(LoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.activity_login_cet_tel_number)).setText(number);
        login.findViewById(R.id.activity_login_tv_register).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the code last left in the store for a number, or null if there is none. The first
     * test uses that null to show that the code was used up.
     */
    private String smsCode(String number) {
        for (Object o : server.table("sms"))
            if (number.equals(((JSONObject) o).getString("number"))) return ((JSONObject) o).getString("code");
        return null;
    }

    /**
     * Always ticks the checkbox before submitting, so every submission here has the box checked.
     */
    private static void fill(RegisterActivity r, String code, String password, String nickname) {
        ((EditText) r.findViewById(R.id.activity_register_cet_sms_auth_code)).setText(code);
        ((EditText) r.findViewById(R.id.activity_register_cet_tel_password)).setText(password);
        ((EditText) r.findViewById(R.id.activity_register_cet_tel_nickname)).setText(nickname);
        ((CheckBox) r.findViewById(R.id.activity_rregister_cb_check)).setChecked(true);
        r.findViewById(R.id.activity_register_bt_register).performClick();
    }

    /** From the login screen: a code is sent to the number (read here from the server's store), the new user is stored and signed in, and both screens close. */
    @Test
    public void registeringSignsTheNewUserIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = fromLogin(login, "13900000009");
        // Views of the other form's layout must not be present.
        assertNull("generation B's form", register.findViewById(R.id.submit_registered_id));
        register.findViewById(R.id.activity_register_tv_brilezo_service_protocol).performClick();
        Activity deal = Robolectric.buildActivity(ServiceDealActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        assertTrue(Hosted.shows(deal.findViewById(R.id.activity_service_deal_content), "协议"));
        // The agreement text is shown in one view only.
        assertNull("the agreement once", deal.findViewById(R.id.service_deal_content_deal));
        register.findViewById(R.id.activity_register_tv_sms_auth_code_get).performClick();
        waitForToast("发送成功");
        fill(register, smsCode("13900000009"), "abc123", "新朋友");
        // Registration ends asynchronously; the app's signed-in state marks when it is done.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isLogin();
            }
        });
        assertEquals("新朋友", AppContext.getUserInfo().getUser_nickname());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        // The new user is the last row of the users table.
        JSONObject user = (JSONObject) server.table("users").get(server.table("users").size() - 1);
        assertEquals("13900000009", user.getString("user_mobile"));
        assertEquals("abc123", user.getString("password"));
        // server.sessions maps tokens to user ids, and the token the app now holds maps to the new
        // user.
        assertEquals(user.getString("user_id"), server.sessions.get(AppContext.getUserInfo().getUser_token()));
        assertTrue("the code is used up", smsCode("13900000009") == null);
    }

    /** A registered number gets no code; a wrong code is refused and cleared. */
    @Test
    public void registeredNumbersAndWrongCodesAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = fromLogin(login, "13800000001");
        register.findViewById(R.id.activity_register_tv_sms_auth_code_get).performClick();
        waitForToast("手机号码已经注册过了");
        // No code is stored for a number that is already registered.
        assertTrue(server.table("sms").isEmpty());

        // A second register screen is opened from the same login screen.
        register = fromLogin(login, "13900000009");
        register.findViewById(R.id.activity_register_tv_sms_auth_code_get).performClick();
        waitForToast("发送成功");
        // Chooses a code that always differs from the one sent: "1111" if the sent code is "0000",
        // otherwise "0000".
        String wrong = smsCode("13900000009").equals("0000") ? "1111" : "0000";
        fill(register, wrong, "abc123", "新朋友");
        waitForToast("短信验证码错误");
        // The refused code is cleared from its field.
        assertEquals("", ((EditText) register.findViewById(R.id.activity_register_cet_sms_auth_code)).getText().toString());
        for (Object o : server.table("users"))
            assertTrue(!"13900000009".equals(((JSONObject) o).getString("user_mobile")));
    }
}
