/*
 * Tests 订单支付 as it is reached from 我的订单 with user 1 signed in. Its pay helper opens the order
 * list, clicks the 去支付 button of the order's row, and replays the recorded intent into
 * OrderFormActivity. One test adds goods from a second shop to the unpaid order and checks that
 * each shop's row holds only its own goods and that a failed payment leaves the stored pay state
 * at 0. The other test drops the network before submitting and checks the offline toast and that
 * the loading popup is closed.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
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
public class OrderFormActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Hosted.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 去支付 on an unpaid order of two goods opens 订单支付, each shop's row with its own goods; the payment stand-in
     *  answers unpaid, so the order stays unpaid. */
    @Test
    public void payingAnOrderLeavesItUnpaid() throws Exception {
        // Order 0 of the table is the unpaid order 201612010001 that belongs to user 1.
        JSONObject order = (JSONObject) server.table("orders").get(0);
        // Adds goods from a second shop, so the payment screen has to split the goods into one row
        // per shop.
        order.getJSONArray("goods").add(new JSONObject().fluentPut("shop_id", "2").fluentPut("shop_name", "水漾美容会所")
                .fluentPut("goods_id", "3").fluentPut("goods_name", "祛痘调理").fluentPut("goods_price", 128.0).fluentPut("goods_number", 1));
        OrderFormActivity pay = pay("201612010001");
        ViewGroup goods = pay.findViewById(R.id.order_list_id);
        waitShown(goods, "祛痘调理");
        // Each shop's row must hold only its own goods.
        assertNull(text(row(goods, "丽人坊美容院"), "祛痘调理"));
        assertNull(text(row(goods, "水漾美容会所"), "深层补水护理"));
        assertEquals("订单支付", ((android.widget.TextView) pay.findViewById(R.id.head_title)).getText().toString());
        pay.findViewById(R.id.order_submit_id).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed payment leaves the stored pay state at 0.
        assertEquals("0", ((JSONObject) server.table("orders").get(0)).getString("order_pay_state"));
    }

    /** Offline, 去支付 on 订单支付 tells so and closes the loading popup. */
    @Test
    public void payingOfflineClosesTheLoadingPopup() throws Exception {
        OrderFormActivity pay = pay("201612010001");
        // Clearing the active network info makes the app see no connection when submit is pressed.
        shadowOf((ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay.findViewById(R.id.order_submit_id).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "无法连接到服务，请检查网络连接是否可用。".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The application's latest popup window is the loading popup, and it must be closed again
        // after the offline toast.
        assertFalse(shadowOf(pay.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** 订单支付 as 去支付 of 我的订单 opens it for the order. */
    private static OrderFormActivity pay(String orderLongId) throws Exception {
        // Waits for the order's row before clicking its pay button, because the list fills only
        // after the server answers.
        MyOrderFormActivity orders = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
        ViewGroup all = ((PullToRefreshListView) orders.findViewById(R.id.my_order_listview_all)).getRefreshableView();
        waitShown(all, orderLongId);
        row(all, orderLongId).findViewById(R.id.my_order_form_listitem_pay).performClick();
        return Robolectric.buildActivity(OrderFormActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
    }
}
