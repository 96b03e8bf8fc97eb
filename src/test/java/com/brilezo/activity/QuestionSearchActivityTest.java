/*
 * Tests the question search screen against a fresh ApiServer per test. It waits for the hot words
 * to be drawn and checks their order, then searches by tapping a word. It then narrows the results
 * with the type popup and searches again by typing. After each step it polls the result list until
 * the expected question shows, and finally opens a row.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionSearchActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Hot words most searched first; a word, the "专家已回" filter and typed text each search again; a row opens. */
    @Test
    public void searchesByHotWordFilterAndText() throws Exception {
        final QuestionSearchActivity activity = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        final ViewGroup words = activity.findViewById(R.id.search_words_id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two words are drawn once the hot-word list has loaded.
                return words.getChildCount() == 2;
            }
        });
        TextView first = words.getChildAt(0).findViewById(R.id.words_left_id);
        // Order check: "祛痘" comes before "防晒".
        assertEquals("祛痘", first.getText().toString());
        assertEquals("防晒", ((TextView) words.getChildAt(1).findViewById(R.id.words_left_id)).getText().toString());
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.search_questionList_id)).getRefreshableView();
        // Tapping a word runs a search for it and, as checked below, raises its stored hits.
        first.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list, "脸上长痘痘该用什么洗面奶？");
            }
        });
        assertFalse(shows(list, "换季皮肤干燥起皮怎么办？"));
        // The word's stored hit count is more than 9 after the tap.
        assertTrue("the word's searches counted", Stored.rows(server, "hotwords", "title", "祛痘").get(0).getIntValue("hits") > 9);
        // only questions experts answered: none about 祛痘
        activity.findViewById(R.id.search_types_layout_id).performClick();
        View popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.etlist)).performItemClick(null, 1, 1);
        final View filters = activity.findViewById(R.id.layout_vicinity_detail_bottom_id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This view being hidden is taken as the sign that the popup choice has been
                // applied.
                return filters.getVisibility() == View.GONE;
            }
        });
        assertTrue(shows(activity.findViewById(R.id.search_types_layout_id), "专家已回"));
        ((EditText) activity.findViewById(R.id.search_clearEditText_id)).setText("干燥");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list, "换季皮肤干燥起皮怎么办？");
            }
        });
        // Opens the first data row, which must be question 1 under the expert filter and the word
        // "干燥".
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
    }
}
