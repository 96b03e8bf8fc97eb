/*
 * Robolectric test of the report screen, run against a local ApiServer with 深圳市 set as the
 * location city before each test. A signed-in user opens MakeInformActivity with the question,
 * type and answer ids as intent extras. A report that is too short is refused with a toast. A long
 * enough report is sent and the activity finishes, and the test then reads the stored row back
 * from the server's reports table.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.City;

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
public class MakeInformActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // The location city is set in AppContext before any activity is built.
        AppContext.setLocationCity(new City("0755", "深圳市"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A report of an answer needs ten characters; then it is stored with the answer and the screen closes. */
    @Test
    public void reportsAnAnswer() throws Exception {
        // Hosted.signIn gives user "1" no server token, unlike MyTab.signIn.
        Hosted.signIn(server, "1");
        // These three extras, question_id 1, type 2 and question_reply_id 3, are the values
        // checked in the stored report below.
        final MakeInformActivity activity = Robolectric.buildActivity(MakeInformActivity.class, new Intent()
                .putExtra("question_id", 1).putExtra("type", 2).putExtra("question_reply_id", 3)).setup().get();
        EditText content = activity.findViewById(R.id.activity_make_inform_content);
        // This text has 7 characters, which is below the limit, so the confirm press must only
        // produce the length toast.
        content.setText("这条回答是广告");
        activity.findViewById(R.id.activity_make_inform_confirm).performClick();
        assertEquals("举报内容长度需大于10个字", ShadowToast.getTextOfLatestToast());
        // 14 characters (7 + comma + 6), which is above the limit of 10, so this press sends the
        // report.
        content.setText("这条回答是广告，请管理员删除");
        activity.findViewById(R.id.activity_make_inform_confirm).performClick();
        // The report is posted asynchronously, so the test blocks until the activity finishes
        // after the server's answer.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The first stored report with question_id 1 has to carry the extras and the signed-in
        // user.
        JSONObject report = Stored.rows(server, "reports", "question_id", 1).get(0);
        assertEquals(2, report.getIntValue("type"));
        assertEquals(3, report.getIntValue("question_reply_id"));
        assertEquals("1", report.getString("user_id"));
        assertTrue(report.getString("content").startsWith("这条回答是广告"));
    }
}
