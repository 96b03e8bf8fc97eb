/*
 * Drives QueryBookActivity under Robolectric against a local ApiServer, restarted for every test,
 * with the QueryForm the list is opened with passed as the queryForm extra. Tests sign in as user
 * 3, open the screen through Store.open, wait for the asynchronous list with Store.waitShows and
 * then check rows, the empty state, the intent a tapped row starts, or paging after a failed
 * refresh.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.zhu.model.QueryForm;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QueryBookActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The branch's bookings (今日预约, as a booking message opens it), latest first; a row opens the booking. */
    @Test
    public void listsBookingsAndOpensOne() throws Exception {
        Hosted.signIn(server, "3");
        QueryBookActivity books = Store.open(QueryBookActivity.class, "queryForm", new QueryForm(4, "今日预约"));
        PullToRefreshListView list = books.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "肩颈按摩");
        assertFalse("another branch", shows(list, "眼部护理"));
        // Store.tap counts header rows in the position, so 2 is the row that the intent below must
        // name as booking 1.
        Store.tap(list.getRefreshableView(), 2);
        Intent book = Shadows.shadowOf(books).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra(BookActivity.BOOKID));
    }

    /** A branch without bookings says so. */
    @Test
    public void showsNoDataForABranchWithoutBookings() throws Exception {
        Hosted.signIn(server, "3");
        // Store.open puts branchId 1 first and then these pairs; the later putExtra with the same
        // key replaces it, so this screen asks for branch 3.
        QueryBookActivity books = Store.open(QueryBookActivity.class, "branchId", "3", "queryForm", new QueryForm(4, "今日预约"));
        Store.waitShows(books.findViewById(R.id.activity_query_form_listview), "暂无数据");
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_bookings", "product_name", 10);
        QueryBookActivity books = Store.open(QueryBookActivity.class, "queryForm", new QueryForm(4, "今日预约"));
        PullToRefreshListView list = books.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "补水嫩肤护理");
        // Armed after the first page is shown, so only the pull-down is hit.
        Hosted.failNext(server, "/Api/appointmentList");
        Hosted.pull(list, true);
        assertEquals(2, Hosted.pullUp(list));
    }
}
