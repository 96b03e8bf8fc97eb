/*
 * Tests booking from a parlor's detail screen against a fresh ApiServer per test. The first test
 * waits for the parlor to load and signs in. It follows the booking intent, picks a service from a
 * dialog list and fills in name and phone. After submitting it checks the stored reservation and
 * then the user's appointment list. The second test builds the booking screen directly from extras
 * and shows that the checks made before sending stop an incomplete booking.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "预约服务" on a parlor: a service picked from the parlor's list, name and phone given; the booking is stored and shows among the user's appointments. */
    @Test
    public void bookingAServiceIsStored() throws Exception {
        final VicinityDetailActivity detail = Robolectric.buildActivity(VicinityDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bottom bar becoming visible is the signal that the parlor has loaded; the
                // booking button is tapped only after it.
                return detail.findViewById(R.id.layout_vicinity_detail_bottom_id).getVisibility() == View.VISIBLE;
            }
        });
        // Sign-in happens after the detail screen has loaded but before the booking screen is
        // built.
        Hosted.signIn(server, "1");
        detail.findViewById(R.id.vicinity_booking_service_id).performClick();
        final ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        booking.findViewById(R.id.reservation_linearLayout_id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's list lives in the dialog's window, not in the activity's views.
        final ListView services = ((PullToRefreshListView) picker.getWindow().findViewById(R.id.reservation_dialog_list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(services, "美白焕肤疗程");
            }
        });
        // Header count plus 1 is the second data row, which the next lines expect to be "美白焕肤疗程".
        // Picking it also closes the dialog.
        services.performItemClick(null, services.getHeaderViewsCount() + 1, 0);
        assertTrue(!picker.isShowing());
        assertTrue(shows(booking.findViewById(R.id.reservation_servicesName_id), "美白焕肤疗程"));
        // The date and time fields are joined with a space. The stored time is this string plus
        // ":00".
        String time = ((TextView) booking.findViewById(R.id.reservation_date_id)).getText() + " "
                + ((TextView) booking.findViewById(R.id.reservation_time_id)).getText();
        ((EditText) booking.findViewById(R.id.reservation_people_id)).setText("张美美");
        ((EditText) booking.findViewById(R.id.reservation_phone_id)).setText("13900000009");
        booking.findViewById(R.id.reservation_submit_id).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return booking.isFinishing();
            }
        });
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        // The first stored reservation is the one just made.
        JSONObject row = (JSONObject) server.table("reservations").get(0);
        assertEquals("1", row.getString("user_id"));
        assertEquals(2, row.getIntValue("type"));
        // The booking is stored with type 2 and order_id "2".
        assertEquals("2", row.getString("order_id"));
        assertEquals("美白焕肤疗程", row.getString("title"));
        assertEquals("298", row.getString("price"));
        assertEquals(time + ":00", row.getString("time"));
        assertEquals("张美美", row.getString("set_man"));
        assertEquals("13900000009", row.getString("tel"));
        // and it shows among the user's appointments
        MyApointmentActivity mine = Robolectric.buildActivity(MyApointmentActivity.class).setup().get();
        final View list = mine.findViewById(R.id.activity_mmy_apointment_pull_refresh);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list, "美白焕肤疗程");
            }
        });
        // substring(11) drops the first 11 characters, which the check expects to be the date and
        // the space, so the list must show the time part.
        assertTrue(shows(list, time.substring(11)));
    }

    /** Nothing is sent before the booking is complete: a phone number starting with 0, or a service booking without a service. */
    @Test
    public void incompleteBookingsAreRefused() throws Exception {
        // Built directly with the extras id "1" and type "2"; no detail screen is used and no user
        // is signed in.
        ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class,
                new Intent().putExtra("id", "1").putExtra("type", "2")).setup().get();
        ((EditText) booking.findViewById(R.id.reservation_people_id)).setText("张美美");
        ((EditText) booking.findViewById(R.id.reservation_phone_id)).setText("07550000000");
        booking.findViewById(R.id.reservation_submit_id).performClick();
        assertEquals("预约人联系电话不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) booking.findViewById(R.id.reservation_phone_id)).setText("13900000009");
        booking.findViewById(R.id.reservation_submit_id).performClick();
        // With a valid number, the missing service is refused next.
        assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
        // Running any posted work first means a request that had been started would have reached
        // the server before the empty check below.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(server.table("reservations").isEmpty());
        assertTrue(!booking.isFinishing());
    }
}
