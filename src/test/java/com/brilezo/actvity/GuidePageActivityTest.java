/*
 * Checks the guide pager's last-page control and the guide-seen flag, with no server. The guide is
 * built from a bare intent and its pager is moved between pages 2 and 3 with setCurrentPage. The
 * "立即体验" view must show only on page 3, tapping it must finish the activity, and after pause the
 * stored flag must be true.
 */
package com.brilezo.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brilezo.R;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.GuidePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {
    /** The guide as generation B's host opens it on a first start (no extras): its last page offers "立即体验", which closes it; seen once, it is marked. */
    @Test
    public void firstRunShowsTheGuideUntilTheLastPage() {
        Intent started = new Intent(RuntimeEnvironment.getApplication(), GuidePageActivity.class);
        ActivityController<GuidePageActivity> c = Robolectric.buildActivity(GuidePageActivity.class, started).setup();
        GuidePageActivity guide = c.get();
        GuidePager pager = guide.findViewById(R.id.guidepage_guidepager);
        View lookOther = guide.findViewById(R.id.guidepage_look_other);
        pager.setCurrentPage(2);
        assertFalse(lookOther.getVisibility() == View.VISIBLE);
        pager.setCurrentPage(3);
        assertEquals(View.VISIBLE, lookOther.getVisibility());
        // Going back from the last page must hide the view as INVISIBLE exactly, while the first
        // visit to page 2 only requires it not to be VISIBLE.
        pager.setCurrentPage(2);
        assertEquals(View.INVISIBLE, lookOther.getVisibility());
        pager.setCurrentPage(3);
        lookOther.performClick();
        assertTrue(guide.isFinishing());
        // The flag is read only after pause, so the activity must have stored it by the time it is
        // paused.
        c.pause();
        assertTrue(SharedPrefUtil.getBooleanGuide(guide, "Guide", false));
    }
}
