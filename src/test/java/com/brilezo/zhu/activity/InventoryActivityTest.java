/*
 * Signs in through the API server, opens InventoryActivity for product id 1 and compares six text
 * views, matched by index in two parallel arrays, with the product's stock figures. Waiting for
 * the product name first means the figures are bound before they are read.
 */
package com.brilezo.zhu.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The stock of one product: barcode, brand, category, total, warning level, expired. */
    @Test
    public void showsTheProductsStock() throws Exception {
        Hosted.signIn(server, "3");
        InventoryActivity stock = Store.open(InventoryActivity.class, "productId", "1");
        Store.waitShows(stock.findViewById(R.id.activity_inventory_name), "小棕瓶精华露");
        int[] views = {R.id.activity_inventory_barcode, R.id.activity_inventory_brand, R.id.activity_inventory_type,
                R.id.activity_inventory_total, R.id.activity_inventory_police, R.id.activity_inventory_overdue};
        // Expected texts in the same order as the view ids above them.
        String[] texts = {"6901234567001", "雅诗兰黛", "面部护理", "24", "5", "2"};
        // Compared as exact strings, so "24" and "24.0" would not match.
        for (int i = 0; i < views.length; i++)
            assertEquals(texts[i], ((TextView) stock.findViewById(views[i])).getText().toString());
    }
}
