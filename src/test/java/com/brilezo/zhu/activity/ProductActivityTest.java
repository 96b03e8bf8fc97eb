/*
 * Opens ProductActivity for product 2 of branch 1 against a local ApiServer started and stopped
 * around the test, and checks that the card shows every expected field.
 */
package com.brilezo.zhu.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brilezo.Hosted;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The product's card; an empty note shows as 无. */
    @Test
    public void showsTheProduct() throws Exception {
        Hosted.signIn(server, "3");
        // The decor view is searched as a whole, since the fields sit in different views of the
        // card.
        View page = Store.open(ProductActivity.class, "productId", "2").getWindow().getDecorView();
        Store.waitShows(page, "菁纯面霜");
        for (String text : new String[]{"6901234567002", "兰蔻", "面部护理", "1280.00", "无"})
            assertTrue(text, shows(page, text));
    }
}
