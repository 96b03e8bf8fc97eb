/*
 * Drives MyStoreActivity under Robolectric against a local ApiServer: each test signs in as user
 * 3, opens the store of branch 1 through Store.open, clicks or pulls its views, then checks the
 * texts shown or the intents started. The server is started before and stopped after every test,
 * so rows added by Store.addRows and failures armed by Hosted.failNext stay within one test. Lists
 * load asynchronously, so each check on a list comes after Store.waitShows, which polls until the
 * text appears.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.UserInfo;
import com.brilezo.zhu.model.QueryForm;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The store opens on the server's page of the branch, with the user's token and identity. */
    @Test
    public void showsTheBranchsPage() throws Exception {
        UserInfo user = Hosted.signIn(server, "3");
        MyStoreActivity store = Store.open(MyStoreActivity.class, "branchName", "丽人坊美容院(福田店)");
        assertTrue(shows(store.findViewById(R.id.activity_my_store_title), "丽人坊美容院(福田店)"));
        // Robolectric's WebView does not fetch pages, so only the requested URL can be read here;
        // the page itself is fetched directly below.
        String url = Shadows.shadowOf((WebView) store.findViewById(R.id.activity_my_store_webview)).getLastLoadedUrl();
        // branch_id is 1 because Store.open always puts branchId 1 into the intent.
        String page = "Mobilenew/home?user_token=" + user.getUser_token() + "&branch_id=1&user_identity=1";
        // Only the end is compared, as the host part comes from the server's address; the actual
        // URL is the failure message.
        assertTrue(url, url.endsWith("/" + page));
        InputStream in = new URL(ApiServer.address() + "/" + page).openStream();
        // The \\A delimiter makes the whole stream one token, so next() returns the full page.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("丽人坊美容院(福田店)") && html.contains("会员 2 人"));
    }

    /** The bill icon shows the branch's flow, then its daily statement, and the query menu opens a query. */
    @Test
    public void billShowsFlowStatementAndQueries() throws Exception {
        Hosted.signIn(server, "3");
        MyStoreActivity store = Store.open(MyStoreActivity.class, "branchName", "丽人坊美容院(福田店)");
        store.findViewById(R.id.activity_my_store_bill).performClick();
        View flow = store.findViewById(R.id.my_flow_listview_all);
        Store.waitShows(flow, "采购玫瑰身体乳");
        assertTrue(shows(flow, "-400.00") && shows(flow, "小棕瓶精华露"));
        assertFalse("another branch", shows(flow, "水润口红"));

        ViewGroup tabs = store.findViewById(R.id.my_store_title_bar);
        tabs.getChildAt(1).performClick();
        // Advances the paused main looper by a second so tasks posted by the tab switch run before
        // the statement list is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View statement = store.findViewById(R.id.my_statements_listview_notpay);
        Store.waitShows(statement, "-232.00");
        assertTrue(shows(statement, "2026-12-17") && shows(statement, "978.00"));

        tabs.getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Store.tap(((PullToRefreshListView) store.findViewById(R.id.my_list_search)).getRefreshableView(), 4);
        // getNextStartedActivity hands back the intent the tap started and removes it from
        // Robolectric's queue.
        Intent query = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(QueryInventoryActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("1", query.getStringExtra("branchId"));
        assertEquals("库存清单", ((QueryForm) query.getSerializableExtra("queryForm")).getQueryName());
    }

    /** A failed pull-down of the flow keeps the rows and their page, so a pull-up then adds the second page. */
    @Test
    public void aFailedFlowRefreshKeepsThePageForThePullUp() throws Exception {
        Hosted.signIn(server, "3");
        Hosted.byTouch();
        Store.addRows(server, "store_flows", "order_product_name", 10);
        MyStoreActivity store = Store.open(MyStoreActivity.class, "branchName", "丽人坊美容院(福田店)");
        store.findViewById(R.id.activity_my_store_bill).performClick();
        PullToRefreshListView flow = store.findViewById(R.id.my_flow_listview_all);
        Store.waitShows(flow, "肩颈按摩");
        // failNext is armed only after the first page is shown, so the pull-down below, not the
        // opening load, is the request that fails.
        Hosted.failNext(server, "/AppShopManage/financerun");
        Hosted.pull(flow, true);
        assertEquals(4, Hosted.pullUp(flow));
    }
}
