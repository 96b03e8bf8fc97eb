/*
 * Checks the booking form of a service against a local API server. Each test signs in user 1,
 * opens the service detail screen, taps its buy button and builds the form from the intent that
 * tap started. One test submits a later date and time and reads the stored reservation row from
 * the server's table. The other submits a past date and expects a refusal and an empty table. The
 * server is started before each test and stopped after it.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProductsAppointmentActivityTest {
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

    /** The booking form as 购买 on a service opens it: name and phone of the user, a time to choose. */
    private ProductsAppointmentActivity bookingForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyParlorDetailsServicActivity.class).putExtra("id", "1");
        BeautyParlorDetailsServicActivity service = Robolectric.buildActivity(BeautyParlorDetailsServicActivity.class, intent).setup().get();
        // The buy button is tapped only once the service name is on screen, so the detail has
        // loaded from the server first.
        waitShown(service.getWindow().getDecorView(), "深层补水护理");
        service.findViewById(R.id.services_details_coer_buy).performClick();
        // The form is built from the intent the detail screen tried to start, so it gets the same
        // extras a real tap passes.
        ProductsAppointmentActivity form = Robolectric.buildActivity(ProductsAppointmentActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // taps closer than 800 ms apart count as one
        return form;
    }

    /** A booking for a later time is kept as the user's reservation of the service. */
    @Test
    public void booksTheService() throws Exception {
        ProductsAppointmentActivity form = bookingForm();
        assertNotNull(text(form.getWindow().getDecorView(), "小美"));
        ((Button) form.findViewById(R.id.b_appointment_date)).setText("2099-1-5");
        ((Button) form.findViewById(R.id.b_appointment_time)).setText("10:00");
        form.findViewById(R.id.b_appointment_submit).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && text(d.getWindow().getDecorView(), "预约成功") != null;
            }
        });
        // Row 0 is read as this booking. Its time joins the texts of the date and time buttons and
        // adds seconds: 2099-1-5 and 10:00 give 2099-1-5 10:00:00.
        JSONObject row = (JSONObject) server.table("reservations").get(0);
        assertEquals("1", row.getString("user_id"));
        assertEquals("1", row.getString("service_id"));
        assertEquals("2099-1-5 10:00:00", row.getString("time"));
        assertEquals("13800000001", row.getString("tel"));
    }

    /** A time not later than now is refused before anything is sent. */
    @Test
    public void refusesATimeInThePast() throws Exception {
        ProductsAppointmentActivity form = bookingForm();
        ((Button) form.findViewById(R.id.b_appointment_date)).setText("2020-1-5");
        // Only the date is set. A 2020 date is earlier than now whatever time the button shows, so
        // the check fails without a time being chosen.
        form.findViewById(R.id.b_appointment_submit).performClick();
        assertEquals("预约时间必须大于当前日期时间！", ShadowToast.getTextOfLatestToast());
        // The toast alone does not show that nothing was sent. The empty reservations table does.
        assertTrue(server.table("reservations").isEmpty());
    }
}
