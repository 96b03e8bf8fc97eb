/*
 * Lists the experts for signed-in user 1. The first row shows an expert already followed, and the
 * second row shows the follow button. Pressing it stores one follows row from user 1 to expert 20,
 * then shows the success toast and the followed label. Clicking that row starts the expert detail
 * screen with id 20.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ExpertListActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The experts, most followed first, with the user's follows; following one is stored and counted; a row opens the expert. */
    @Test
    public void listsExpertsAndFollowsOne() throws Exception {
        Hosted.signIn(server, "1");
        final ExpertListActivity activity = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.activity_expert_list_refresh)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test treats the appearance of this name as the sign that the list has
                // loaded.
                return shows(list, "陈美容师");
            }
        });
        // Converts the first expert's adapter position into a child index: the header count minus
        // the first visible position. For example, with 1 header and position 0 visible first,
        // child 1 is the first expert.
        int first = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        assertTrue(shows(list.getChildAt(first), "王医生"));
        assertTrue(shows(list.getChildAt(first), "已关注"));
        assertTrue(shows(list.getChildAt(first), "擅长领域：祛痘、补水"));
        final TextView follow = list.getChildAt(first + 1).findViewById(R.id.adapter_expert_follow);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Exactly one follows row from user 1 to 20 must exist, which ties the second row to
        // expert 20.
        assertEquals(1, Stored.rows(server, "follows", "user_id", "1", "to_user_id", "20").size());
        assertTrue(shows(list.getChildAt(first + 1), "已关注"));
        // The position passed is headers + 1, the adapter position of the same second expert as
        // child first + 1.
        list.performItemClick(list.getChildAt(first + 1), list.getHeaderViewsCount() + 1, 0);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(20, detail.getIntExtra("id", 0));
    }
}
