/*
 * Loads the detail screen of service "2" against a local API server and waits for the service's
 * name to appear. It then checks the price, the parlor's address and phone, and the intro HTML
 * loaded into the WebView. After signing in, it taps each of the two booking buttons. Each tap
 * must start ReservationActivity with a "type" extra that tells a service booking from a parlor
 * booking.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.ServiceDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServingDetailActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A service: name, price, intro and its parlor's address and phone; "预约服务" books it, "预约到店" books its parlor. */
    @Test
    public void showsTheServiceAndBooksIt() throws Exception {
        final ServingDetailActivity detail = Robolectric.buildActivity(ServingDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        final View root = detail.getWindow().getDecorView();
        // The details arrive asynchronously, so the wait polls until the name appears before
        // anything else is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "美白焕肤疗程");
            }
        });
        assertTrue(shows(root, "¥298/次"));
        assertTrue(shows(root, "深圳市福田区深南大道1001号"));
        assertTrue(shows(root, "0755-80000001"));
        WebView intro = (WebView) detail.findViewById(R.id.serving_detail_customwebView_id);
        // The intro is loaded with loadDataWithBaseURL, so the shadow's record of the last such
        // call holds its HTML.
        assertTrue(Shadows.shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("果酸焕肤"));
        // The test signs user 1 in only now, after the page has loaded, so the booking taps happen
        // while signed in.
        Hosted.signIn(server, "1");
        // The view with id vicinity_button_shop_id is the one that books the service: it sends
        // type "2" and the whole ServiceDetails object.
        detail.findViewById(R.id.vicinity_button_shop_id).performClick();
        Intent service = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ReservationActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("2", service.getStringExtra("type"));
        assertEquals("2", ((ServiceDetails) service.getSerializableExtra("service")).getId());
        // The view with id vicinity_button_service_id books the parlor: it sends type "1" and the
        // parlor's id "1" instead of a service.
        detail.findViewById(R.id.vicinity_button_service_id).performClick();
        Intent shop = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("1", shop.getStringExtra("type"));
        assertEquals("1", shop.getStringExtra("id"));
    }
}
