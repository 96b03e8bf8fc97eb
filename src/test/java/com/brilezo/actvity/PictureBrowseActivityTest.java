/*
 * Opens the photo browser with three photo addresses and a start index of 1, then checks the title
 * counter as the pager moves forward one page at a time, including the step past the last photo.
 */
package com.brilezo.actvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brilezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureBrowseActivityTest {
    /** A comment's photos from the tapped one on, "n/total"; turning the page counts on and wraps round. */
    @Test
    public void pagesThroughThePhotos() {
        ArrayList<String> pics = new ArrayList<String>(Arrays.asList("http://127.0.0.1:8765/files/0", "http://127.0.0.1:8765/files/1", "http://127.0.0.1:8765/files/2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBrowseActivity.class).putExtra("index", 1).putStringArrayListExtra("pics", pics);
        PictureBrowseActivity browse = Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
        TextView title = browse.findViewById(R.id.head_title);
        assertEquals("2/3", title.getText().toString());
        ViewPager pager = browse.findViewById(R.id.pictrue_browse_browser);
        // Passing false changes the page without a smooth scroll. Idling the main looper lets the
        // page-change callback update the title before it is read.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", title.getText().toString());
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        ShadowLooper.idleMainLooper();
        // From 3/3 one more step gives 1/3, so the counter goes back to the first photo instead of
        // stopping at the end.
        assertEquals("1/3", title.getText().toString());
    }
}
