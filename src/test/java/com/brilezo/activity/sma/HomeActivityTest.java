/*
 * Checks the way from the app's main screen to the shop assistant, and from the assistant's grid
 * to its screens, with a merchant signed in against a local ApiServer. The sign-in happens after
 * MainActivity is built. The main looper is idled after the tab switch so that the queued work
 * runs before the "my" tab's grid is read.
 */
package com.brilezo.activity.sma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A merchant's "my" tab has the shop entry (grid position 1): it opens the shop assistant, whose cells open its screens. */
    @Test
    public void merchantOpensTheShopAssistantAndItsScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Merchant.signIn(server);
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.fragment_my_gv_shop);
        // The shop grid has seven entries, and position 1 is the shop entry.
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        GridView cells = home.findViewById(R.id.gridview);
        // Cells 0 to 2 start these three screens in order, and cell 3 finishes HomeActivity
        // instead of starting one.
        Class<?>[] opened = {OnlineAtoreActivity.class, ManageShopActivity.class, AccountBookActivity.class};
        for (int i = 0; i < opened.length; i++) {
            cells.performItemClick(null, i, i);
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        cells.performItemClick(null, 3, 3);
        assertTrue(home.isFinishing());
    }
}
