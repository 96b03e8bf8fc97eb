/*
 * Drives QueryProductActivity under Robolectric against a local ApiServer, restarted for every
 * test, opening branch 1's products through Store.open with a QueryForm. One test checks the rows,
 * then the intents started by the hint and by a row, read in order from Robolectric's
 * started-activity queue; the other checks paging after a failed pull-down. Each test signs in as
 * user 3 first.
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
public class QueryProductActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The branch's products with brand and category; the hint opens the search, a row the product. */
    @Test
    public void listsProductsAndOpensSearchAndProduct() throws Exception {
        Hosted.signIn(server, "3");
        QueryProductActivity products = Store.open(QueryProductActivity.class, "queryForm", new QueryForm(1, "产品列表"));
        PullToRefreshListView list = products.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "菁纯面霜");
        // Brand and category are checked along with a second product, so the rows carry more than
        // names.
        assertTrue(shows(list, "兰蔻") && shows(list, "玫瑰身体乳") && shows(list, "身体护理"));
        assertFalse("another branch", shows(list, "水润口红"));

        products.findViewById(R.id.activity_query_form_hint).performClick();
        Intent search = Shadows.shadowOf(products).getNextStartedActivity();
        assertEquals(ProductSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search gets the branch id that Store.open put in this screen's intent.
        assertEquals("1", search.getStringExtra("branchId"));
        // Position 3 counts header rows, as in Store.tap, and lands on product 2 in the intent
        // below.
        Store.tap(list.getRefreshableView(), 3);
        Intent product = Shadows.shadowOf(products).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra(ProductActivity.PRODUCTID));
    }

    /** A failed pull-down keeps the rows and their page, so a pull-up then adds the second page, not the first again. */
    @Test
    public void aFailedRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_products", "product_name", 10);
        QueryProductActivity products = Store.open(QueryProductActivity.class, "queryForm", new QueryForm(1, "产品列表"));
        PullToRefreshListView list = products.findViewById(R.id.activity_query_form_listview);
        Store.waitShows(list, "小棕瓶精华露");
        // Armed after the first page shows, so only the pull-down's request fails.
        Hosted.failNext(server, "/Userlist/producturl");
        Hosted.pull(list, true);
        assertEquals(3, Hosted.pullUp(list));
    }
}
