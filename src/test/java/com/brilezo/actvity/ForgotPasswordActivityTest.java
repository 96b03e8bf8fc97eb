/*
 * Tests the screen that either resets a password or binds a mobile number; the inType extra
 * chooses which. The reset test reaches it from the login screen and the bind test from the
 * profile with inType 2; the last two tests build it directly with inType 1 and a title. Each SMS
 * flow taps the code button, waits for the countdown text, reads the code the server holds for the
 * number and purpose, submits, waits for the screen to finish, and then checks the toast and the
 * server's user row. The other tests cover passwords that differ, an unknown number being offered
 * registration, and a submit with no network.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "忘记密码" from the login: a code for update_password, the new password twice; the server keeps it. */
    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password_id).performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(Hosted.shows(forgot.findViewById(R.id.head_title), "找回密码"));
        assertNull("generation A's form", forgot.findViewById(R.id.activity_register_bt_register));
        text(forgot, R.id.registered_account_id, "13800000004");
        forgot.findViewById(R.id.regtister_code_id).performClick();
        // The countdown text shows the code request was accepted, so the server now holds a code
        // for this number.
        waitFor(OldUser.shows(forgot, "秒后重发"));
        // The code is looked up for this number under the purpose "update_password", the one the
        // reset flow must request.
        text(forgot, R.id.registered_code_id, OldUser.sms(server, "13800000004", "update_password"));
        text(forgot, R.id.registered_password_id, "newpass1");
        text(forgot, R.id.registered_passwords_id, "newpass1");
        forgot.findViewById(R.id.submit_registered_id).performClick();
        waitFor(OldUser.finished(forgot));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server's row for the number must hold the new password exactly as typed.
        assertEquals("newpass1", OldUser.user(server, "13800000004").getString("password"));
    }

    /** A user without a number binds one from "我的资料" (inType 2): the server and the profile show it. */
    @Test
    public void bindsAMobileFromTheProfile() throws Exception {
        // Removing the number first turns user "4" into a user without a mobile, which the profile
        // must show as "未绑定".
        OldUser.userById(server, "4").remove("user_mobile");
        Hosted.signIn(server, "4");
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = c.get();
        assertTrue(Hosted.shows(info.findViewById(R.id.userinfo_mobile_text), "未绑定"));
        info.findViewById(R.id.userinfo_mobile).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        // inType 2 chooses the bind flow; the direct-built tests below use 1.
        assertEquals(2, started.getIntExtra("inType", -1));
        ForgotPasswordActivity bind = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        text(bind, R.id.registered_account_id, "13900000008");
        bind.findViewById(R.id.regtister_code_id).performClick();
        waitFor(OldUser.shows(bind, "秒后重发"));
        // Only the number and the code are filled in; binding succeeds here without the password
        // fields.
        text(bind, R.id.registered_code_id, OldUser.sms(server, "13900000008", "update_mobile"));
        bind.findViewById(R.id.submit_registered_id).performClick();
        waitFor(OldUser.finished(bind));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000008", OldUser.userById(server, "4").getString("user_mobile"));
        // Pausing and resuming the profile makes it show the newly bound number.
        c.pause().resume();
        // The number is shown masked, keeping the first three and last three digits: 13900000008
        // becomes 139*****008.
        assertTrue(Hosted.shows(info.findViewById(R.id.userinfo_mobile_text), "139*****008"));
        // Once a number is bound, the mobile row is disabled.
        assertEquals(false, info.findViewById(R.id.userinfo_mobile).isEnabled());
    }

    /** The two passwords must agree; an unregistered number is offered registration with the number. */
    @Test
    public void passwordsMustAgreeAndUnknownNumbersAreOfferedRegistration() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent().putExtra("inType", 1).putExtra("title", "找回密码")).setup().get();
        text(forgot, R.id.registered_account_id, "13900000007");
        text(forgot, R.id.registered_code_id, "1234");
        text(forgot, R.id.registered_password_id, "newpass1");
        text(forgot, R.id.registered_passwords_id, "newpass2");
        forgot.findViewById(R.id.submit_registered_id).performClick();
        // The toast is read with no wait, so the check for different passwords must happen on the
        // click itself, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // 13900000007 is a number the server does not know, so asking for a code brings up a
        // dialog instead of the countdown.
        forgot.findViewById(R.id.regtister_code_id).performClick();
        waitFor(OldUser.dialogShown());
        OldUser.click(ShadowDialog.getLatestDialog(), "是");
        Intent register = shadowOf(forgot).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13900000007", register.getStringExtra("phoneNum"));
        // Answering "是" starts registration with the typed number and also finishes this screen.
        assertTrue(forgot.isFinishing());
    }

    /** Offline, 提交 tells so and closes the loading popup. */
    @Test
    public void submittingOfflineClosesTheLoadingPopup() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent().putExtra("inType", 1).putExtra("title", "找回密码")).setup().get();
        text(forgot, R.id.registered_account_id, "13800000004");
        text(forgot, R.id.registered_code_id, "1234");
        text(forgot, R.id.registered_password_id, "newpass1");
        text(forgot, R.id.registered_passwords_id, "newpass1");
        // Setting the active network info to null makes the connectivity service report no network
        // before submitting.
        shadowOf((ConnectivityManager) forgot.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        forgot.findViewById(R.id.submit_registered_id).performClick();
        waitFor(OldUser.toast("无法连接到服务，请检查网络连接是否可用。"));
        // The loading popup opened by the submit must be dismissed once the offline toast appears,
        // not left showing.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * Casts the view found by id to EditText and sets its text; it throws ClassCastException if
     * the id belongs to another kind of view.
     */
    static void text(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
