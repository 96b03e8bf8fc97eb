/*
 * Exercises the message list of the signed-in user against a fresh ApiServer: listing, opening a
 * reply message, clearing, the sign-in gate, and paging after a refused refresh. Rows come from
 * the server's messages table, which the paging test extends with cloned rows before the screen
 * loads. The sign-in test replays the recorded login intent into a LoginActivity, and signing in
 * there makes the message screen that is still open load its list.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The messages of the signed-in user, newest first; a reply message opens "我的问答"; clearing empties the list and the store. */
    @Test
    public void listsOpensAndClearsTheMessages() throws Exception {
        Hosted.signIn(server, "1");
        final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        waitFor(OldUser.shows(messages, "王医生回答了你的问题"));
        // Both of user 1's messages show, and a message of another user must not.
        assertTrue(Hosted.shows(messages.findViewById(R.id.news_list), "丽人坊美容院回复了你的评论"));
        assertFalse("another user's", Hosted.shows(messages.findViewById(R.id.news_list), "欢迎来到美粒儿"));

        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.news_list)).getRefreshableView();
        // Header views come before the adapter rows in ListView positions, so adding their count
        // picks adapter item 1, a reply message that starts MyAnswersActivity.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        assertEquals(MyAnswersActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        messages.findViewById(R.id.my_store_btn).performClick();
        // Confirms the clear dialog with 是; the toast wait that follows covers the round trip to
        // the server.
        OldUser.click(ShadowDialog.getLatestDialog(), "是");
        waitFor(OldUser.toast("消息已清空"));
        assertFalse(Hosted.shows(messages.findViewById(R.id.news_list), "王医生回答了你的问题"));
        // After clearing, no row of user 1 is left in the server's table.
        for (Object m : server.table("messages"))
            assertFalse("1".equals(((com.alibaba.fastjson.JSONObject) m).getString("user_id")));
    }

    /** Signed out, the screen opens the login and loads once signed in; back from the login still signed out, it closes. */
    @Test
    public void needsASignedInUser() throws Exception {
        // Nobody is signed in, so building the screen starts the login at once.
        final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        Intent login = shadowOf(messages).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.login_account)).setText("13800000004");
        ((EditText) screen.findViewById(R.id.login_password)).setText("654321");
        screen.findViewById(R.id.login_login_btn).performClick();
        // Signing in on the login screen makes the message screen, still open behind it, load the
        // new user's messages.
        waitFor(OldUser.shows(messages, "欢迎来到美粒儿"));
        assertFalse(messages.isFinishing());

        // Only built, not set up yet, so the user can be deleted before the screen first starts.
        ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class);
        com.brilezo.AppContext.deleteUserInfo();
        c.setup();
        assertFalse(c.get().isFinishing());
        c.pause().resume();
        // The screen stays open on first display and finishes only on the resume after a pause, as
        // when it comes back from the login still signed out.
        assertTrue(c.get().isFinishing());
    }

    /** A refused refresh keeps the messages and their page: the pull-up after it brings page 3, not page 2 again. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Clones the first message 19 times, with ids 110 to 128 and distinct contents and times,
        // so that the list spans three pages.
        for (int i = 10; i < 29; i++)
            server.table("messages").add(((com.alibaba.fastjson.JSONObject) server.table("messages").getJSONObject(0).clone())
                    .fluentPut("message_id", "" + (100 + i)).fluentPut("message_content", "消息" + i).fluentPut("message_addtime", "2026-11-" + i + " 09:00:00"));
        Hosted.signIn(server, "1");
        Hosted.byTouch();
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        final PullToRefreshListView pull = messages.findViewById(R.id.news_list);
        waitFor(OldUser.shows(messages, "王医生回答了你的问题"));
        // The first pull-up adds a full page of 10 rows.
        assertEquals(10, Hosted.pullUp(pull));
        Hosted.refuseNext(server, "user.message.list");
        Hosted.pull(pull, true);
        waitFor(OldUser.toast("服务器忙"));
        // Had the refused refresh reset the page, this pull-up would bring page 2 again with 10
        // rows; a single row means page 3 came.
        assertEquals(1, Hosted.pullUp(pull));
    }
}
