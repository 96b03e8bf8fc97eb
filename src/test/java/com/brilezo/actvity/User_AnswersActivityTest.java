/*
 * Runs User_AnswersActivity for user "1" against the local ApiServer that each test starts in
 * start() and stops in stop(), with rows seeded into its tables first. One test switches through
 * the three tabs of the tab strip and checks that each list holds only that user's questions, then
 * taps a followed row and reads the intent it starts. The other test loads two pages, makes the
 * server refuse one refresh, and then checks that the row count does not change.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class User_AnswersActivityTest {
    /**
     * Set in start() and stopped in stop(), so each test only touches the server it started
     * itself.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "Ta的问答" of 小美: the questions she asked, answered and follows, one tab each; a row opens the question. */
    @Test
    public void showsTheirQuestionsAnswersAndFollows() throws Exception {
        // This collection row makes user "1" follow question 3, which gives the follow tab its one
        // row; the tap at the end expects "3" as the started question's id.
        server.table("collections").add(new JSONObject().fluentPut("user_id", "1").fluentPut("question_id", 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_AnswersActivity.class).putExtra("user_id", "1");
        User_AnswersActivity answers = Robolectric.buildActivity(User_AnswersActivity.class, intent).setup().get();
        View publish = answers.findViewById(R.id.my_answers_listview_publish);
        waitFor(OldUser.shows(answers, "脸上长痘痘该用什么洗面奶？"));
        assertTrue(Hosted.shows(publish, "换季皮肤干燥起皮怎么办？"));
        // The message names whose question this is: it belongs to someone else, so it must not be
        // in user 1's publish list.
        assertFalse("王医生's", Hosted.shows(publish, "冬天需要防晒吗？"));

        ViewGroup tabs = answers.findViewById(R.id.my_answers_scroll_title);
        // Child 1 of the tab strip is the second tab; the join list is looked up only after the
        // click.
        tabs.getChildAt(1).performClick();
        // Idling the main looper for 500 ms lets work posted by the tab switch run before the new
        // list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View join = answers.findViewById(R.id.my_answers_listview_join);
        waitFor(OldUser.shows(join, "换季皮肤干燥起皮怎么办？"));
        assertFalse(Hosted.shows(join, "脸上长痘痘该用什么洗面奶？"));

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View follow = answers.findViewById(R.id.my_answers_listview_follow);
        waitFor(OldUser.shows(follow, "冬天需要防晒吗？"));

        // PullToRefreshListView wraps the real ListView, and item clicks have to go to that inner
        // view.
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) follow).getRefreshableView();
        // Position getHeaderViewsCount() is the first data row, past any header views, so it is
        // the one followed question.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent details = shadowOf(answers).getNextStartedActivity();
        assertEquals(AnswerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("id"));
    }

    /** A refused refresh keeps the rows and their page, so a pull-up then adds nothing shown already. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Ten clones of question row 0 get ids 100 to 109 and contents 旧问题0 to 旧问题9, so the list
        // spans more than one page; fluentPut on each clone leaves row 0 as it was.
        for (int i = 0; i < 10; i++)
            server.table("questions").add(((JSONObject) server.table("questions").getJSONObject(0).clone()).fluentPut("question_id", 100 + i)
                    .fluentPut("question_content", "旧问题" + i).fluentPut("question_addtime", "2026-01-0" + i + " 10:00:00"));
        Hosted.byTouch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_AnswersActivity.class).putExtra("user_id", "1");
        User_AnswersActivity answers = Robolectric.buildActivity(User_AnswersActivity.class, intent).setup().get();
        final PullToRefreshListView publish = answers.findViewById(R.id.my_answers_listview_publish);
        waitFor(OldUser.shows(answers, "换季皮肤干燥起皮怎么办？"));
        // rows is read only after this pull-up, so the final check compares against both loaded
        // pages.
        assertEquals(2, Hosted.pullUp(publish));
        int rows = publish.getRefreshableView().getCount();
        // The server rejects the next user.hisquestion.list call, and the 服务器忙 toast shows that
        // the refresh hit that refusal.
        Hosted.refuseNext(server, "user.hisquestion.list");
        Hosted.pull(publish, true);
        waitFor(OldUser.toast("服务器忙"));
        Hosted.pull(publish, false);
        // The pull-up after the failed refresh ends with the new_Dataexception toast, and the
        // unchanged count shows that no rows were cleared or loaded twice.
        waitFor(OldUser.toast(answers.getString(R.string.new_Dataexception)));
        assertEquals(rows, publish.getRefreshableView().getCount());
    }
}
