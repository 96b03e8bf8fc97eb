/*
 * Covers sign-up against a local API server. The first test goes from the login's link to
 * registration and requests an SMS code. It reads that code back from the server, submits the
 * form, then checks the stored user, the session the app holds and the agreement screen. The
 * second test walks the form's checks in order: password length, nickname length, the agreement
 * box, then the server's code check. Last, it asks for a code for a number already registered,
 * which leads back to login with that number.
 */
package com.brilezo.actvity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** From the login's link: an SMS code for the number, then the form registers and signs the new user in; the agreement link shows the agreement. */
    @Test
    public void registersWithTheSmsCodeAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_id).performClick();
        // Built from the intent the login's link started, so the test can see that finishing
        // registration also closes the login beneath it.
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.registered_account_id)).setText("13900000009");
        register.findViewById(R.id.regtister_code_id).performClick();
        // The countdown text is awaited before the code is read, which gives the request time to
        // reach the server.
        waitFor(OldUser.shows(register, "秒后重发"));
        // The code is taken from the server's records, so the test passes whatever code the server
        // issues.
        String code = OldUser.sms(server, "13900000009", "register");

        ((EditText) register.findViewById(R.id.registered_code_id)).setText(code);
        ((EditText) register.findViewById(R.id.registered_password_id)).setText("abc123");
        ((EditText) register.findViewById(R.id.registered_nickname_id)).setText("小雨");
        ((CheckBox) register.findViewById(R.id.regtister_checkBox_id)).setChecked(true);
        register.findViewById(R.id.submit_registered_id).performClick();
        waitFor(OldUser.finished(register));
        JSONObject user = OldUser.user(server, "13900000009");
        assertEquals("小雨", user.getString("user_nickname"));
        assertEquals("abc123", user.getString("password"));
        assertTrue(AppContext.isLogin());
        // The token the app saved must map, in the server's session table, to the new user's id.
        // This shows the sign-in used the server's answer.
        assertEquals(user.getString("user_id"), server.sessions.get(AppContext.getUserInfo().getUser_token()));
        assertEquals("小雨", AppContext.getUserInfo().getUser_nickname());
        assertEquals("13900000009", AppContext.getUserInfo().getUser_mobile());
        assertTrue("the login under it closes too", login.isFinishing());

        register.findViewById(R.id.regtister_protocol_id).performClick();
        Activity deal = Robolectric.buildActivity(ServiceDealActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        assertTrue(Hosted.shows(deal.findViewById(R.id.service_deal_content_deal), "协议"));
        assertNull("the agreement once", deal.findViewById(R.id.activity_service_deal_content));
    }

    /** A wrong code is refused with the server's message; a registered number is offered the login with the number. */
    @Test
    public void wrongCodeIsRefusedAndRegisteredNumbersAreOfferedLogin() throws Exception {
        // Built with no intent, so no login screen sits beneath it in this test.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.registered_account_id)).setText("13900000009");
        ((EditText) register.findViewById(R.id.registered_code_id)).setText("0000");
        ((EditText) register.findViewById(R.id.registered_password_id)).setText("abc12");
        // abc12 has five characters, one under the six the toast names, so this check is the first
        // to fail.
        register.findViewById(R.id.submit_registered_id).performClick();
        assertEquals("the rule it checks", "密码为6到20位", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.registered_password_id)).setText("abc123");
        ((EditText) register.findViewById(R.id.registered_nickname_id)).setText("小");
        // A one-character nickname is under the two-character minimum named by the toast.
        register.findViewById(R.id.submit_registered_id).performClick();
        assertEquals("the rule it checks", "昵称为2到9个字", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.registered_nickname_id)).setText("小雨");
        ((CheckBox) register.findViewById(R.id.regtister_checkBox_id)).setChecked(false);
        register.findViewById(R.id.submit_registered_id).performClick();
        assertEquals("请先阅读并同意服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.regtister_checkBox_id)).setChecked(true);
        // All local checks now pass, so the code 0000 goes to the server and its refusal text is
        // awaited as a toast. The lookup after it shows no user was created.
        register.findViewById(R.id.submit_registered_id).performClick();
        waitFor(OldUser.toast("短信验证码错误"));
        assertEquals(null, OldUser.user(server, "13900000009"));

        ((EditText) register.findViewById(R.id.registered_account_id)).setText("13800000001");
        register.findViewById(R.id.regtister_code_id).performClick();
        // 13800000001 already belongs to a user, so the code request answers with a dialog instead
        // of a countdown. Confirming it starts login with the number as the phoneNum extra and
        // closes registration.
        waitFor(OldUser.dialogShown());
        OldUser.click(ShadowDialog.getLatestDialog(), "确定");
        Intent login = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra("phoneNum"));
        assertTrue(register.isFinishing());
    }
}
