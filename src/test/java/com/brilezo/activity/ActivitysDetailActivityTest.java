/*
 * Opens the detail screen for campaign 1 against the in-process server and checks what it loads
 * and sends. The first test signs user 1 in and waits for the page, the counts and the existing
 * reply. It then posts a reply and finds it both on screen and in the server's comment table. The
 * second test fills the comment table so that the first page lacks the old reply, refuses one
 * comment request, and pulls up until the old reply shows.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitysDetailActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The campaign's page with its counts and replies (the read counted); a reply is stored and listed. */
    @Test
    public void showsTheCampaignAndTakesAReply() throws Exception {
        // Replying needs a signed-in user, and the stored reply is later checked to carry this
        // user's id.
        Hosted.signIn(server, "1");
        final ActivitysDetailActivity activity = Robolectric.buildActivity(ActivitysDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("type", 1)).setup().get();
        final View root = activity.getWindow().getDecorView();
        final TextView comments = activity.findViewById(R.id.activity_activities_details_middle_tv_comment);
        // Waiting on both the existing reply and a count of 1 makes sure the comment list and the
        // counts have both arrived before the read count is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "上周去做了护理，效果很好！") && "1".equals(comments.getText().toString());
            }
        });
        assertEquals("21", ((TextView) activity.findViewById(R.id.activity_activities_details_middle_tv_read)).getText().toString());
        WebView web = activity.findViewById(R.id.activity_activities_details_middle_webview);
        // The campaign body is loaded into the WebView as data, so the shadow's last loaded data
        // holds its text.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("全场补水护理八折"));
        ((EditText) activity.findViewById(R.id.activity_question_detail_et_answer)).setText("报名了！");
        activity.findViewById(R.id.activity_activities_details_tv_reply).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "报名了！") && "2".equals(comments.getText().toString());
            }
        });
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Stored.rows picks the campaign_comments rows whose comment_content matches, and the
        // first of them must belong to user 1.
        assertEquals("1", Stored.rows(server, "campaign_comments", "comment_content", "报名了！").get(0).getString("user_id"));
    }

    /** A refused load of more replies ends the pull, and the next pull-up asks for the same page. */
    @Test
    public void aRefusedPullUpAsksForTheSamePageAgain() throws Exception {
        // Ten extra comments for campaign 1, with ids 100 to 109 and seconds 0 to 9, fill the
        // first page. The existing reply is therefore left off it, as the check after the first
        // load confirms.
        for (int i = 0; i < 10; i++)
            server.table("campaign_comments").add(new JSONObject().fluentPut("id", 100 + i).fluentPut("activity_id", "1")
                    .fluentPut("user_id", "3").fluentPut("comment_content", "第" + i + "条").fluentPut("addtime", "2026-12-06 10:00:0" + i));
        ActivitysDetailActivity activity = Robolectric.buildActivity(ActivitysDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("type", 1)).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "第0条");
            }
        });
        assertFalse(shows(root, "上周去做了护理，效果很好！"));
        final PullToRefreshScrollView scroll = activity.findViewById(R.id.activity_activities_details_scroll);
        // Only the next getcomments call fails; the call after it is answered normally.
        Hosted.refuseNext(server, "user.activity.getcomments");
        // Each round pulls up again. The first pull meets the refusal, and a later one must ask
        // for the same page and bring in the existing reply.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Hosted.pull(scroll, false);
                return shows(root, "上周去做了护理，效果很好！");
            }
        });
    }
}
