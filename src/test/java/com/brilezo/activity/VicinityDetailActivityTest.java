/*
 * Covers the parlor detail screen against a local API server, with each test opening a parlor
 * through open() and waiting for it to load. One parlor is verified and shows its place, services,
 * boss and comments. Another is unverified and hides its services and booking. For a signed-in
 * user, the favourite button adds and removes a row on the server, and a written comment shows on
 * the page. Tests that need a user sign in only after open() returns, for the reason given on
 * open().
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VicinityDetailActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The parlor's page (its first request fetches the app's token; a user signed in before that would be signed out). */
    private VicinityDetailActivity open(String id) throws Exception {
        final VicinityDetailActivity detail = Robolectric.buildActivity(VicinityDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("parlorName", "丽人坊美容院")).setup().get();
        // The bottom bar's visibility marks the end of loading, so callers get a page whose data
        // is on screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.layout_vicinity_detail_bottom_id).getVisibility() == View.VISIBLE;
            }
        });
        return detail;
    }

    /** A verified parlor: its place, hours, tags, services, boss and newest comment; a service opens its detail. */
    @Test
    public void showsTheParlor() throws Exception {
        VicinityDetailActivity detail = open("1");
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "深圳市福田区深南大道1001号"));
        assertTrue(shows(root, "营业时间 09:00-21:00"));
        assertTrue(shows(root, "美白"));
        assertTrue(shows(root, "美白焕肤疗程"));
        assertTrue(shows(root, "李店长"));
        assertTrue(shows(root, "环境干净，美容师手法专业。"));
        // vicinity_layout_id is the part that is shown for a verified parlor and hidden for an
        // unverified one.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vicinity_layout_id).getVisibility());
        ListView services = (ListView) detail.findViewById(R.id.acdm_com_listview);
        // Position 1 opens service "2" here.
        services.performItemClick(null, 1, 1);
        Intent serving = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ServingDetailActivity.class.getName(), serving.getComponent().getClassName());
        assertEquals("2", serving.getStringExtra("id"));
        detail.findViewById(R.id.layout_head_Portrait).performClick();
        // The boss portrait starts a screen with the boss's userId, "3", which differs from the
        // parlor's id.
        assertEquals("3", Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("userId"));
    }

    /** A parlor not verified shows its name and price alone: no services and no booking; without a boss, the boss row opens nothing. */
    @Test
    public void anUnverifiedParlorCannotBeBooked() throws Exception {
        VicinityDetailActivity detail = open("3");
        assertTrue(shows(detail.findViewById(R.id.Layout_confirm_title_no_id), "悦颜SPA"));
        // The price shows as the raw number "68.0", with no currency format.
        assertTrue(shows(detail.findViewById(R.id.Layout_confirm_title_no_id), "68.0"));
        assertEquals(View.GONE, detail.findViewById(R.id.vicinity_layout_id).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.vicinity_detail_service_box_id).getVisibility());
        // it has no boss either: the empty boss row opens nothing
        detail.findViewById(R.id.layout_head_Portrait).performClick();
        // Null means the tap started no activity.
        assertEquals(null, Shadows.shadowOf(detail).getNextStartedActivity());
    }

    /** Signed in, the favourite button adds the parlor to the user's favourites, and a second tap removes it. */
    @Test
    public void favouriteTogglesInTheStore() throws Exception {
        VicinityDetailActivity detail = open("2");
        // Signed in after open(), because the page's first request would sign out a user signed in
        // before it.
        Hosted.signIn(server, "1");
        // The waits below poll this same list object, so they see the rows the server adds or
        // removes.
        final List<?> favorites = server.table("favorites");
        detail.findViewById(R.id.vicinity_attention_id).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favorites.size() == 1;
            }
        });
        // The stored row links parlor "2" to user "1".
        assertEquals("2", ((JSONObject) favorites.get(0)).getString("bp_id"));
        assertEquals("1", ((JSONObject) favorites.get(0)).getString("user_id"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is awaited separately because it can appear after the row is stored.
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A second tap on the same button removes the row, and the wait requires both the empty
        // table and the cancel toast.
        detail.findViewById(R.id.vicinity_attention_id).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favorites.isEmpty() && "已取消收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A comment written from the parlor is stored and shows on the parlor once the comment screen returns. */
    @Test
    public void commentIsPostedAndShown() throws Exception {
        VicinityDetailActivity detail = open("2");
        Hosted.signIn(server, "1");
        detail.findViewById(R.id.vicinity_comment_id).performClick();
        Intent write = Shadows.shadowOf(detail).getNextStartedActivity();
        // The comment screen is built from the intent the detail page started, so it knows which
        // parlor it is for.
        final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.activity_comment_eit_id)).setText("祛痘效果很明显");
        comment.findViewById(R.id.title_bar_right).performClick();
        // Submitting is asynchronous, so the test waits until the comment screen is finishing,
        // which comes after its request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comment.isFinishing();
            }
        });
        // The new comment is the last row of the table.
        JSONObject row = (JSONObject) server.table("comments").get(server.table("comments").size() - 1);
        assertEquals("2", row.getString("bp_id"));
        assertEquals("1", row.getString("user_id"));
        assertEquals("祛痘效果很明显", row.getString("comment_info"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(comment).getResultCode());
        final View root = detail.getWindow().getDecorView();
        // The page does not refresh by itself while the comment screen is open.
        assertFalse(shows(root, "祛痘效果很明显"));
        // Robolectric does not pass the child's result back, so the test hands it to the detail
        // page, which then reloads and shows the comment with the signed-in user's nickname.
        Shadows.shadowOf(detail).receiveResult(write, Activity.RESULT_OK, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "祛痘效果很明显") && shows(root, "小美");
            }
        });
    }
}
