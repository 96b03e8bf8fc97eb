/*
 * Covers the 附近 tab of MainActivity, which nearbyTab() reaches, against a local ApiServer. The
 * first test checks the order of the located city's parlors, that rows show a distance, and the
 * intent a row starts. The second sets the brilezo.location.citycode property before the tab is
 * built so the city counts as not open yet. The third checks that a refused refresh keeps rows and
 * page. stop() clears that property and reruns freshProcess, so no state passes to the next test.
 */
package com.brilezo.fragment;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.actvity.BeautyParlorDetailsActivity;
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
public class CloseFragmentTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        OldScreens.freshProcess();
        SharedPrefUtil.addGuide(RuntimeEnvironment.getApplication(), "Guide", true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        OldScreens.freshProcess();
        // cityNotOpenYet sets this property; clearing it here keeps the other tests on the default
        // located city.
        System.clearProperty("brilezo.location.citycode");
    }

    /**
     * Each call builds a new MainActivity, taps tab 3 and idles the main looper, so the list it
     * returns is already attached and has started loading.
     */
    private PullToRefreshListView nearbyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.close_list_id);
    }

    /** 附近 lists the located city's parlors, nearest first with their distance; a row opens the parlor. */
    @Test
    public void nearbyParlorsNearestFirst() throws Exception {
        ListView list = nearbyTab().getRefreshableView();
        waitShown(list, "悦颜SPA");
        // Headers come before the data rows, so first is the index of the first parlor row among
        // the list's children.
        int first = list.getHeaderViewsCount();
        assertTrue(text(list.getChildAt(first), "丽人坊美容院") != null);
        assertTrue(text(list.getChildAt(first + 1), "悦颜SPA") != null);
        // The nearest parlor's row is expected to carry a distance text with "m" in it.
        assertTrue(text(list.getChildAt(first), "m") != null);
        // Adapter count minus headers and footers is the number of parlor rows: 3 for the located
        // city, which excludes the parlor seeded for 大连.
        assertEquals("the city's three, not 大连's", 3, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        // The second data row is clicked at its adapter position first + 1, which matches the
        // 悦颜SPA row checked above.
        list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
        // The list's context is the hosting activity, which is how its started intents are read
        // without a reference to main.
        Intent started = shadowOf(((android.app.Activity) list.getContext())).getNextStartedActivity();
        assertEquals(BeautyParlorDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("id"));
        assertEquals("悦颜SPA", started.getStringExtra("parlorName"));
    }

    /** A located city that is not open yet: status 110, the tab says it is being made. */
    @Test
    public void cityNotOpenYet() throws Exception {
        // Set before nearbyTab() so the location that the tab reads on load is 0571.
        System.setProperty("brilezo.location.citycode", "0571");
        waitShown(nearbyTab(), "此城市正在创建中");
    }

    /** A refused refresh keeps the rows and their page, so a pull-up then adds nothing shown already. */
    @Test
    public void aRefusedRefreshKeepsThePageForThePullUp() throws Exception {
        // Ten clones of parlor row 0, with string ids "100" to "109", make the list longer than
        // one page.
        for (int i = 0; i < 10; i++)
            server.table("parlors").add(((JSONObject) server.table("parlors").getJSONObject(0).clone()).fluentPut("id", "" + (100 + i)).fluentPut("name", "新店" + i));
        Hosted.byTouch();
        PullToRefreshListView pull = nearbyTab();
        final ListView list = pull.getRefreshableView();
        waitShown(list, "丽人坊美容院");
        assertEquals(3, Hosted.pullUp(pull));
        // Read after the pull-up, so the comparison at the end covers every loaded page.
        int rows = list.getCount();
        Hosted.refuseNext(server, "beauty_parlor.lbs.list");
        Hosted.pull(pull, true);
        Hosted.waitFor(toast("服务器忙"));
        Hosted.pull(pull, false);
        // The failed pull-up's toast text comes from resources via the list's context, so it
        // matches whatever new_Dataexception holds.
        Hosted.waitFor(toast(list.getContext().getString(R.string.new_Dataexception)));
        assertEquals(rows, list.getCount());
    }

    /**
     * Matches the latest toast exactly; before any toast, equals(null) just gives false.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
