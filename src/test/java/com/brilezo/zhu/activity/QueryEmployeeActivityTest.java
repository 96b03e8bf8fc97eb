/*
 * Drives QueryEmployeeActivity under Robolectric against a local ApiServer, restarted for every
 * test: the staff list of branch 1 is opened through Store.open with its QueryForm, checked once
 * Store.waitShows sees it, then searched or refreshed. Each test signs in as user 3 first.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.zhu.model.QueryForm;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QueryEmployeeActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The branch's staff with phone and state; a search by phone keeps the matching one. */
    @Test
    public void listsAndSearchesStaff() throws Exception {
        Hosted.signIn(server, "3");
        QueryEmployeeActivity staff = Store.open(QueryEmployeeActivity.class, "queryForm", new QueryForm(3, "员工列表"));
        PullToRefreshListView list = staff.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "王晓红");
        // Both the phone and the state column of a row are checked, not just the name.
        assertTrue(shows(list, "13700000002") && shows(list, "休假"));
        assertFalse("another branch", shows(list, "赵敏"));

        EditText edit = staff.findViewById(R.id.activity_query_form_edit);
        edit.setText("13700000002");
        // setText alone does not search; the editor action runs the listener as the search key
        // would, with the phone as query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on the match lets the search response arrive before the absence of 王晓红 is
        // checked.
        Store.waitShows(list, "李娜");
        assertFalse(shows(list, "王晓红"));
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_employees", "staff_name", 10);
        QueryEmployeeActivity staff = Store.open(QueryEmployeeActivity.class, "queryForm", new QueryForm(3, "员工列表"));
        PullToRefreshListView list = staff.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "王晓红");
        // Armed once the first page is shown, so it is the pull-down, not the opening load, that
        // fails.
        Hosted.failNext(server, "/AppShopManage/employeelist");
        Hosted.pull(list, true);
        assertEquals(2, Hosted.pullUp(list));
    }
}
