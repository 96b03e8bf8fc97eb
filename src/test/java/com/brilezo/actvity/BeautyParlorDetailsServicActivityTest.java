/*
 * Opens the single-service screen with a service id and checks what it shows and where 购买 leads,
 * against a server started before each test with user "1" signed in. open builds the activity from
 * an intent that carries only the id. One test checks the loaded name, price, parlor address and
 * title, and the booking intent. The other marks a service as not for sale on the server and only
 * then opens it.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.business.BeautyServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyParlorDetailsServicActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Hosted.signIn(server, "1");
        OldScreens.freshProcess();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen has already begun
     * loading when it is returned.
     */
    private BeautyParlorDetailsServicActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyParlorDetailsServicActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(BeautyParlorDetailsServicActivity.class, intent).setup().get();
    }

    /** A service of a parlor: its name, price, the parlor's address; 购买 opens the booking with the service. */
    @Test
    public void showsTheServiceAndBooksIt() throws Exception {
        BeautyParlorDetailsServicActivity screen = open("1");
        View root = screen.getWindow().getDecorView();
        waitShown(root, "深层补水护理");
        assertNotNull(text(root, "¥98/次"));
        assertNotNull(text(root, "深圳市福田区深南大道1001号"));
        assertEquals("丽人坊美容院", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        screen.findViewById(R.id.services_details_coer_buy).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductsAppointmentActivity.class.getName(), started.getComponent().getClassName());
        // The booking screen gets the whole service as a Serializable extra; the parlor inside it
        // must carry id "1".
        assertEquals("1", ((BeautyServices) started.getSerializableExtra("Services")).getBeauty_parlor().getId());
    }

    /** A service taken off sale shows 已下架 and cannot be booked. */
    @Test
    public void serviceOffSale() throws Exception {
        ((JSONObject) server.table("services").get(1)).put("is_sell", 0);
        // The row changed just above, index 1 of the services table, is the one opened here as id
        // "2", so the screen reads it with is_sell already 0.
        BeautyParlorDetailsServicActivity screen = open("2");
        waitShown(screen.getWindow().getDecorView(), "已下架");
        // The check is on clickability of the buy control, not on its enabled state.
        assertEquals(false, screen.findViewById(R.id.services_details_coer_buy).isClickable());
    }
}
