/*
 * Covers the screen that resets a password and also binds a phone number. The user helper scans
 * the server's users table. The submit helper asks for a code, takes it from the server's sms
 * table, types the new password twice and presses submit. The first test reaches the screen from
 * login and checks the stored password. The second test binds a number for a user with no phone
 * and checks both the cached info and the row. The third test shows that an unregistered number
 * gets no sms and a dialog that leads on with the number.
 */
package com.brilezo.activity;

import static com.brilezo.activity.MyTab.waitForToast;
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
import com.brilezo.view.CustomDialog;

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
public class ForgetPasswordActivityTest {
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
     * Returns the first users row whose user_id equals id, or null if none does. equals is called
     * on id, so rows with no user_id are skipped.
     */
    private JSONObject user(String id) {
        for (Object o : server.table("users"))
            if (id.equals(((JSONObject) o).getString("user_id"))) return (JSONObject) o;
        return null;
    }

    /** Asks for a code, then sends it with the password typed twice. */
    private void submit(ForgetPasswordActivity screen, String number, String password) throws Exception {
        // Waiting for the send toast comes first, so the sms row should exist before the table is
        // read.
        screen.findViewById(R.id.activity_forget_psd_tv_sms_auth_code_get).performClick();
        waitForToast("发送成功");
        // Keeps the code of the last matching sms row in table order. If no row matches, code
        // stays null.
        String code = null;
        for (Object o : server.table("sms"))
            if (number.equals(((JSONObject) o).getString("number"))) code = ((JSONObject) o).getString("code");
        ((EditText) screen.findViewById(R.id.activity_forget_psd_cet_sms_auth_code)).setText(code);
        ((EditText) screen.findViewById(R.id.activity_forget_psd_cet_tel_password)).setText(password);
        ((EditText) screen.findViewById(R.id.activity_forget_psd_cet_tel_psw_new)).setText(password);
        // The new password has just been typed into both password fields, since the screen takes
        // it twice.
        screen.findViewById(R.id.activity_forget_psd_bt_modify_psw).performClick();
    }

    /** "Forgot password" from the login screen: with the code sent to the number the new password is stored. */
    @Test
    public void aForgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_cet_tel_number)).setText("13800000001");
        login.findViewById(R.id.activity_login_tv_forget_password).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        submit(forget, "13800000001", "newpass1");
        waitForToast("密码修改成功");
        assertTrue(forget.isFinishing());
        // The user with id 1 is expected to own 13800000001.
        assertEquals("newpass1", user("1").getString("password"));
    }

    /** A user without a phone number binds one from the profile screen. */
    @Test
    public void aUserWithoutANumberBindsOne() throws Exception {
        // The row is added with no mobile and no password. The test keeps this reference and later
        // reads from it, so the checks rely on the server writing the bind into this same object.
        JSONObject noPhone = new JSONObject();
        noPhone.put("user_id", "90");
        noPhone.put("user_nickname", "微信用户");
        server.table("users").add(noPhone);
        MyTab.signIn(server, "90");
        PersionalInfomationActivity info = Robolectric.buildActivity(PersionalInfomationActivity.class).setup().get();
        info.findViewById(R.id.activity_personnal_info_rl_tel).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        // The profile screen opens the same ForgetPasswordActivity, marked for binding by the psw
        // extra "bindTel".
        assertEquals("bindTel", intent.getStringExtra("psw"));
        ForgetPasswordActivity bind = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.activity_forget_psd_cet_tel_number)).setText("13900000009");
        submit(bind, "13900000009", "abc123");
        waitForToast("绑定成功");
        // The bound number must also reach the cached user info, not only the server row.
        assertEquals("13900000009", AppContext.getUserInfo().getUser_mobile());
        assertEquals("13900000009", noPhone.getString("user_mobile"));
        assertEquals("abc123", noPhone.getString("password"));
    }

    /** No code goes to a number nobody registered: the screen offers to go on from the login screen. */
    @Test
    public void anUnknownNumberGetsNoCode() throws Exception {
        // The screen is built directly with psw "forget" and a number, and no one is signed in.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("psw", "forget").putExtra("phoneNumber", "13900000009")).setup().get();
        forget.findViewById(R.id.activity_forget_psd_tv_sms_auth_code_get).performClick();
        // For this number the screen shows a CustomDialog instead of the send toast, so the test
        // waits for the dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomDialog;
            }
        });
        // The table stays empty because no sms was written for the unregistered number.
        assertTrue(server.table("sms").isEmpty());
        // Pressing the confirm button must start a screen that carries the same number in its
        // phoneNumber extra.
        MyTab.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("13900000009", shadowOf(forget).getNextStartedActivity().getStringExtra("phoneNumber"));
    }
}
