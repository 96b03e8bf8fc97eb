/*
 * Robolectric test of the "my messages" screen, run against a local ApiServer with user "1" signed
 * in. The screen is opened through the fourth grid entry of the "my" tab. The test checks that
 * only the user's messages are listed and that the first row opens parlor "1". It then confirms
 * "delete all" and checks both the list and the server's messages table.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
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

    /** The "my messages" entry lists the user's messages, newest first; a comment message opens its parlor; "delete all" clears them. */
    @Test
    public void messagesShowOpenAndClear() throws Exception {
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, MyTab.entry(3)).setup().get();
        PullToRefreshListView list = messages.findViewById(R.id.activity_mymessage_pull_refresh);
        MyTab.waitForShown(list, "丽人坊美容院回复了你的评论");
        assertTrue(shows(list, "王医生回答了你的问题"));
        // A message that belongs to another user must not be listed.
        assertFalse("another user's", shows(list, "欢迎来到美粒儿"));
        ListView rows = list.getRefreshableView();
        // The first row, a reply to the user's comment, must open the parlor it concerns.
        rows.performItemClick(null, 1, 1);
        Intent parlor = shadowOf(messages).getNextStartedActivity();
        assertEquals(VicinityDetailActivity.class.getName(), parlor.getComponent().getClassName());
        assertEquals("1", parlor.getStringExtra("id"));

        messages.findViewById(R.id.my_store_btn).performClick();
        // Deleting asks for confirmation in a dialog, whose 确定 button is found by its text.
        MyTab.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        MyTab.waitForToast("消息已清空");
        assertFalse(shows(list, "王医生回答了你的问题"));
        // After clearing, the table holds exactly one row, which belongs to user "4", so only the
        // signed-in user's messages were deleted.
        for (Object o : server.table("messages")) assertEquals("4", ((JSONObject) o).getString("user_id"));
        assertEquals(1, server.table("messages").size());
    }
}
