/*
 * Checks the 我的问答 screen against a fresh ApiServer with user 2 signed in. One test checks that
 * each of the three tabs lists only its own questions. It adds a collections row so that the
 * follow tab has a question to show, switches tabs by clicking the children of the title strip,
 * and idles the main looper before looking in each tab's list. The other test checks that a
 * refused refresh leaves both the rows and the paging as they were.
 */
package com.brilezo.actvity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyAnswersActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "我的问答" of the signed-in expert 王医生: asked, answered, followed, one tab each. */
    @Test
    public void showsMyQuestionsAnswersAndFollows() throws Exception {
        Hosted.signIn(server, "2");
        // Adds a follow of question 2 by user 2; the third tab's expected row rests on this row.
        server.table("collections").add(new JSONObject().fluentPut("user_id", "2").fluentPut("question_id", 2));
        MyAnswersActivity mine = Robolectric.buildActivity(MyAnswersActivity.class).setup().get();
        waitFor(OldUser.shows(mine, "冬天需要防晒吗？"));
        // The first tab must not also show rows that belong to the answered tab.
        assertFalse(Hosted.shows(mine.findViewById(R.id.my_answers_listview_publish), "换季皮肤干燥起皮怎么办？"));

        ViewGroup tabs = mine.findViewById(R.id.my_answers_scroll_title);
        // Parallel arrays indexed by tab; slot 0 is unused because the first tab was checked above
        // and the loop starts at 1.
        String[] shown = {null, "换季皮肤干燥起皮怎么办？", "脸上长痘痘该用什么洗面奶？"};
        int[] lists = {0, R.id.my_answers_listview_join, R.id.my_answers_listview_follow};
        for (int tab = 1; tab < 3; tab++) {
            tabs.getChildAt(tab).performClick();
            // Advances the main looper 500 ms so the tab switch and the load it posts run before
            // the list is polled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View list = mine.findViewById(lists[tab]);
            waitFor(OldUser.shows(list, shown[tab]));
            assertFalse(Hosted.shows(list, "冬天需要防晒吗？"));
        }
    }

    /** A refused refresh keeps the rows and their page, so a pull-up then adds nothing shown already. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "2");
        MyAnswersActivity mine = Robolectric.buildActivity(MyAnswersActivity.class).setup().get();
        waitFor(OldUser.shows(mine, "冬天需要防晒吗？"));
        PullToRefreshListView list = mine.findViewById(R.id.my_answers_listview_publish);
        // The adapter count includes header views; it is compared like for like at the end.
        int rows = list.getRefreshableView().getCount();
        Hosted.refuseNext(server, "user.question.list");
        Hosted.pull(list, true);
        waitFor(OldUser.toast("服务器忙"));
        // The pull-up after the refused refresh ends with the new_Dataexception toast, and the
        // count must not change, so no rows already shown come back twice.
        Hosted.pull(list, false);
        waitFor(OldUser.toast(mine.getString(R.string.new_Dataexception)));
        assertEquals(rows, list.getRefreshableView().getCount());
    }
}
