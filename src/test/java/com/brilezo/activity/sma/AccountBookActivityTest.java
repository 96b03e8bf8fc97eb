/*
 * Tests the merchant account book, with the merchant signed in on a local API server before each
 * test. The first test reads the totals and the bills grouped by day, and deletes a bill by long
 * press and a confirm dialog. The other two tests use the chart page, which is page 1 of the
 * ViewPager. There, the chart kind comes back from ChartActivity or is handed straight to
 * ChartFragment. The totals are sums of the bills in the server's bills table, so the tests change
 * that table before building the activity.
 */
package com.brilezo.activity.sma;

import static com.brilezo.Hosted.shows;
import static com.brilezo.activity.sma.Merchant.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.fragment.sma.ChartFragment;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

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
public class AccountBookActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Merchant.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 账本: the book's totals and its bills under their day, newest first; a bill long pressed and confirmed is deleted, and its day with it when it was the day's only bill. */
    @Test
    public void billsByDayAndDeletingOne() throws Exception {
        AccountBookActivity book = Robolectric.buildActivity(AccountBookActivity.class).setup().get();
        final View bills = book.findViewById(R.id.fragment_account_bill_refresh);
        // waitShown waits until the text is shown in the view, so the bills have loaded before the
        // totals are read.
        waitShown(bills, "房租 3000.00");
        assertEquals("348.00", ((TextView) book.findViewById(R.id.adapter_bill_header_income)).getText().toString());
        assertEquals("3000.00", ((TextView) book.findViewById(R.id.adapter_bill_header_expenditure)).getText().toString());
        for (String shown : new String[]{"3日", "2日", "陈静", "50.00", "护理"})
            assertTrue(shown, Merchant.withText(bills, shown) != null);

        // The long-press listener is called by hand on the ListView inside the pull-to-refresh
        // wrapper.
        ListView list = ((PullToRefreshListView) bills).getRefreshableView();
        View row = Merchant.withText(list, "陈静");
        while (row.getParent() != list) row = (View) row.getParent();
        // The loop climbs from the text to the list's direct child, so the listener gets that row
        // and its position.
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        // Nothing is deleted until the dialog is confirmed.
        Merchant.clickInDialog("确定");
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(bills, "陈静");
            }
        });
        // Two of the seeded bills remain, and the first remaining one has ab_id 1.
        assertEquals(2, server.table("bills").size());
        assertEquals(1, server.table("bills").getJSONObject(0).getIntValue("ab_id"));
        // The day header goes away with the day's only bill, while a day that still has bills
        // keeps its header.
        assertNull("the day of 陈静's bill had no other", Merchant.withText(bills, "2日"));
        assertTrue("the next day keeps its own", Merchant.withText(bills, "1日") != null);
    }

    /** 图表: sums of this year's income by category, chosen in the chart picker; last year's bills are left out. */
    @Test
    public void chartOfThisYearsIncomeByCategory() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // Every bill on the server is moved to now so it counts as this year's.
        for (Object bill : server.table("bills")) ((JSONObject) bill).put("addtime", now);
        // A cash income of 500.00 dated last year, in category "4", must be left out of this
        // year's chart.
        server.table("bills").add(new JSONObject().fluentPut("ab_id", 9).fluentPut("user_id", "3").fluentPut("ab_type", 1)
                .fluentPut("ab_cashnum", "500.00").fluentPut("ab_cardnum", "0.00").fluentPut("ab_innoroutid", "4")
                .fluentPut("addtime", (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-06-01 10:00:00"));

        AccountBookActivity book = Robolectric.buildActivity(AccountBookActivity.class).setup().get();
        ((ViewPager) book.findViewById(R.id.activity_account_book_pager)).setCurrentItem(1);
        View chart = book.findViewById(R.id.fragment_chart_list_view);
        // The chart first sums by payment method: today's cash 248.00 and card 100.00.
        waitShown(chart, "刷卡");
        assertTrue("today's cash", shows(chart, "248.00"));
        assertTrue("today's card", shows(chart, "100.00"));

        TextView choose = book.findViewById(R.id.title_bar_right);
        // The title bar's right button shows the chart's current grouping.
        assertEquals("支付方式", choose.getText().toString());
        choose.performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        ChartActivity picker = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        picker.findViewById(R.id.activity_chart_income_type).performClick();
        picker.findViewById(R.id.activity_chart_year).performClick();
        picker.findViewById(R.id.activity_chart_confirm).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass the picker's result back on its own, so the test hands it to
        // the book.
        shadowOf(book).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("收入分类", choose.getText().toString());
        waitShown(chart, "护理");
        // Sorted by category, this year's income is 248.00 + 100.00 = 348.00, all under one
        // category.
        assertTrue(shows(chart, "348.00"));
        // The only bill in category "4" is last year's, so that category does not show.
        assertFalse("last year's", shows(chart, "产品销售"));
    }

    /** 图表: a refused refresh keeps the rows and their page, so a pull-up brings page 2, not page 1 again. */
    @Test
    public void aRefusedChartRefreshKeepsThePageForThePullUp() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // The seeded bills are cleared, so only the 11 below are summed, each in its own category.
        server.table("bills").clear();
        for (int i = 0; i < 11; i++) {
            server.table("sorts").add(new JSONObject().fluentPut("inorout_id", "" + (200 + i)).fluentPut("user_id", "3").fluentPut("inorout_title", "类目" + i));
            // The cash amount falls with i, from 20.00 for category 200 down to 10.00 for category
            // 210.
            server.table("bills").add(new JSONObject().fluentPut("ab_id", 200 + i).fluentPut("user_id", "3").fluentPut("ab_type", 1)
                    .fluentPut("ab_cashnum", (20 - i) + ".00").fluentPut("ab_cardnum", "0.00").fluentPut("ab_innoroutid", "" + (200 + i)).fluentPut("addtime", now));
        }
        Hosted.byTouch();
        AccountBookActivity book = Robolectric.buildActivity(AccountBookActivity.class).setup().get();
        ((ViewPager) book.findViewById(R.id.activity_account_book_pager)).setCurrentItem(1);
        final PullToRefreshListView chart = book.findViewById(R.id.fragment_chart_list_view);
        waitShown(chart, "现金");
        // The test skips the picker and hands the chart settings to ChartFragment's
        // onActivityResult.
        for (Fragment f : book.getSupportFragmentManager().getFragments())
            if (f instanceof ChartFragment) f.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("chartType", 2).putExtra("timeBucket", 1));
        waitShown(chart, "类目0");
        // The server refuses the next request to the chart endpoint, so the refresh below fails.
        Hosted.refuseNext(server, "note.accountbook.chart");
        Hosted.pull(chart, true);
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pull-up is repeated on every poll until the last category shows, which takes
                // more than one page.
                Hosted.pull(chart, false);
                return shows(chart, "类目10");
            }
        });
        ListView rows = chart.getRefreshableView();
        // Exactly 11 data rows means no row was loaded twice, so the pull-up after the refused
        // refresh did not load page 1 again.
        assertEquals(11, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
