/*
 * Drives the 美粒宝典 tab (tab 1 of MainActivity) against a local ApiServer, with a fixed ANDROID_ID
 * so any like sent from this device is stored with that phone_id. One test checks newest-first
 * order, a like that works once per device, and the intent a row opens. Another builds the screen
 * with the server already stopped and waits for the fail text. The last seeds extra canons, makes
 * the server refuse one refresh, and checks that the next pull-up does not load the same rows
 * again.
 */
package com.brilezo.fragment;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.KnowledgeDetailActivity;
import com.brilezo.actvity.MainActivity;
import com.brilezo.actvity.OldScreens;
import com.brilezo.util.SharedPrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Fragment_CollectionTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldScreens.freshProcess();
        SharedPrefUtil.addGuide(RuntimeEnvironment.getApplication(), "Guide", true);
        // The like row stored on the server must carry this value as phone_id, as checked after
        // the first like.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    @After
    public void stop() throws Exception {
        server.stop();
        OldScreens.freshProcess();
    }

    /**
     * Waits until the latest toast reads exactly text; until any toast exists the call returns
     * false.
     */
    private static void waitToast(final String text) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** 美粒宝典: the canons newest first; a like counts once per device; a canon opens its article. */
    @Test
    public void canonsLikedOncePerDevice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // This tab's list has the same view id, close_list_id, as the 附近 list.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.close_list_id)).getRefreshableView();
        waitShown(list, "按摩手法入门");
        int first = list.getHeaderViewsCount();
        // The first data row, just past the headers, has to be the newest canon.
        assertNotNull("newest first", text(list.getChildAt(first), "按摩手法入门"));

        // The row is found by its title, so the test does not depend on where that canon falls in
        // the list.
        View canon = row(list, "防晒不只是夏天的事");
        canon.findViewById(R.id.h_collectioni_like).performClick();
        waitToast("成功");
        // The row is looked up again instead of reusing canon, so the check reads the view the
        // list shows now.
        assertEquals("9", ((android.widget.TextView) row(list, "防晒不只是夏天的事").findViewById(R.id.h_collectioni_like)).getText().toString());
        // The last row of canon_assists is the like that was just sent.
        JSONObject like = (JSONObject) server.table("canon_assists").get(server.table("canon_assists").size() - 1);
        assertEquals("a1b2c3d4e5f6", like.getString("phone_id"));
        // A second tap from the same ANDROID_ID must be turned down with 已经赞过了.
        row(list, "防晒不只是夏天的事").findViewById(R.id.h_collectioni_like).performClick();
        waitToast("已经赞过了");

        canon = row(list, "防晒不只是夏天的事");
        // Adding the first visible position turns the child index into the adapter position that
        // performItemClick needs.
        int position = list.indexOfChild(canon) + list.getFirstVisiblePosition();
        list.performItemClick(canon, position, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("id"));
    }

    /** No server to reach (and no token yet): the canon list gives up with its fail view instead of loading for good. */
    @Test
    public void canonsShowTheFailViewWithoutAServer() throws Exception {
        // The server is stopped before MainActivity is built, so every request the tab makes fails
        // from the start.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        waitShown(main.findViewById(R.id.close_list_id), "数据加载失败");
    }

    /** A refused refresh keeps the rows' page: the pull-up after it asks for the page after them, not page 2 again. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Ten clones of canon row 0, with ids 100 to 109 and titles 旧文0 to 旧文9, make the list run
        // to further pages.
        for (int i = 0; i < 10; i++)
            server.table("canons").add(((JSONObject) server.table("canons").getJSONObject(0).clone()).fluentPut("id", 100 + i).fluentPut("title", "旧文" + i).fluentPut("settime", "2026-01-0" + i));
        Hosted.byTouch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        final PullToRefreshListView pull = main.findViewById(R.id.close_list_id);
        waitShown(pull, "按摩手法入门");
        assertEquals(4, Hosted.pullUp(pull));
        int rows = pull.getRefreshableView().getCount();
        Hosted.refuseNext(server, "beautycanon.bclist");
        Hosted.pull(pull, true);
        // On this tab the refusal is waited for as text inside the list view, not as a toast.
        waitShown(pull, "服务器忙");
        Hosted.pull(pull, false);
        waitShown(pull.getRefreshableView(), "旧文0");
        // An equal count means the pull-up after the failure did not add page 2's rows a second
        // time.
        assertEquals(rows, pull.getRefreshableView().getCount());
    }
}
