/*
 * Exercises the online-shop screen for the merchant against a local ApiServer. The tests cover
 * deleting every activity at once, a long-press delete that is cancelled, and publishing an
 * activity through CommentActivity. They also cover listing the parlor's services on and off sale
 * and opening one. Each test first waits for a seeded activity's text, since the lists fill from
 * the server asynchronously, and only then clicks. Server changes are checked in its tables
 * "interactives" and "services".
 */
package com.brilezo.activity.sma;

import static com.brilezo.Hosted.shows;
import static com.brilezo.activity.sma.Merchant.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.CommentActivity;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineAtoreActivityTest {
    /**
     * A fresh server for each test, made in start and stopped in stop.
     */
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

    /** 网上商城 of the boss's parlor: its activities (互动情况); managing, all selected and deleted, they leave the server. */
    @Test
    public void deletingAllActivitiesOfTheShop() throws Exception {
        // setup() takes the activity through create, start and resume, so its first requests go
        // out here.
        OnlineAtoreActivity screen = Robolectric.buildActivity(OnlineAtoreActivity.class).setup().get();
        // the pages show once the boss's parlors came
        waitShown(screen.findViewById(android.R.id.content), "新到一批补水面膜，欢迎试用。");
        final View list = screen.findViewById(R.id.listView_interactive);
        assertTrue(shows(list, "周末到店护理，会员八折。"));
        assertEquals("丽人坊美容院", ((TextView) screen.findViewById(R.id.home_head_shop)).getText().toString());

        // The order the screen expects: enter manage mode, tick select-all, press delete, then
        // confirm with the dialog's "删除".
        screen.findViewById(R.id.layout_delete_item).performClick();
        screen.findViewById(R.id.checkBox_select).performClick();
        screen.findViewById(R.id.t_delete).performClick();
        Merchant.clickInDialog("删除");
        // Polls until the first activity's text leaves the list, and only then checks the server
        // table.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "新到一批补水面膜，欢迎试用。");
            }
        });
        // An empty table means both activities the server starts with were deleted there, not just
        // hidden.
        assertTrue(server.table("interactives").isEmpty());
    }

    /** A long-pressed row whose delete was cancelled stays: the batch delete afterwards takes only the ticked row. */
    @Test
    public void aCancelledDeleteLeavesItsRow() throws Exception {
        OnlineAtoreActivity screen = Robolectric.buildActivity(OnlineAtoreActivity.class).setup().get();
        waitShown(screen.findViewById(android.R.id.content), "周末到店护理，会员八折。");
        // The pull-to-refresh wrapper is unwrapped to reach the ListView that owns the rows and
        // their listeners.
        ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.listView_interactive)).getRefreshableView();
        View row = Merchant.withText(list, "周末到店护理，会员八折。");
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        // The listener is called directly, with the id equal to the position, instead of
        // simulating a long touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        Merchant.clickInDialog("取消");

        screen.findViewById(R.id.layout_delete_item).performClick();
        // Only the other row is ticked, so a batch delete may take just that one.
        Merchant.clickRow(list, "新到一批补水面膜，欢迎试用。");
        screen.findViewById(R.id.t_delete).performClick();
        Merchant.clickInDialog("删除");
        // Waits until one of the two starting rows is left on the server.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.table("interactives").size() == 1;
            }
        });
        // The row that survives is the long-pressed one, so the cancelled dialog left it out of
        // the batch.
        assertEquals("周末到店护理，会员八折。", server.table("interactives").getJSONObject(0).getString("content"));
    }

    /** "添加" opens the shop-activity form for the parlor; what it publishes is stored and shows when it returns; picking the shop again reloads it with no 加载中... left up. */
    @Test
    public void publishingAnActivity() throws Exception {
        OnlineAtoreActivity screen = Robolectric.buildActivity(OnlineAtoreActivity.class).setup().get();
        waitShown(screen.findViewById(android.R.id.content), "周末到店护理，会员八折。");
        View list = screen.findViewById(R.id.listView_interactive);
        screen.findViewById(R.id.layout_add_text).performClick();
        // layout_add_text starts CommentActivity; the captured intent carries the extras the form
        // reads.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());

        final CommentActivity form = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.activity_comment_eit_id)).setText("元旦活动：护理套餐七折");
        form.findViewById(R.id.title_bar_right).performClick();
        // The form finishing marks that its publish request has been answered.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        // Index 2 is the row appended after the two activities the server starts with.
        JSONObject stored = (JSONObject) server.table("interactives").get(2);
        assertEquals("1", stored.getString("bp_id"));
        assertEquals("元旦活动：护理套餐七折", stored.getString("content"));

        // Handing the result back is what makes the shop reload and show the new activity.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, new Intent());
        waitShown(list, "元旦活动：护理套餐七折");
        // The header popup lists the shops, and picking position 0 reloads the same shop.
        screen.findViewById(R.id.home_head_shop).performClick();
        ((ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.etlist)).performItemClick(null, 0, 0);
        // Every dialog shown so far is checked, so none may still be up with "加载中...".
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && shows(d.getWindow().getDecorView(), "加载中..."));
    }

    /** 师傅推荐 lists the parlor's services on sale, 货架定制 those taken off sale; a row opens the service's details. */
    @Test
    public void servicesOnSaleAndOffSale() throws Exception {
        ((JSONObject) server.table("services").get(1)).put("is_sell", 0);
        // The service at index 1 was just set off sale, so it must move from 师傅推荐 to 货架定制.
        OnlineAtoreActivity screen = Robolectric.buildActivity(OnlineAtoreActivity.class).setup().get();
        waitShown(screen.findViewById(android.R.id.content), "周末到店护理，会员八折。");
        View titles = screen.findViewById(R.id.vicinity_title_groupView_id);

        Merchant.withText(titles, "师傅推荐").performClick();
        // Idling the main looper for a second lets the tab switch settle before the page is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View onSale = screen.findViewById(R.id.recommend_view);
        waitShown(onSale, "深层补水护理");
        assertFalse(shows(onSale, "美白焕肤疗程"));
        // "祛痘调理" belongs to another parlor, so it must stay out even though it is on sale.
        assertFalse("another parlor's", shows(onSale, "祛痘调理"));

        Merchant.withText(titles, "货架定制").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View offSale = screen.findViewById(R.id.shelves_view);
        waitShown(offSale, "美白焕肤疗程");
        assertFalse(shows(offSale, "深层补水护理"));

        // The row click must open the details for id "2", the service at index 1.
        Merchant.clickRow(offSale, "美白焕肤疗程");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmaServiceDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
    }
}
