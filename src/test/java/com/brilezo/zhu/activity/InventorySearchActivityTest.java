/*
 * Exercises InventorySearchActivity after signing in: the expandable category filter, and the
 * paging of the results list when a refresh fails. Helpers from Hosted and Store drive the server
 * and the views; each test starts and stops its own server.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InventorySearchActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The categories of the branch's products to choose from; choosing one lists its stock only. */
    @Test
    public void choosingACategoryListsItsStock() throws Exception {
        Hosted.signIn(server, "3");
        InventorySearchActivity search = Store.open(InventorySearchActivity.class);
        ExpandableListView filters = search.findViewById(R.id.activity_inventory_search_expandable_listview);
        Store.waitShows(filters, "全部分类");
        // Tapping position 1 opens the category group; waitShows then waits for its loaded
        // entries.
        Store.tap(filters, 1);
        Store.waitShows(filters, "身体护理");
        assertFalse("no product of the branch is 彩妆", shows(filters, "彩妆"));
        // Position 3 of the expanded list picks the category whose results are checked below.
        Store.tap(filters, 3);
        View results = search.findViewById(R.id.activity_inventory_search_listview);
        Store.waitShows(results, "玫瑰身体乳");
        assertFalse(shows(results, "小棕瓶精华露") || shows(results, "菁纯面霜"));
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        // Ten more rows give the search enough results for a later page to exist.
        Store.addRows(server, "store_products", "product_name", 10);
        InventorySearchActivity search = Store.open(InventorySearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_inventory_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullToRefreshListView list = search.findViewById(R.id.activity_inventory_search_listview);
        Store.waitShows(list, "小棕瓶精华露");
        // Only the next call to the search path fails, so the pull-down fails while the pull-up
        // after it succeeds.
        Hosted.failNext(server, "/AppShopManage/search");
        Hosted.pull(list, true);
        // Had the failed refresh reset the page, the pull-up would load the first page again and
        // the result would differ from 3.
        assertEquals(3, Hosted.pullUp(list));
    }
}
