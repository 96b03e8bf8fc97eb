package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    /** 去支付 on an unpaid order opens 订单支付; the payment stand-in answers unpaid, so the order stays unpaid. */
    @Test
    public void payingAnOrderLeavesItUnpaid() throws Exception {
        MyOrderFormActivity orders = Robolectric.buildActivity(MyOrderFormActivity.class).setup().get();
        ViewGroup all = ((PullToRefreshListView) orders.findViewById(R.id.my_order_listview_all)).getRefreshableView();
        waitShown(all, "201612010001");
        row(all, "201612010001").findViewById(R.id.my_order_form_listitem_pay).performClick();
        Intent started = shadowOf(orders).getNextStartedActivity();

        OrderFormActivity pay = Robolectric.buildActivity(OrderFormActivity.class, started).setup().get();
        waitShown(pay.findViewById(R.id.order_list_id), "深层补水护理");
        assertEquals("订单支付", ((android.widget.TextView) pay.findViewById(R.id.head_title)).getText().toString());
        pay.findViewById(R.id.order_submit_id).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", ((JSONObject) server.table("orders").get(0)).getString("order_pay_state"));
    }
}
