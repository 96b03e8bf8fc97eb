/*
 * Drives QueryInventoryActivity under Robolectric against a local ApiServer, restarted for every
 * test, opening branch 1's stock through Store.open with a QueryForm. After Store.waitShows sees
 * the list, one test follows the hint and a row to the intents they start, checked in start order;
 * the other checks paging after a failed pull-down. Each test signs in as user 3 first.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class QueryInventoryActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The branch's stock (库存清单, as a 库存报警 message opens it); the hint opens the search, a row the product's stock. */
    @Test
    public void listsStockAndOpensSearchAndDetail() throws Exception {
        Hosted.signIn(server, "3");
        QueryInventoryActivity stock = Store.open(QueryInventoryActivity.class, "queryForm", new QueryForm(2, "库存清单"));
        PullToRefreshListView list = stock.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "玫瑰身体乳");
        assertTrue(shows(list, "40"));
        assertFalse("another branch", shows(list, "水润口红"));

        stock.findViewById(R.id.activity_query_form_hint).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the row tap sees
        // the detail screen, not this search again.
        Intent search = Shadows.shadowOf(stock).getNextStartedActivity();
        assertEquals(InventorySearchActivity.class.getName(), search.getComponent().getClassName());
        // The branch id is the one Store.open put in the intent, passed on to the search.
        assertEquals("1", search.getStringExtra("branchId"));
        // Position 2 counts header rows, as Store.tap does; the intent must name product 1.
        Store.tap(list.getRefreshableView(), 2);
        Intent detail = Shadows.shadowOf(stock).getNextStartedActivity();
        assertEquals(InventoryActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra(InventoryActivity.PRODUCTID));
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_products", "product_name", 10);
        QueryInventoryActivity stock = Store.open(QueryInventoryActivity.class, "queryForm", new QueryForm(2, "库存清单"));
        PullToRefreshListView list = stock.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "小棕瓶精华露");
        // Armed only after the first page shows, so the pull-down fails and not the opening load.
        Hosted.failNext(server, "/AppShopManage/inventory");
        Hosted.pull(list, true);
        assertEquals(3, Hosted.pullUp(list));
    }
}
