/*
 * Tests 我的预约 with user 1 signed in and a served booking added to the reservations table before
 * each test. The comment test follows the 写评价 button into AnswerPublishActivity by replaying the
 * recorded intent, publishes, and checks the comment stored on the parlor. It then pauses and
 * resumes the kept controller so that the list reloads with the booking marked. The paging test
 * checks that a refused load-more and a failed refresh both leave the page counter on the rows
 * shown.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static com.brilezo.actvity.OldScreens.text;
import static com.brilezo.actvity.OldScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class My_ReservationActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Every test runs as user 1, who owns the booking added below.
        Hosted.signIn(server, "1");
        // a past booking the parlor has served (appointment_state 1)
        server.table("reservations").add(new JSONObject(true).fluentPut("id", 1).fluentPut("user_id", "1").fluentPut("type", 2)
                .fluentPut("order_id", "3").fluentPut("title", "祛痘调理").fluentPut("cover", "").fluentPut("price", "128")
                .fluentPut("time", "2026-12-10 10:00:00").fluentPut("bp_id", "2").fluentPut("service_id", "3")
                .fluentPut("set_man", "小美").fluentPut("tel", "13800000001").fluentPut("addtime", "2026-12-08 09:00:00")
                .fluentPut("appointment_state", "1"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 我的预约: a served booking offers 写评价; the comment is kept on the parlor and the booking then shows 已评价. */
    @Test
    public void commentingAServedBooking() throws Exception {
        // The controller is kept so that the screen can be paused and resumed later to reload the
        // list.
        ActivityController<My_ReservationActivity> c = Robolectric.buildActivity(My_ReservationActivity.class).setup();
        ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.my_reservation_ListView)).getRefreshableView();
        waitShown(list, "水漾美容会所");
        assertNotNull(text(list, "祛痘调理"));
        // The button of the served booking starts an intent with inType 2 and id 2, matching the
        // booking's bp_id.
        row(list, "水漾美容会所").findViewById(R.id.my_reserve_submit).performClick();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("inType", -1));
        assertEquals("2", started.getStringExtra("id"));

        // The recorded intent is replayed so that AnswerPublishActivity publishes against that
        // parlor.
        AnswerPublishActivity publish = Robolectric.buildActivity(AnswerPublishActivity.class, started).setup().get();
        ((EditText) publish.findViewById(R.id.answer_pubish_edit_answer)).setText("祛痘效果不错，店员很耐心。");
        // title_bar_right publishes, and the wait ends at the 发布成功 toast.
        publish.findViewById(R.id.title_bar_right).performClick();
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<?> comments = server.table("comments");
        // The new comment is the last row of the table.
        JSONObject comment = (JSONObject) comments.get(comments.size() - 1);
        assertEquals("2", comment.getString("bp_id"));
        assertEquals("祛痘效果不错，店员很耐心。", comment.getString("comment_info"));

        // Pausing and resuming reloads the list, which now shows the booking as commented.
        c.pause().resume();
        waitShown(list, "已评价");
    }

    /** A load-more answered with an error status, then a refresh that fails: each next pull-up asks for the page that follows the rows shown. */
    @Test
    public void failedLoadsKeepThePageForThePullUp() throws Exception {
        // Clones the booking 20 times, with ids 110 to 129 and distinct titles and times, so the
        // list needs three pages.
        for (int i = 10; i < 30; i++)
            server.table("reservations").add(((JSONObject) server.table("reservations").getJSONObject(0).clone()).fluentPut("id", 100 + i)
                    .fluentPut("title", "预约" + i).fluentPut("addtime", "2026-11-" + i + " 09:00:00"));
        Hosted.byTouch();
        PullToRefreshListView pull = Robolectric.buildActivity(My_ReservationActivity.class).setup().get().findViewById(R.id.my_reservation_ListView);
        waitShown(pull, "水漾美容会所");
        Hosted.refuseNext(server, "/AppointmentManage/getappointment");
        // Even with the refused request in the way, the pull-up must end up adding page 2's 10
        // rows.
        assertEquals("page 2 after the refused one", 10, Hosted.pullUp(pull));
        // failNext is used for the refresh here, where refuseNext was used for the load-more
        // above; the pull-up after it must still add page 3's single row.
        Hosted.failNext(server, "/AppointmentManage/getappointment");
        Hosted.pull(pull, true);
        assertEquals("page 3 after the failed refresh", 1, Hosted.pullUp(pull));
    }
}
