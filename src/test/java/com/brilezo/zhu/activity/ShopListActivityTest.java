/*
 * Drives ShopListActivity under Robolectric against a local ApiServer restarted for every test,
 * signing in as user 3 and checking that the list shows the account's branches and none of another
 * account. The screen is built directly rather than through Store.open, so no branchId extra is
 * given.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits for the list to load, checks that another account's branch is absent and returns the
     * list for tapping.
     */
    private ListView open(ShopListActivity shops) throws Exception {
        ListView list = shops.findViewById(R.id.shop_list_list);
        Store.waitShows(list, "丽人坊美容院(南山店)");
        assertFalse("another account's branch", shows(list, "悦颜SPA"));
        return list;
    }

    /** 专业版 (user_identity 1): the branches of the signed-in account; a row opens its store. */
    @Test
    public void listsTheAccountsBranchesAndOpensOne() throws Exception {
        Hosted.signIn(server, "3");
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        // Position 1 must open the store of branch 1, with its id and name as extras.
        Store.tap(open(shops), 1);
        Intent store = Shadows.shadowOf(shops).getNextStartedActivity();
        assertEquals(MyStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra(MyStoreActivity.BRANCHID));
        assertEquals("丽人坊美容院(福田店)", store.getStringExtra(MyStoreActivity.BRANCHNAME));
    }

    /** Other identities ask for the branches of their phone number. */
    @Test
    public void otherUsersGetTheBranchesOfTheirPhone() throws Exception {
        // Only the identity of the signed-in user differs from the first test; the same branches
        // are expected.
        Hosted.signIn(server, "3").setUser_identity("0");
        open(Robolectric.buildActivity(ShopListActivity.class).setup().get());
    }
}
