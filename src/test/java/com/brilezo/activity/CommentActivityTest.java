/*
 * Runs the comment screen against a local API server that is started before each test and stopped
 * after it, so each test begins with fresh server data. Each test publishes through the helper,
 * waits for the toast, then checks the activity's result code and the row the server stored. Type
 * 0 stores into comments and type 1 into interactives. The refusal test checks that the busy
 * dialog is gone and the screen stays open.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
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
     * Calling setup() brings the activity to the resumed state before its views are looked up. The
     * click on the title bar's right button is the submit. Nothing waits here, so callers must
     * wait for the outcome themselves.
     */
    private CommentActivity publish(String id, int type, String text) {
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("id", id).putExtra("type", type)).setup().get();
        ((EditText) activity.findViewById(R.id.activity_comment_eit_id)).setText(text);
        activity.findViewById(R.id.title_bar_right).performClick();
        return activity;
    }

    /**
     * Polls until the latest toast equals text. Because equals is called on text, a null latest
     * toast keeps the wait going instead of failing.
     */
    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Type 0: a comment on a parlor is stored and the screen returns OK. */
    @Test
    public void commentsOnAParlor() throws Exception {
        Hosted.signIn(server, "1");
        CommentActivity activity = publish("2", 0, "祛痘效果明显，推荐！");
        waitForToast("评论发布成功！");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("2", Stored.rows(server, "comments", "comment_info", "祛痘效果明显，推荐！").get(0).getString("bp_id"));
    }

    /** Type 1: the boss posts to his shop's activities. */
    @Test
    public void postsAShopActivity() throws Exception {
        Hosted.signIn(server, "3");
        // The spaces around the text are typed on purpose, because the row is later looked up by
        // the trimmed text.
        CommentActivity activity = publish("1", 1, "  圣诞节全场七折  ");
        waitForToast("发布成功");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("1", Stored.rows(server, "interactives", "content", "圣诞节全场七折").get(0).getString("bp_id"));
    }

    /** A comment or shop activity the server refuses leaves the screen open and usable (the busy dialog goes). */
    @Test
    public void aRefusedCommentReleasesTheScreen() throws Exception {
        // Nobody is signed in for this first publish, and it ends in the generic error toast.
        CommentActivity activity = publish("1", 1, "圣诞节全场七折");
        waitForToast("发生了点小错误，正在修复中，稍后再试哦");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the recorded toasts, because the second refusal expects the same text and would
        // otherwise match the first toast at once.
        ShadowToast.reset();
        Hosted.signIn(server, "1");
        activity = publish("99", 0, "这家店在哪里？");
        waitForToast("发生了点小错误，正在修复中，稍后再试哦");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
