/*
 * Robolectric tests of the start screen against a local ApiServer that is started before each test
 * and stopped after it. Each test builds MainActivity through setup() and then works only through
 * its views. The first waits for the home tab's content from the server, the second clicks tabs
 * and counts the visible screens in the center layout, and the third recreates the activity on the
 * "my" tab. Hosted.waitFor blocks until its condition holds, and Hosted.shows checks for a text
 * under a view.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // A new server is started for each test, so every test begins from the same stored rows.
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The start: the home tab shows what app.index computed for the located city (深圳市). */
    @Test
    public void homeShowsTheLocatedCitysPage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = main.findViewById(R.id.center_layout);
        // The home data arrives asynchronously, so the test blocks until one shop's name is on
        // screen; the checks below assume the rest of the page has filled in by then.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "丽人坊美容院");
            }
        });
        assertTrue(shows(root, "深圳市"));
        assertTrue(shows(root, "水漾美容会所"));
        // A shop of the located city that is not recommended must stay off the page, just as a
        // shop of another city must.
        assertFalse("not recommended", shows(root, "悦颜SPA"));
        assertFalse("another city", shows(root, "海韵美容院"));
        assertTrue(shows(root, "脸上长痘痘该用什么洗面奶？"));
        // the three newest canons of four
        assertTrue(shows(root, "按摩手法入门"));
        assertTrue(shows(root, "防晒不只是夏天的事"));
        assertTrue(shows(root, "如何选择适合自己的洗面奶"));
        // Of the four canons this is the one that must not show, the oldest of them.
        assertFalse(shows(root, "冬季补水的五个步骤"));
    }

    /** Each tab shows its screen, tab 2 its popup; back once shows the exit hint. */
    @Test
    public void tabsSwitchAndBackWarnsBeforeExit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tab_widget);
        ViewGroup center = main.findViewById(R.id.center_layout);
        // Tab 2 is left out because it opens a popup instead of switching screens, and the loop
        // ends on tab 0, so home is shown again at the end.
        for (int tab : new int[]{1, 3, 4, 0}) {
            tabs.getChildAt(tab).performClick();
            // Work posted by the click runs only when the main looper is idled, so visibility is
            // read after this.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            int shown = 0;
            for (int i = 0; i < center.getChildCount(); i++)
                if (center.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
            // Exactly one child of the center layout may be visible after each switch.
            assertEquals("one screen shows for tab " + tab, 1, shown);
        }
        // tab 2 only opens the questions popup
        tabs.getChildAt(2).performClick();
        assertTrue(org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        // A single back press must show the exit hint as a toast, not close the activity.
        main.onBackPressed();
        assertEquals("再按一次退出美粒儿", ShadowToast.getTextOfLatestToast());
    }

    /** Recreated on the my tab, the screen keeps its two restored tabs and shows only the my one. */
    @Test
    public void aRecreateKeepsOneScreenShown() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        // recreate() runs the activity through state saving and restoring, as a configuration
        // change does.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        ViewGroup center = controller.get().findViewById(R.id.center_layout);
        int shown = 0;
        for (int i = 0; i < center.getChildCount(); i++)
            if (center.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        // After the recreate the center layout holds exactly two children, and only one of them
        // may be visible.
        assertEquals("home and my", 2, center.getChildCount());
        assertEquals(1, shown);
    }
}
