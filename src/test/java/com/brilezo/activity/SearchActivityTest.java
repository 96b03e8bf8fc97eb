/*
 * Tests one keyword search across the search screen's three pages, against a fresh ApiServer per
 * test. The screen is built before each test. page() taps a title, then idles long enough for the
 * page slide, before that page's list is read. Each list is polled until the expected row shows.
 * The parlor and service lists are also checked to leave out another city's rows, and their first
 * rows are opened to check the started intent.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ApiServer server;
    private SearchActivity activity;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the ListView inside the pull-to-refresh wrapper with the given id.
     */
    private ListView list(int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private void waitForText(final ListView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list, text);
            }
        });
    }

    private void page(int i) {
        ((ViewGroup) activity.findViewById(R.id.search_mTitleGroupView_id)).getChildAt(i).performClick();
        // Idling for 300 ms outlasts the 200 ms slide, so the page is in place before its list is
        // read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the pages slide in 200 ms
    }

    /** One keyword searches the questions, then (page by page) the located city's parlors and services; rows open them. */
    @Test
    public void searchesQuestionsParlorsAndServices() throws Exception {
        ((EditText) activity.findViewById(R.id.search_clearEditText_id)).setText("补水");
        // Setting the keyword alone starts the search; the questions page is the one shown first.
        ListView questions = list(R.id.search_questionList_id);
        waitForText(questions, "换季皮肤干燥起皮怎么办？");
        assertFalse(shows(questions, "脸上长痘痘该用什么洗面奶？"));
        page(1);
        ListView parlors = list(R.id.search_verifiedList_id);
        waitForText(parlors, "丽人坊美容院");
        // A parlor from another city must not be listed.
        assertFalse("another city", shows(parlors, "海韵美容院"));
        // Taps the first data row and passes its child view along.
        parlors.performItemClick(parlors.getChildAt(parlors.getHeaderViewsCount()), parlors.getHeaderViewsCount(), 0);
        Intent parlor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VicinityDetailActivity.class.getName(), parlor.getComponent().getClassName());
        // The parlor id is passed as the string "1", not as an int.
        assertEquals("1", parlor.getStringExtra("id"));
        page(2);
        ListView services = list(R.id.search_servingList_id);
        waitForText(services, "深层补水护理");
        assertFalse("another city", shows(services, "海藻补水面膜"));
        // Taps the first service row; its detail screen gets the id as a string, like the
        // parlor's.
        services.performItemClick(services.getChildAt(services.getHeaderViewsCount()), services.getHeaderViewsCount(), 0);
        Intent service = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ServingDetailActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("1", service.getStringExtra("id"));
    }
}
