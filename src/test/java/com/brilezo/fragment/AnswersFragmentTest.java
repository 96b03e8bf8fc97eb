/*
 * Reaches the answers list through MainActivity: the third tab opens a popup, and its see-question
 * item shows the list. The test seeds extra question rows so the list has more pages. It makes the
 * server refuse one refresh and then checks that the next pull-up continues from the page already
 * reached. freshProcess runs on both sides of each test and the server is started per test, so the
 * test does not depend on the order it runs in.
 */
package com.brilezo.fragment;

import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.actvity.MainActivity;
import com.brilezo.actvity.OldScreens;
import com.brilezo.util.SharedPrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnswersFragmentTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Runs before the server-backed screens are built and again in stop(), so both ends of the
        // test see the same reset.
        OldScreens.freshProcess();
        // The Guide preference is set to true before MainActivity is built.
        SharedPrefUtil.addGuide(RuntimeEnvironment.getApplication(), "Guide", true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        OldScreens.freshProcess();
    }

    /** A refused refresh keeps the questions and their page: the pull-up after it brings page 3, not page 1 again. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Eighteen clones of row 0, with ids 110 to 127 and contents 问题10 to 问题27, add enough
        // questions for at least three pages.
        for (int i = 10; i < 28; i++)
            server.table("questions").add(((JSONObject) server.table("questions").getJSONObject(0).clone()).fluentPut("question_id", 100 + i)
                    .fluentPut("question_content", "问题" + i).fluentPut("question_addtime", "2026-10-" + i + " 10:00:00"));
        Hosted.byTouch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
        // The tab opens a PopupWindow rather than a screen, so the test taps the see-question item
        // inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_window_question_see_question).performClick();
        ShadowLooper.idleMainLooper();
        final PullToRefreshListView pull = main.findViewById(R.id.answers_list);
        waitShown(pull, "脸上长痘痘该用什么洗面奶？");
        // Going by the javadoc, this pull-up brings 10 rows and the one after the refused refresh
        // brings 1 (page 3); a reset page would bring a full page again.
        assertEquals(10, Hosted.pullUp(pull));
        Hosted.refuseNext(server, "search.question");
        Hosted.pull(pull, true);
        // The wait ends only when the latest toast reads exactly 服务器忙.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "服务器忙".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, Hosted.pullUp(pull));
    }
}
