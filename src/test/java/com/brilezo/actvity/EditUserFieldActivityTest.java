/*
 * Checks the nickname editor reached from the profile, with user "1" signed in against a server
 * started before each test. The editor is built from the intent the nickname row records and must
 * open with the title "昵称" and the current name. A name that is too long is refused; a name with a
 * space in it is then saved. The test checks the server row, the in-memory user info and the
 * "UserInfo" preferences, then pauses and resumes the profile to see the new name.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EditUserFieldActivityTest {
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

    /** The nickname row of "我的资料" opens the editor with the name; saving stores it, and the profile shows it on return. */
    @Test
    public void editsTheNickname() throws Exception {
        Hosted.signIn(server, "1");
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        c.get().findViewById(R.id.userinfo_nickname).performClick();
        EditUserFieldActivity edit = Robolectric.buildActivity(EditUserFieldActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertTrue(Hosted.shows(edit.findViewById(R.id.head_title), "昵称"));
        EditText value = edit.findViewById(R.id.edituserfield_edit);
        assertEquals("小美", value.getText().toString());

        // Eleven characters go over the 10-character limit, so saving is refused with the toast
        // checked next.
        value.setText("一二三四五六七八九十一");
        edit.findViewById(R.id.edituserfield_save).performClick();
        assertEquals("昵称的长度不能大于10个字", ShadowToast.getTextOfLatestToast());
        // The space inside the name is dropped: "美 美" is stored everywhere as "美美".
        value.setText("美 美");
        edit.findViewById(R.id.edituserfield_save).performClick();
        waitFor(OldUser.finished(edit));
        assertEquals("美美", OldUser.userById(server, "1").getString("user_nickname"));
        assertEquals("美美", AppContext.getUserInfo().getUser_nickname());
        assertEquals("美美", edit.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("user_nickname", ""));
        // Pausing and then resuming the profile gives it the chance to show the saved name again.
        c.pause().resume();
        assertTrue(Hosted.shows(c.get().findViewById(R.id.userinfo_nickname_text), "美美"));
        // The old name must be gone from that view, not shown next to the new one.
        assertFalse(Hosted.shows(c.get().findViewById(R.id.userinfo_nickname_text), "小美"));
    }
}
