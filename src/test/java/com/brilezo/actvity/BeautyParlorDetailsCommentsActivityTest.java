/*
 * Tests the parlor comments screen against a server started before each test, with user "1" signed
 * in. The first test moves through the details, comments and publish screens by hand, building
 * each next activity from the intent the previous one recorded. It checks the posted comment in
 * the server's comments table, feeds the publish result back to the comments screen and resumes
 * the details screen to see the higher count. The second test adds extra comments and checks that
 * a refused pull-down refresh leaves the paging place unchanged for the next pull-up.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyParlorDetailsCommentsActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Hosted.signIn(server, "1");
        OldScreens.freshProcess();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 网友评价 of a parlor; a new comment is kept, listed, and counted on the parlor's page when it shows again. */
    @Test
    public void commentingOnAParlor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyParlorDetailsActivity.class).putExtra("id", "1");
        ActivityController<BeautyParlorDetailsActivity> details = Robolectric.buildActivity(BeautyParlorDetailsActivity.class, intent).setup();
        waitShown(details.get().getWindow().getDecorView(), "网友评价（1）");
        details.get().findViewById(R.id.LinearLayout_review_id).performClick();
        // Pausing here and resuming at the end stand for leaving the details screen and coming
        // back to it; the count is checked only after that return.
        details.pause();

        BeautyParlorDetailsCommentsActivity comments = Robolectric.buildActivity(BeautyParlorDetailsCommentsActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.answer_details_listview_show)).getRefreshableView();
        waitShown(list, "环境干净，美容师手法专业。");
        comments.findViewById(R.id.answer_details_response).performClick();
        // The reply button starts the publish screen for a result, so the request is read with
        // getNextStartedActivityForResult; its inType must be 2.
        Intent started = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra("inType", -1));

        AnswerPublishActivity publish = Robolectric.buildActivity(AnswerPublishActivity.class, started).setup().get();
        ((EditText) publish.findViewById(R.id.answer_pubish_edit_answer)).setText("补水护理做完皮肤很舒服。");
        publish.findViewById(R.id.title_bar_right).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<?> rows = server.table("comments");
        // The new comment is taken as the last row of the table, and it must name parlor "1" and
        // user "1".
        JSONObject comment = (JSONObject) rows.get(rows.size() - 1);
        assertEquals("1", comment.getString("bp_id"));
        assertEquals("1", comment.getString("user_id"));

        // Sending RESULT_OK back with the same intent stands for the publish screen closing after
        // success; the list must then show the new text.
        shadowOf(comments).receiveResult(started, Activity.RESULT_OK, null);
        waitShown(list, "补水护理做完皮肤很舒服。");
        details.resume();
        waitShown(details.get().getWindow().getDecorView(), "网友评价（2）");
    }

    /** A refused refresh keeps the comments and their page: the pull-up after it brings page 3, not page 2 again. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Twenty copies of the first comment are added, with ids 110 to 129, which makes 21
        // comments in all; each copy keeps the first row's other fields and so the same parlor.
        // The counts below, 10 and then 1, fit pages of 10: pages 1 and 2 hold 10 each and page 3
        // holds 1.
        for (int i = 10; i < 30; i++)
            server.table("comments").add(((JSONObject) server.table("comments").getJSONObject(0).clone()).fluentPut("id", 100 + i)
                    .fluentPut("comment_info", "评价" + i).fluentPut("addtime", "2026-11-" + i + " 10:00:00"));
        Hosted.byTouch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyParlorDetailsCommentsActivity.class).putExtra("id", "1");
        BeautyParlorDetailsCommentsActivity comments = Robolectric.buildActivity(BeautyParlorDetailsCommentsActivity.class, intent).setup().get();
        final PullToRefreshListView pull = comments.findViewById(R.id.answer_details_listview_show);
        waitShown(pull.getRefreshableView(), "环境干净，美容师手法专业。");
        // pullUp returns the number of rows it added: page 2 brings 10.
        assertEquals(10, Hosted.pullUp(pull));
        // Only the next comment-list call is refused, so the refresh below fails and the pull-up
        // after it is answered.
        Hosted.refuseNext(server, "beauty_parlor.comment.list");
        Hosted.pull(pull, true);
        Hosted.waitFor(OldUser.toast("服务器忙"));
        // A result of 1 row means page 3 was fetched; if the failed refresh had reset the page
        // count, this pull-up would have added 10.
        assertEquals(1, Hosted.pullUp(pull));
    }
}
