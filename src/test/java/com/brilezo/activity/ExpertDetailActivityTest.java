/*
 * Opens the page for expert 2 as signed-in user 1. It waits until both the header and the first
 * answered question have rendered. Clicking the follow icon lowers the fan count from 1 to 0 and
 * removes the stored follows row. Clicking a list item starts the question screen with that
 * question's id.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ExpertDetailActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The expert's page and the questions he answered; the follow icon unfollows him; a question opens. */
    @Test
    public void showsTheExpertAndUnfollows() throws Exception {
        Hosted.signIn(server, "1");
        // The expert id is passed as an int extra, not a string.
        final ExpertDetailActivity activity = Robolectric.buildActivity(ExpertDetailActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.activity_expert_detail_refresh)).getRefreshableView();
        // getRootView returns the top of the view hierarchy, so the header checks search the whole
        // screen and not only the list's header row.
        final View header = list.getRootView();
        // The list must hold more than its headers plus one row. The row at adapter position
        // headers + 1 is then rendered through getView with no convertView, so the test does not
        // depend on what has scrolled on screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the header row, then the questions he answered
                return shows(header, "从业10年以上") && list.getCount() > list.getHeaderViewsCount() + 1
                        && shows(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), "换季皮肤干燥起皮怎么办？");
            }
        });
        assertTrue(shows(header, "王医生"));
        assertTrue(shows(header, "皮肤科主治医师"));
        assertTrue(shows(header, "专注皮肤健康十年"));
        assertTrue(shows(header, "祛痘"));
        final View fans = header.findViewById(R.id.activity_expert_detail_header_fans);
        // The fan count starts at 1, so after the unfollow the waited-for text is 0.
        assertTrue(shows(fans, "1"));
        header.findViewById(R.id.activity_expert_detail_header_follow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(fans, "0");
            }
        });
        // No follows row from user 1 to expert 2 may remain after the unfollow.
        assertTrue(Stored.rows(server, "follows", "user_id", "1", "to_user_id", "2").isEmpty());
        // The click is made with a null view at position 2. The started intent must carry question
        // id 1 as an int extra.
        list.performItemClick(null, 2, 0);
        Intent question = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getIntExtra("id", 0));
    }
}
