/*
 * Drives QueryMemberActivity under Robolectric against a local ApiServer, restarted for every
 * test, opening branch 1's members through Store.open with a QueryForm. One test lists, searches
 * by name and taps a row, checking the started intent; the other checks paging after a failed
 * pull-down. Each signs in as user 3 and waits on the asynchronous list with Store.waitShows.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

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
public class QueryMemberActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The branch's members; a search by name keeps the matching one, whose row opens the member. */
    @Test
    public void listsSearchesAndOpensAMember() throws Exception {
        Hosted.signIn(server, "3");
        QueryMemberActivity members = Store.open(QueryMemberActivity.class, "queryForm", new QueryForm(0, "会员列表"));
        PullToRefreshListView list = members.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "张丽");
        // The assertion message names the case: a row of another branch must not appear.
        assertFalse("another branch", shows(list, "刘芳"));

        EditText edit = members.findViewById(R.id.activity_query_form_edit);
        // The query is just 陈, part of a name; the list must then show 陈静 and drop 张丽.
        edit.setText("陈");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Store.waitShows(list, "陈静");
        assertFalse(shows(list, "张丽"));
        // Tapped after the search, so position 2 is in the filtered list; it must open customer 2.
        Store.tap(list.getRefreshableView(), 2);
        Intent member = Shadows.shadowOf(members).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("2", member.getStringExtra(MemberActivity.CUSTOMERID));
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_members", "customer_name", 10);
        QueryMemberActivity members = Store.open(QueryMemberActivity.class, "queryForm", new QueryForm(0, "会员列表"));
        PullToRefreshListView list = members.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "张丽");
        // Armed once the first page is shown, so the pull-down, not the opening load, is the
        // failed request.
        Hosted.failNext(server, "/Userlist/userlist");
        Hosted.pull(list, true);
        assertEquals(2, Hosted.pullUp(list));
    }
}
