/*
 * Drives the question-details screen as user 1 against a local ApiServer. Its tests cover showing
 * a question with its answers, following the question and replying through AnswerPublishActivity.
 * They also cover liking an answer, and a refused refresh followed by a pull-up. The screen loads
 * asynchronously, so each step waits for text in the list or for a toast. Results are then read
 * from the server's tables "collections", "answers" and "answer_supports".
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnswerDetailsActivityTest {
    /**
     * A fresh server for each test, made in start and stopped in stop.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Hosted.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls until the latest toast reads exactly the text; an earlier toast with other words keeps
     * it waiting.
     */
    private static void waitToast(final String text) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** 问答详情: the question with the users' answers; following it keeps it among the user's collections. */
    @Test
    public void questionWithAnswersAndFollow() throws Exception {
        // The "id" extra names the question to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailsActivity.class).putExtra("id", "1");
        AnswerDetailsActivity screen = Robolectric.buildActivity(AnswerDetailsActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.answer_details_listview_show)).getRefreshableView();
        waitShown(list, "换季皮肤干燥起皮怎么办？");
        waitShown(list, "多喝水，少用热水洗脸。");
        assertNotNull(text(list, "李店长"));
        screen.findViewById(R.id.answer_details_question_follwenum).performClick();
        waitToast("关注成功");
        // The new follow is the last row of "collections", tying user 1 to question 1.
        JSONObject kept = (JSONObject) server.table("collections").get(server.table("collections").size() - 1);
        assertEquals("1", kept.getString("user_id"));
        assertEquals("1", kept.getString("question_id"));
    }

    /** 回答: the reply screen keeps the answer, and the question shows it on return. */
    @Test
    public void replyingToTheQuestion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailsActivity.class).putExtra("id", "2");
        AnswerDetailsActivity screen = Robolectric.buildActivity(AnswerDetailsActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.answer_details_listview_show)).getRefreshableView();
        waitShown(list, "脸上长痘痘该用什么洗面奶？");
        screen.findViewById(R.id.answer_details_response).performClick();
        // The reply screen is started for a result; the "inType" it gets is 1 here and 0 when
        // asking a question.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra("inType", -1));

        AnswerPublishActivity reply = Robolectric.buildActivity(AnswerPublishActivity.class, started).setup().get();
        ((EditText) reply.findViewById(R.id.answer_pubish_edit_answer)).setText("选氨基酸洁面，温和不刺激。");
        reply.findViewById(R.id.title_bar_right).performClick();
        waitToast("发布成功");
        List<?> answers = server.table("answers");
        JSONObject answer = (JSONObject) answers.get(answers.size() - 1);
        assertEquals("2", answer.getString("question_id"));
        assertEquals("1", answer.getString("user_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

        // Until a result comes back the list holds only what it loaded first, so the new answer
        // must be absent.
        assertNull(text(list, "选氨基酸洁面"));
        // Handing back RESULT_OK is what makes the screen reload and show the reply.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        waitShown(list, "选氨基酸洁面，温和不刺激。");
    }

    /** 赞 an answer: the like is kept once per user, the count goes up (the answer echoes the request's attach). */
    @Test
    public void likingAnAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailsActivity.class).putExtra("id", "1");
        AnswerDetailsActivity screen = Robolectric.buildActivity(AnswerDetailsActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.answer_details_listview_show)).getRefreshableView();
        waitShown(list, "多喝水，少用热水洗脸。");
        // The count is read from the answer's own row, found by its text.
        android.widget.TextView likes = OldScreens.row(list, "多喝水，少用热水洗脸。").findViewById(R.id.answer_details_listitem_praisenum);
        assertEquals("1", likes.getText().toString());
        likes.performClick();
        waitToast("点赞成功");
        assertEquals("2", likes.getText().toString());
        JSONObject like = (JSONObject) server.table("answer_supports").get(server.table("answer_supports").size() - 1);
        // The like refers to answer "3", the one whose row was clicked.
        assertEquals("3", like.getString("answer_id"));
        assertEquals("1", like.getString("user_id"));
    }

    /** A refused refresh keeps the answers and their page, so a pull-up then adds nothing shown already. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Adds eleven copies of the third answer with ids 100 to 110 and contents 补充0 to 补充10, so
        // the question has more answers than the first load shows.
        for (int i = 0; i < 11; i++)
            server.table("answers").add(((JSONObject) server.table("answers").getJSONObject(2).clone()).fluentPut("answer_id", 100 + i)
                    .fluentPut("answer_content", "补充" + i).fluentPut("answer_addtime", "2026-01-0" + (i % 10) + " 12:00:00"));
        Hosted.byTouch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailsActivity.class).putExtra("id", "1");
        AnswerDetailsActivity screen = Robolectric.buildActivity(AnswerDetailsActivity.class, intent).setup().get();
        final PullToRefreshListView pull = screen.findViewById(R.id.answer_details_listview_show);
        waitShown(pull.getRefreshableView(), "多喝水，少用热水洗脸。");
        // pullUp is expected to return 2; the row count after it is the baseline for the rest.
        assertEquals(2, Hosted.pullUp(pull));
        int rows = pull.getRefreshableView().getCount();
        // Only the next "question.answer.list" request is refused, so the following pull reaches
        // the server normally.
        Hosted.refuseNext(server, "question.answer.list");
        // The refused refresh must raise "服务器忙" and must leave the rows and the current page as
        // they were.
        Hosted.pull(pull, true);
        waitToast("服务器忙");
        // The pull-up then finds nothing new, shows the new_Dataexception text and leaves the row
        // count unchanged.
        Hosted.pull(pull, false);
        waitToast(screen.getString(R.string.new_Dataexception));
        assertEquals(rows, pull.getRefreshableView().getCount());
    }
}
