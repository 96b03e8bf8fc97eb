/*
 * Drives the shop-management screen under Robolectric against a local ApiServer whose "shop_sales"
 * table the test fills with its own rows. It then checks the takings shown for the first branch,
 * first for today and then for the month. Last, it checks the total after the second branch is
 * picked from the header's popup. Every test starts the server and signs the merchant in
 * beforehand, and stops the server afterwards.
 */
package com.brilezo.activity.sma;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ManageShopActivityTest {
    /**
     * A fresh server for each test, made in start and stopped in stop.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // The server must exist before signing in, because Merchant.signIn hands it on to
        // Hosted.signIn.
        server = Hosted.startServer();
        Merchant.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Appends one sales row for the branch, with addtime written as "yyyy-MM-dd HH:mm:ss" in the
     * default time zone.
     */
    private void sale(String branch, Calendar when, double cash, double union, double consume) {
        server.table("shop_sales").add(new JSONObject().fluentPut("branch_id", branch)
                .fluentPut("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime()))
                .fluentPut("cash", cash).fluentPut("union", union).fluentPut("consume", consume));
    }

    /** 店铺管理: the account's first branch with today's takings (cash + card, visits, consumption); this month; another branch. */
    @Test
    public void showsTheTakingsOfTheChosenBranch() throws Exception {
        // The lastYear row lies outside both today and this month, so the 999 it carries must
        // never reach a shown total.
        Calendar now = Calendar.getInstance(), lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Clearing the table first means every total comes only from the four rows below.
        server.table("shop_sales").clear();
        // Branch 1 today: cash 120.5 + 0 = 120.5 and card 80 + 0 = 80, together 200.5. Consumption
        // is 50 + 30 = 80, shown as "80.00元". There are two rows, matching "2人".
        sale("1", now, 120.5, 80, 50);
        sale("1", now, 0, 0, 30);
        sale("1", lastYear, 999, 0, 0);
        sale("2", now, 77, 0, 0);

        final ManageShopActivity screen = Robolectric.buildActivity(ManageShopActivity.class).setup().get();
        final TextView sum = screen.findViewById(R.id.t_Sum);
        // Polls until t_Sum stops reading "0.0", that is until the sales reply has reached the
        // screen; asserting earlier would race the request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"0.0".equals(sum.getText().toString());
            }
        });
        View root = screen.findViewById(android.R.id.content);
        assertEquals("丽人坊美容院(福...", ((TextView) screen.findViewById(R.id.home_head_shop)).getText().toString());
        assertEquals("今日营收", ((TextView) screen.findViewById(R.id.t_revenue)).getText().toString());
        assertTrue(shows(root, "200.5"));
        assertTrue(shows(root, "2人"));
        assertTrue(shows(root, "80.00元"));
        assertTrue(shows(root, "刷卡80.0元"));
        assertTrue(shows(root, "现金120.5元"));

        // radioButton2 switches to the month; it still reads 200.5 because both of today's rows
        // fall in this month and last year's does not.
        screen.findViewById(R.id.radioButton2).performClick();
        assertEquals("本月营收", ((TextView) screen.findViewById(R.id.t_revenue)).getText().toString());
        assertTrue(shows(root, "200.5"));

        screen.findViewById(R.id.home_head_shop).performClick();
        // The header click opens a popup; its etlist holds the account's branches, two here.
        ListView shops = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.etlist);
        assertEquals(2, shops.getCount());
        // Position 1 is the second branch, whose only row gives "77.0".
        shops.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "77.0".equals(sum.getText().toString());
            }
        });
        assertEquals("丽人坊美容院(南...", ((TextView) screen.findViewById(R.id.home_head_shop)).getText().toString());
    }
}
