/*
 * Adds a newer comment for parlor "1" straight into the server's comments table, then opens the
 * parlor's comment list. It waits until exactly two data rows load, and checks that the comment
 * already on the server shows with its commenter and time. The newer comment must come first,
 * carrying its user's nickname.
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

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserAommentActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The parlor's comments, newest first, with the commenter's name and time. */
    @Test
    public void listsTheParlorsComments() throws Exception {
        // The newer comment is written before the activity is built, so the screen's first load
        // already includes it.
        com.alibaba.fastjson.JSONObject newer = new com.alibaba.fastjson.JSONObject();
        newer.put("id", 2);
        newer.put("bp_id", "1");
        newer.put("user_id", "1");
        newer.put("comment_info", "补水后皮肤很舒服");
        newer.put("comment_photos", new String[0]);
        // This addtime is later than the existing comment's time, so newest-first ordering puts
        // this row at the top.
        newer.put("addtime", "2026-12-10 09:00:00");
        server.table("comments").add(newer);
        UserAommentActivity comments = Robolectric.buildActivity(UserAommentActivity.class, new Intent().putExtra("id", "1")).setup().get();
        final ListView list = ((PullToRefreshListView) comments.findViewById(R.id.servingList_id)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes the header and footer views, so both are subtracted
                // to count data rows only: one comment already on the server plus the added one is
                // 2.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        assertTrue(shows(list, "王医生"));
        assertTrue(shows(list, "环境干净，美容师手法专业。"));
        assertTrue(shows(list, "2026-12-02 15:30:00"));
        // The first data row sits at getHeaderViewsCount(). Its nickname comes from user "1", not
        // from the comment row, which holds only user_id.
        assertEquals("小美", ((com.brilezo.model.UserComments) list.getItemAtPosition(list.getHeaderViewsCount())).getUser_nickname());
    }
}
