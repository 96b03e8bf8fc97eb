/*
 * Opens the popup window behind tab 2 of MainActivity with an API server up for each test. The
 * first test reopens the popup once per icon, checks the drawable resource each icon was made from
 * and the screen its click starts. The second dismisses the popup and advances the looper several
 * seconds to check that its handler holds no pending message with code 0.
 */
package com.brilezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.activity.AskingActivity;
import com.brilezo.activity.ExpertListActivity;
import com.brilezo.activity.MainActivity;
import com.brilezo.activity.QuestionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoserPopupWindowTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Tab 2's popup: its three icons (提问, 专家, 问答) open asking, the experts and the questions. */
    @Test
    public void iconsOpenTheQuestionScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three parallel arrays indexed alike: icon view id, expected screen, expected drawable
        // resource.
        int[] icons = {R.id.popup_window_asking, R.id.popup_window_search, R.id.popup_window_question};
        Class<?>[] screens = {AskingActivity.class, ExpertListActivity.class, QuestionListActivity.class};
        int[] arts = {R.drawable.popup_window_asking, R.drawable.popup_window_search, R.drawable.popup_window_question};
        for (int i = 0; i < icons.length; i++) {
            ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
            ShadowLooper.idleMainLooper();
            // Robolectric's shadow application records shown popups; the latest one is the popup
            // just opened.
            View popup = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
            // getCreatedFromResId gives the resource the drawable was loaded from, compared with
            // the expected art.
            assertEquals(arts[i], Shadows.shadowOf(((ImageView) popup.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
            popup.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Closed by the back key or a touch outside, the popup draws no more meteor waves. */
    @Test
    public void closedByBackItStopsItsMeteors() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
        // The cast holds only if the tab's popup is a LoserPopupWindow; its handler is read
        // directly below.
        LoserPopupWindow popup = (LoserPopupWindow) Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.dismiss(); // what the back key and a touch outside do
        // Four seconds of scheduled looper time let any delayed message run; a message re-posted
        // after dismiss would still be queued when checked.
        Shadows.shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(popup.handler.hasMessages(0));
    }
}
