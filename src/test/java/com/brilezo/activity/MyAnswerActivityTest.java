/*
 * Robolectric test of the "My Q&A" screen, run against a local ApiServer with user "2" signed in.
 * The screen is opened through the intent that the first grid entry of the "my" tab starts. The
 * test checks the asked list, switches to the answered list with the second title, and checks that
 * a row click starts QuestionDetailActivity with the question's id.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyAnswerActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // User "2" owns 冬天需要防晒吗？ and has answered 换季皮肤干燥起皮怎么办？, which the assertions below rely
        // on.
        MyTab.signIn(server, "2");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "My Q&A": the user's own questions, newest first, then the questions he answered; a row opens the question. */
    @Test
    public void ownAndAnsweredQuestionsShow() throws Exception {
        // MyTab.entry(0) is the intent from the first grid entry; visible() also attaches the
        // activity's window.
        MyAnswerActivity mine = Robolectric.buildActivity(MyAnswerActivity.class, MyTab.entry(0)).setup().visible().get();
        PullToRefreshListView asked = mine.findViewById(R.id.activity_my_answer_lv_question);
        MyTab.waitForShown(asked, "冬天需要防晒吗？");
        assertFalse("another's", shows(asked, "换季皮肤干燥起皮怎么办？"));

        ((ViewGroup) mine.findViewById(R.id.activity_my_answer_title_groupView_id)).getChildAt(1).performClick();
        // The clock is advanced 500 ms so that delayed work from the switch runs before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PullToRefreshListView answered = mine.findViewById(R.id.activity_my_answer_lv_participation);
        MyTab.waitForShown(answered, "换季皮肤干燥起皮怎么办？");
        assertFalse(shows(answered, "冬天需要防晒吗？"));
        // Clicking row position 1 must open question 1.
        answered.getRefreshableView().performItemClick(null, 1, 1);
        Intent question = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getIntExtra("id", 0));
    }
}
