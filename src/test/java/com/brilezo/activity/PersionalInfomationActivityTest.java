/*
 * Robolectric tests of the profile screen, run against a local ApiServer with user "1" signed in.
 * Each test opens PersionalInfomationActivity through the fifth grid entry of the "my" tab. Gender
 * is chosen in a popup window and the birthday in a wheel date picker dialog; for each, the new
 * value is checked on screen, in user "1"'s server row found by me(), and in AppContext. A third
 * test walks the head picture path, from the permission screen and popup to the gallery result,
 * and checks that a picture without a path starts nothing.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersionalInfomationActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        MyTab.signIn(server, "1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Scans the users table for the row whose user_id is "1" and returns null when there is none.
     */
    private JSONObject me() {
        for (Object o : server.table("users"))
            if ("1".equals(((JSONObject) o).getString("user_id"))) return (JSONObject) o;
        return null;
    }

    /** The "my" tab's "personal information" entry opens the screen with the signed-in user's profile. */
    private PersionalInfomationActivity open() {
        // The fifth grid entry of the "my" tab opens this screen.
        return Robolectric.buildActivity(PersionalInfomationActivity.class, MyTab.entry(4)).setup().get();
    }

    /** Gender from the bottom popup: stored, and shown from the server's answer (1 男, 2 女). */
    @Test
    public void theChosenGenderIsStoredAndShown() throws Exception {
        PersionalInfomationActivity info = open();
        View gender = info.findViewById(R.id.activity_personnal_info_tv_gender);
        // The gender starts as 女 and is stored as "2".
        assertTrue(shows(gender, "女"));
        info.findViewById(R.id.activity_personnal_info_rl_gender).performClick();
        // The gender chooser is a popup window, reached through the application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popu_window_gender_choose_boy).performClick();
        // The clock is advanced 150 ms so that delayed work from the popup click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        MyTab.waitForShown(gender, "男");
        // Choosing 男 stores "1" on the server and in the cached user.
        assertEquals("1", me().getString("user_gender"));
        assertEquals("1", AppContext.getUserInfo().getUser_gender());
    }

    /** Birthday from the date picker, which starts at the shown birthday. */
    @Test
    public void thePickedBirthdayIsStoredAndShown() throws Exception {
        PersionalInfomationActivity info = open();
        info.findViewById(R.id.activity_personnal_info_rl_birthday).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> wheels = new ArrayList<WheelView>();
        // collect gathers the wheels depth first, so index 0 is the first WheelView in the
        // dialog's tree.
        collect(picker, wheels);
        // 1998 - 1900 = 98, which selects 1998 when the first wheel's items start at 1900 and rise
        // one year per item.
        wheels.get(0).setSelectedIndex(1998 - 1900);
        MyTab.click(picker, "确定");
        // Only the year is changed, so month and day stay those of the birthday shown before,
        // giving 1998-06-18.
        MyTab.waitForShown(info.findViewById(R.id.activity_personnal_info_tv_birthday), "1998-06-18");
        assertEquals("1998-06-18", me().getString("user_birthday"));
        assertEquals("1998-06-18", AppContext.getUserInfo().getUser_birthday());
    }

    /** A gallery picture whose path the media store does not give leaves the screen as it was: no crop screen. */
    @Test
    public void aGalleryPickWithoutAPathStartsNothing() throws Exception {
        PersionalInfomationActivity info = open();
        info.findViewById(R.id.activity_personnal_info_rl_head).performClick();
        // A click on the head row first starts the permission screen, and its granted result is
        // fed back to continue.
        Intent permission = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(permission, PermissionActivity.PERMISSIONS_GRANTED, null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // This option picks a picture from the gallery, and its result is delivered below.
        popup.findViewById(R.id.popu_window_picture_choose_choise).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // After a picture whose path is not given, no crop screen or other activity may be
        // started.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /**
     * A WheelView is collected and not descended into, and a view that is neither a WheelView nor
     * a group is skipped.
     */
    private static void collect(View v, List<WheelView> wheels) {
        if (v instanceof WheelView) wheels.add((WheelView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels);
    }
}
