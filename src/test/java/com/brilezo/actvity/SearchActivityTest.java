/*
 * Exercises the search screen against a local API server, started with search words and a city
 * code. The parlor list is the first tab. The 服务 and 问答 tabs are reached by clicking the second
 * and third children of the title bar. Results arrive asynchronously, so each check waits for an
 * expected name before reading a list. Row taps are checked through the intent the screen tried to
 * start.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A hot tag of the home page searches parlors; editing the words searches again; a row opens the parlor. */
    @Test
    public void searchesParlorsAsTheWordsChange() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "补水 ").putExtra("cityCode", "0755");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final ListView parlors = ((PullToRefreshListView) search.findViewById(R.id.search_listview_beautyer)).getRefreshableView();
        waitShown(parlors, "丽人坊美容院");
        // 海韵美容院 is listed although a city code was passed, so this parlor search is not limited to
        // that city. 水漾美容会所 does not match the words and is absent.
        assertNotNull("any city", text(parlors, "海韵美容院"));
        assertNull(text(parlors, "水漾美容会所"));

        ((EditText) search.findViewById(R.id.editText_search_id)).setText("祛痘");
        // The condition needs the old result gone and the new one present, so it cannot pass on
        // the list from before the edit.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(parlors, "丽人坊美容院") == null && text(parlors, "水漾美容会所") != null;
            }
        });
        // performItemClick takes an adapter position, which counts header views. The first data
        // row is therefore at getHeaderViewsCount(), and it is also the child at that index while
        // the list sits at the top.
        int first = parlors.getHeaderViewsCount();
        parlors.performItemClick(parlors.getChildAt(first), first, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("id"));
        assertEquals("水漾美容会所", started.getStringExtra("parlorName"));
    }

    /** A tap on a result list while no view holds the focus (as when the search opens) opens the row's parlor. */
    @Test
    public void tapWithNothingFocusedOpensTheRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "补水 ").putExtra("cityCode", "0755");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView parlors = ((PullToRefreshListView) search.findViewById(R.id.search_listview_beautyer)).getRefreshableView();
        waitShown(parlors, "丽人坊美容院");
        // The check only holds while nothing has focus. If the screen focused a view on opening,
        // this test would no longer cover the case.
        assertNull(search.getCurrentFocus());
        // Both events share down time 0 and land at 10,10 inside the first visible row, so
        // together they make one tap. The looper is then idled a second so delayed click handling
        // runs.
        parlors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        parlors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The 服务 and 问答 tabs search the same words: services with their parlor, questions; rows open their screens. */
    @Test
    public void searchesServicesAndQuestions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "补水 ").putExtra("cityCode", "0755");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup titles = search.findViewById(R.id.search_type_title_bar);
        // Child 1 of the title bar is the 服务 tab. Idling a second lets the tab switch settle
        // before the list is looked up.
        titles.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView services = ((PullToRefreshListView) search.findViewById(R.id.search_listview_service)).getRefreshableView();
        waitShown(services, "深层补水护理");
        View row = OldScreens.row(services, "深层补水护理");
        assertNotNull(text(row, "丽人坊美容院"));
        // indexOfChild gives the row's place among the visible children. Adding the first visible
        // position turns it into the adapter position performItemClick expects.
        int position = services.indexOfChild(row) + services.getFirstVisiblePosition();
        services.performItemClick(row, position, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsServicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));

        titles.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView questions = ((PullToRefreshListView) search.findViewById(R.id.search_listview_answer)).getRefreshableView();
        waitShown(questions, "换季皮肤干燥起皮怎么办？");
        // A question that does not match the words must not be listed, so questions are filtered
        // by the words too.
        assertNull(text(questions, "脸上长痘痘该用什么洗面奶？"));
        row = OldScreens.row(questions, "换季皮肤干燥起皮怎么办？");
        position = questions.indexOfChild(row) + questions.getFirstVisiblePosition();
        questions.performItemClick(row, position, 0);
        started = shadowOf(search).getNextStartedActivity();
        assertEquals(AnswerDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
    }

    /** A refused refresh of the services keeps their rows and page: the pull-up after it brings page 3, not page 2 again. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Twenty-one copies of the first service, with ids 100 to 120 and names 焕颜0 to 焕颜20, make
        // the search span more than one page.
        for (int i = 0; i < 21; i++)
            server.table("services").add(((JSONObject) server.table("services").getJSONObject(0).clone()).fluentPut("id", "" + (100 + i)).fluentPut("name", "焕颜" + i));
        Hosted.byTouch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "焕颜").putExtra("cityCode", "0755");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((ViewGroup) search.findViewById(R.id.search_type_title_bar)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final PullToRefreshListView pull = search.findViewById(R.id.search_listview_service);
        waitShown(pull, "焕颜0");
        // With 21 matching services, the expected counts of 10 here and 1 after the refused
        // refresh add up to 11. That fits the claim that the second pull-up fetches page 3 instead
        // of page 2 again.
        assertEquals(10, Hosted.pullUp(pull));
        // Only the next request to this API is refused, so the refresh that follows fails while
        // the later pull-up can succeed.
        Hosted.refuseNext(server, "search.beauty_parlor_service");
        Hosted.pull(pull, true);
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1); // the fail view is put under the rows
                return Hosted.shows(pull, "服务器忙");
            }
        });
        assertEquals(1, Hosted.pullUp(pull));
    }
}
