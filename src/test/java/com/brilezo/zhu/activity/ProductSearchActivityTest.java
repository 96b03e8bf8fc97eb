/*
 * Drives ProductSearchActivity under Robolectric against a local ApiServer, restarted for every
 * test: one test narrows the results through the expandable brand filter, the other checks paging
 * after a failed refresh. Each signs in as user 3 and opens the screen for branch 1 via
 * Store.open, waiting with Store.waitShows for asynchronous loads.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class ProductSearchActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The brands of the branch's products to choose from; choosing one lists its products only. */
    @Test
    public void choosingABrandListsItsProducts() throws Exception {
        Hosted.signIn(server, "3");
        ProductSearchActivity search = Store.open(ProductSearchActivity.class);
        ExpandableListView filters = search.findViewById(R.id.activity_product_search_expandable_listview);
        Store.waitShows(filters, "全部分类");
        // Position 0 is the first group row; clicking it expands that group, so its child rows,
        // the brands, take the following flat positions.
        Store.tap(filters, 0);
        Store.waitShows(filters, "兰蔻");
        assertTrue(shows(filters, "雅诗兰黛") && shows(filters, "自然堂"));
        // With group 0 expanded, position 2 is a child row inside it, the brand whose products the
        // results are then checked against.
        Store.tap(filters, 2);
        View results = search.findViewById(R.id.activity_product_search_listview);
        Store.waitShows(results, "菁纯面霜");
        assertFalse(shows(results, "小棕瓶精华露") || shows(results, "玫瑰身体乳"));
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_products", "product_name", 10);
        ProductSearchActivity search = Store.open(ProductSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_product_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullToRefreshListView list = search.findViewById(R.id.activity_product_search_listview);
        Store.waitShows(list, "小棕瓶精华露");
        // Armed only once the first page is shown, so the pull-down fails and not the opening
        // search.
        Hosted.failNext(server, "/Userlist/search");
        Hosted.pull(list, true);
        assertEquals(3, Hosted.pullUp(list));
    }
}
