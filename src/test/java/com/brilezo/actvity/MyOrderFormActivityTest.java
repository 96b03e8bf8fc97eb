/*
 * Tests the 我的订单 screen with user 1 signed in before every test: listing and cancelling orders,
 * opening a service from a goods row, the pay-state tabs, and paging after a refused refresh. Rows
 * are found through OldScreens.text and row, which look only at visible views and at the rows
 * currently laid out. The server's orders table is read afterwards to check what the cancel
 * stored.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderFormActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Signing in happens here, so every test in this class runs as user 1.
        Hosted.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 我的订单 lists the user's orders, a goods row opens its service; cancelling the unpaid one stores it cancelled and it leaves the list. */
    @Test
    public void cancellingAnUnpaidOrder() throws Exception {
        MyOrderFormActivity screen = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
        // The inner ListView of the pull-to-refresh wrapper; row() looks only at its laid-out
        // children.
        final ViewGroup all = ((PullToRefreshListView) screen.findViewById(R.id.my_order_listview_all)).getRefreshableView();
        waitShown(all, "201611200002");
        assertEquals("待付款", ((android.widget.TextView) row(all, "201612010001").findViewById(R.id.my_order_form_listitem_state)).getText().toString());
        // text() gives null when no visible view holds the number, so the other user's order is
        // absent.
        assertNull("another user's order", text(all, "201612050003"));

        // a goods row opens its service
        android.widget.ListView goods = row(all, "201611200002").findViewById(R.id.my_order_form_listitem_goods);
        // Clicks the first row of the goods list nested in the order row; the service screen it
        // starts carries that goods' id, 3.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsServicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("id"));

        // Cancels the unpaid order; the wait polls until its row is gone, because the removal
        // follows the server's answer.
        row(all, "201612010001").findViewById(R.id.my_order_form_listitem_delorder).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(all, "201612010001") == null;
            }
        });
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Index 0 of the orders table is the cancelled order, now stored with state cancel.
        assertEquals("cancel", ((JSONObject) server.table("orders").get(0)).getString("order_state"));
        // The paid order is untouched and still shows 完成.
        View paid = row(all, "201611200002");
        assertEquals("完成", ((android.widget.TextView) paid.findViewById(R.id.my_order_form_listitem_state)).getText().toString());
    }

    /** The 待付款 and 已付款 tabs list the orders by their pay state. */
    @Test
    public void tabsByPayState() throws Exception {
        MyOrderFormActivity screen = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
        ViewGroup titles = screen.findViewById(R.id.my_order_title_bar);
        // Child 1 of the title bar is the 待付款 tab and child 2 is 已付款; idling one second lets each
        // switch and its load run.
        titles.getChildAt(1).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ViewGroup notPaid = ((PullToRefreshListView) screen.findViewById(R.id.my_order_listview_notpay)).getRefreshableView();
        waitShown(notPaid, "201612010001");
        assertNull(text(notPaid, "201611200002"));
        titles.getChildAt(2).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ViewGroup paid = ((PullToRefreshListView) screen.findViewById(R.id.my_order_listview_payed)).getRefreshableView();
        waitShown(paid, "201611200002");
        assertNull(text(paid, "201612010001"));
    }

    /** A refused refresh keeps the orders and their page: the pull-up after it brings page 3, not page 1 again. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Clones the second stored order 19 times, with ids 110 to 128 and distinct long ids, so
        // that the list spans three pages.
        for (int i = 10; i < 29; i++)
            server.table("orders").add(((JSONObject) server.table("orders").getJSONObject(1).clone()).fluentPut("order_id", "" + (100 + i))
                    .fluentPut("order_long_id", "2026100000" + i).fluentPut("order_addtime", "2026-10-" + i + " 10:00:00"));
        Hosted.byTouch();
        MyOrderFormActivity screen = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
        final PullToRefreshListView pull = screen.findViewById(R.id.my_order_listview_all);
        waitShown(pull, "201612010001");
        // The first pull-up adds a full page of 10 rows.
        assertEquals(10, Hosted.pullUp(pull));
        Hosted.refuseNext(server, "user.order.my");
        Hosted.pull(pull, true);
        Hosted.waitFor(OldUser.toast("服务器忙"));
        // A pull-up that brought page 1's rows again would mean the refused refresh had reset the
        // paging.
        assertEquals(1, Hosted.pullUp(pull));
    }
}
