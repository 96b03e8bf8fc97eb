/*
 * Exercises the question detail screen against a fresh ApiServer per test, with the located city
 * set before each test. Each test opens the screen for a question id and finds list rows by the
 * text they show. It then acts through the row's views or the answer box, waits for the
 * asynchronous result, and checks both the drawn rows and the server's stored rows. Row lookups go
 * through the list adapter, so rows that are not on screen are found too. Only some tests sign in
 * first; the report and deleted-question tests run signed out.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.City;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
    private ApiServer server;
    private QuestionDetailActivity activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        AppContext.setLocationCity(new City("0755", "深圳市"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the detail screen with the question id as the "id" extra. It keeps the ListView
     * inside the pull-to-refresh wrapper, because row() and the last test read that list.
     */
    private void open(int id) {
        activity = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.activity_question_detail_refresh)).getRefreshableView();
    }

    /** The row of the list that shows the text (rows are drawn from the adapter, on screen or not). */
    private View row(String text) {
        // getView is called with no view to reuse, so each call draws a fresh row. The method
        // returns null while the adapter is still unset or when no row shows the text, which is
        // what waitForRow polls on.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (shows(v, text)) return v;
        }
        return null;
    }

    private void waitForRow(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(text) != null;
            }
        });
    }

    /**
     * pairs alternates column names and values, for example ("question_id", 1, "user_id", "1"),
     * and is passed through to Stored.rows.
     */
    private List<JSONObject> rows(String table, Object... pairs) {
        return Stored.rows(server, table, pairs);
    }

    /** The question with its expert answer and follow-up, the other users' answers, the reader counted. */
    @Test
    public void showsTheQuestionAndItsAnswers() throws Exception {
        Hosted.signIn(server, "1");
        open(1);
        waitForRow("换季皮肤干燥起皮怎么办？");
        // The header row shows the question's browse count, 13, which is the same value checked in
        // the store below.
        assertTrue(shows(row("换季皮肤干燥起皮怎么办？"), "13"));
        assertTrue(shows(row("先用温和的洁面"), "皮肤科主治医师"));
        assertTrue(shows(row("面膜选什么成分的好？"), "回复王医生:"));
        assertTrue(shows(row("多喝水，少用热水洗脸。"), "李店长"));
        assertEquals(13, rows("questions", "question_id", 1).get(0).getIntValue("question_browsers"));
        // Opening the screen signed in records one view row for this user and question.
        assertEquals(1, rows("question_views", "question_id", 1, "user_id", "1").size());
    }

    /** Done on the keyboard posts the answer; it is stored, counted and listed. */
    @Test
    public void answeringStoresAndListsTheAnswer() throws Exception {
        Hosted.signIn(server, "1");
        open(2);
        waitForRow("脸上长痘痘该用什么洗面奶？");
        EditText answer = activity.findViewById(R.id.activity_question_detail_answer);
        answer.setText("试试氨基酸洁面");
        // Sends the keyboard's Done action straight to the field, the same path a real Done key
        // press takes.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForRow("试试氨基酸洁面");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The answer is stored under the signed-in user's id "1" and raises the question's
        // answer_num to 1.
        assertEquals("1", rows("answers", "question_id", 2, "answer_content", "试试氨基酸洁面").get(0).getString("user_id"));
        assertEquals(1, rows("questions", "question_id", 2).get(0).getIntValue("answer_num"));
    }

    /** The asker replies under the expert's answer: a follow-up to the expert. */
    @Test
    public void askerRepliesToTheExpert() throws Exception {
        Hosted.signIn(server, "1");
        open(1);
        waitForRow("先用温和的洁面");
        // A tap on the expert answer puts the answer box into reply mode, which shows up in its
        // hint.
        row("先用温和的洁面").findViewById(R.id.adapter_question_detail_expert_answer).performClick();
        EditText answer = activity.findViewById(R.id.activity_question_detail_answer);
        assertEquals("回复王医生", answer.getHint().toString());
        answer.setText("谢谢医生");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForRow("谢谢医生");
        JSONObject stored = rows("answers", "answer_content", "谢谢医生").get(0);
        // The follow-up is stored as a child of answer 1 and addressed to user "2".
        assertEquals(1, stored.getIntValue("parent_id"));
        assertEquals("2", stored.getString("to_user_id"));
    }

    /** Liking an answer counts once; collecting the question stores it and tapping again removes it. */
    @Test
    public void likeAndCollect() throws Exception {
        Hosted.signIn(server, "1");
        open(1);
        waitForRow("多喝水，少用热水洗脸。");
        row("多喝水，少用热水洗脸。").findViewById(R.id.adapter_question_detail_net_friend_assist).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Row views are redrawn from the adapter on every poll, so this waits until the
                // support count has been updated to 2.
                return ((TextView) row("多喝水，少用热水洗脸。").findViewById(R.id.adapter_question_detail_net_friend_assist)).getText().toString().equals("2");
            }
        });
        // Exactly one support row for answer 3 and user "1", so the tap counted once.
        assertEquals(1, rows("answer_supports", "answer_id", 3, "user_id", "1").size());
        // The same view is clicked twice. The first click stores the collection and the second
        // removes it, so the last wait polls the store until the row is gone.
        View collect = row("换季皮肤干燥起皮怎么办？").findViewById(R.id.adapter_question_detail_header_collection);
        collect.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, rows("collections", "user_id", "1", "question_id", 1).size());
        collect.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows("collections", "user_id", "1", "question_id", 1).isEmpty();
            }
        });
    }

    /** A long press on an answer offers its report, which opens the report screen for that answer. */
    @Test
    public void reportsAnAnswer() throws Exception {
        // No sign-in happens here; the report path is reached while signed out.
        open(1);
        waitForRow("多喝水，少用热水洗脸。");
        row("多喝水，少用热水洗脸。").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_make_inform_btn).performClick();
        Intent report = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeInformActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("question_id", 0));
        assertEquals(2, report.getIntExtra("type", 0));
        // The report screen gets question 1, type 2 and the reply id 3 of the long-pressed answer.
        assertEquals(3, report.getIntExtra("question_reply_id", 0));
    }

    /** A question that is gone: the dialog says so. */
    @Test
    public void aDeletedQuestionIsToldOf() throws Exception {
        // No question has id 99 in the store, so the screen gets a not-found result and shows the
        // alert dialog.
        open(99);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该问题可能已被删除！", Shadows.shadowOf(dialog).getMessage().toString());
    }

    /** A refused reload after answering keeps section 2 and its page, so a pull-up adds no second "网友回复" page 1. */
    @Test
    public void aRefusedReloadAfterAnsweringKeepsThePageForThePullUp() throws Exception {
        // Seeds ten top-level answers (parent_id 0), ids 100 to 109, from user "3" on question 2.
        // This gives the other users' section enough rows that a pull-up can fetch another page.
        for (int i = 0; i < 10; i++)
            server.table("answers").add(new JSONObject().fluentPut("answer_id", 100 + i).fluentPut("question_id", 2).fluentPut("user_id", "3")
                    .fluentPut("parent_id", 0).fluentPut("answer_content", "第" + i + "条").fluentPut("answer_addtime", "2026-12-05 10:00:0" + i));
        Hosted.signIn(server, "1");
        Hosted.byTouch();
        open(2);
        waitForRow("第0条");
        // Makes the next "question.answer.list" call fail. The reload that follows the posted
        // answer is then refused, and the error toast waited for below shows.
        Hosted.refuseNext(server, "question.answer.list");
        EditText answer = activity.findViewById(R.id.activity_question_detail_answer);
        answer.setText("试试氨基酸洁面");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发生了点小错误，正在修复中，稍后再试哦".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Row count after the refused reload; the pull-up must add rows beyond it.
        final int shown = list.getAdapter().getCount();
        // Pulls the list with false as the direction argument.
        Hosted.pull((PullToRefreshListView) activity.findViewById(R.id.activity_question_detail_refresh), false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > shown;
            }
        });
        // Counts the rows that show the "网友回复" section title. Exactly one title means the pull-up
        // appended a later page instead of starting the section again at page 1.
        int titles = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (shows(list.getAdapter().getView(i, null, list), "网友回复")) titles++;
        assertEquals(1, titles);
    }
}
