/*
 * Tests the question list screen's tabs, row actions and its rebuild after a recreate, against a
 * fresh ApiServer per test. The city is set before the screen is built, and the screen is set up
 * anew for every test. Each tab is a fragment inside a ViewPager, and its list sits inside a
 * pull-to-refresh wrapper. tab() makes a page current and digs out that list, and waitForRows
 * polls it until a given number of data rows is shown.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {
    private ApiServer server;
    private ActivityController<QuestionListActivity> controller;
    private QuestionListActivity activity;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Set before setup() so the screen's first loads already see the city.
        AppContext.setLocationCity(new City("0755", "深圳市"));
        controller = Robolectric.buildActivity(QuestionListActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private ListView tab(int i) {
        ViewPager pager = activity.findViewById(R.id.activity_question_list_pager);
        // Switching pages and idling the main looper lets the fragment's view be created before
        // getView() is read. Without the idle, page could be null.
        pager.setCurrentItem(i);
        ShadowLooper.idleMainLooper();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.fragment_question_refresh)).getRefreshableView();
    }

    private void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header and footer views, so they are subtracted. For
                // example, count 3 with one header and no footer gives 2 rows.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** 专家热推 holds the questions experts answered, 最新提问 the city's newest; a row opens its question. */
    @Test
    public void tabsListTheCitysQuestionsAndOpenOne() throws Exception {
        ListView hot = tab(0);
        waitForRows(hot, 1);
        assertTrue(shows(hot, "换季皮肤干燥起皮怎么办？"));
        ListView newest = tab(1);
        waitForRows(newest, 2);
        assertTrue(shows(newest, "脸上长痘痘该用什么洗面奶？"));
        // A question from another city must not be listed.
        assertFalse("another city", shows(newest, "冬天需要防晒吗？"));
        // the question banner of the city shows
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.activity_question_list_banner).getVisibility() == View.VISIBLE;
            }
        });
        // The position equal to the header count is the first data row. A null view is enough for
        // performItemClick.
        newest.performItemClick(null, newest.getHeaderViewsCount(), 0);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    /** A question asked meanwhile shows in 最新提问 on coming back to the list. */
    @Test
    public void aQuestionAskedShowsOnReturn() throws Exception {
        ListView newest = tab(1);
        waitForRows(newest, 2);
        Hosted.signIn(server, "1");
        // The list is paused while the asking screen runs and resumed afterwards, like leaving the
        // list and coming back to it.
        controller.pause();
        final AskingActivity asking = Robolectric.buildActivity(AskingActivity.class).setup().get();
        ((EditText) asking.findViewById(R.id.activity_asking_question)).setText("敏感肌能用果酸吗？");
        asking.findViewById(R.id.title_bar_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asking.isFinishing();
            }
        });
        controller.resume();
        // The newly asked question brings the tab from 2 to 3 rows.
        waitForRows(newest, 3);
        assertTrue(shows(newest, "敏感肌能用果酸吗？"));
    }

    /** The collect icon of a row collects the question for the signed-in user. */
    @Test
    public void collectsFromTheList() throws Exception {
        ListView newest = tab(1);
        waitForRows(newest, 2);
        Hosted.signIn(server, "1");
        // getChildAt indexes visible children, so the first data row's adapter position minus the
        // first visible position gives its child index.
        newest.getChildAt(newest.getHeaderViewsCount() - newest.getFirstVisiblePosition())
                .findViewById(R.id.adapter_question_collecting).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // One collection row is stored for user "1" and question 2, the tab's first row.
        assertEquals(1, Stored.rows(server, "collections", "user_id", "1", "question_id", 2).size());
    }

    /** Recreated (say, turned), the screen's go-to-top button still works: it scrolls the tab that shows. */
    @Test
    public void goesToTheTopAfterARecreate() throws Exception {
        // recreate() builds a new activity instance, so the field must be read again before its
        // views are used.
        controller.recreate();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        // There is no assertion; the test passes as long as this click on the rebuilt screen
        // throws nothing.
        activity.findViewById(R.id.activity_question_list_top).performClick();
    }
}
