/*
 * Opens the service-details screen for a given service id and exercises its two buttons. One takes
 * an on-sale service off sale and returns OK to its caller. The same button on an off-sale service
 * offers 重新发布. The other opens the publishing form prefilled with the service and saves edits.
 * Each test checks the server's "services" table afterwards. The helpers below wait for the
 * details to load and for a screen to finish.
 */
package com.brilezo.activity.sma;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SmaServiceDetailsActivityTest {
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

    /**
     * Builds the details screen with the id extra. It returns once layout_vicinity_box_id is
     * visible, which is the sign that the details have loaded; asserting before that would race
     * the request.
     */
    private SmaServiceDetailsActivity open(String id) throws Exception {
        final SmaServiceDetailsActivity screen = Robolectric.buildActivity(SmaServiceDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.layout_vicinity_box_id).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    /**
     * Blocks until the screen is finishing, the sign that its request was answered.
     */
    private void waitFinishing(final Activity screen) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /**
     * Reads a row of the server's "services" table by index; index 0 is service id "1" and index 1
     * is id "2" in these tests.
     */
    private JSONObject service(int index) {
        return server.table("services").getJSONObject(index);
    }

    /** 服务详情 of a service on sale shows it with its parlor; 下架 takes it off sale and returns OK to the shop. */
    @Test
    public void takingAServiceOffSale() throws Exception {
        SmaServiceDetailsActivity screen = open("1");
        View root = screen.findViewById(android.R.id.content);
        assertTrue(shows(root, "深层补水护理"));
        assertTrue(shows(root, "¥98/次"));
        // The address and phone come from the parlor the service belongs to.
        assertTrue(shows(root, "深圳市福田区深南大道1001号"));
        assertTrue(shows(root, "0755-80000001"));
        Button out = screen.findViewById(R.id.service_shelves);
        assertEquals("下架", out.getText().toString());
        out.performClick();
        waitFinishing(screen);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // is_sell 0 on the server is what takes the service off sale.
        assertEquals(0, service(0).getIntValue("is_sell"));
    }

    /** A service off sale offers 重新发布, which puts it on sale again. */
    @Test
    public void republishingAServiceOffSale() throws Exception {
        // Marking the service off sale before opening it makes service_edit read 重新发布 instead of
        // 编辑.
        service(1).put("is_sell", 0);
        SmaServiceDetailsActivity screen = open("2");
        Button again = screen.findViewById(R.id.service_edit);
        assertEquals("重新发布", again.getText().toString());
        again.performClick();
        waitFinishing(screen);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service(1).getIntValue("is_sell"));
    }

    /** 编辑 opens the publishing form filled with the service; what it saves changes the service, and the shop is told to reload. */
    @Test
    public void editingAServiceOnSale() throws Exception {
        SmaServiceDetailsActivity screen = open("1");
        screen.findViewById(R.id.service_edit).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        final PublishingServiceActivity form = Robolectric.buildActivity(PublishingServiceActivity.class, intent).setup().get();
        EditText price = form.findViewById(R.id.service_price);
        // The price field is prefilled with the bare number "98" taken from "¥98/次".
        assertEquals("98", price.getText().toString());
        assertEquals("深层补水护理", ((EditText) form.findViewById(R.id.service_name)).getText().toString());
        price.setText("108");
        form.findViewById(R.id.tb_submit).performClick();
        waitFinishing(form);
        // The static flag tells OnlineAtoreActivity to reload when it is next shown.
        assertTrue(OnlineAtoreActivity.isRefresh);
        // The spec "次" is kept, so 108 becomes "¥108/次" while the name stays unchanged.
        assertEquals("¥108/次", service(0).getString("price_show"));
        assertEquals("深层补水护理", service(0).getString("name"));
    }
}
