/*
 * Opens the tag sort screen with two tags already chosen and waits for the tag list to load from a
 * local API server. Tags chosen earlier must show checked, and others unchecked. One tap unchecks
 * a chosen tag. Confirming returns the rest in the same "tagList" extra the screen was opened
 * with.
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

import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.model.Tag;
import com.quatalix.component.TagCloud.TagCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VicinitySortActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Tags chosen before show checked; tapping one again unchecks it, and "确定" returns the selection without it. */
    @Test
    public void aChosenTagShowsCheckedAndCanBeDropped() throws Exception {
        ArrayList<Tag> chosen = new ArrayList<Tag>();
        // Each pair is an id and a name; the Tag objects are built by hand and passed in as a
        // serializable ArrayList.
        for (Object[] t : new Object[][]{{1, "补水"}, {5, "按摩"}}) {
            Tag tag = new Tag();
            tag.setId((Integer) t[0]);
            tag.setName((String) t[1]);
            chosen.add(tag);
        }
        final VicinitySortActivity sort = Robolectric.buildActivity(VicinitySortActivity.class,
                new Intent().putExtra("tagList", chosen)).setup().get();
        final View tags = sort.findViewById(R.id.vicinity_tag_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both names must be shown, so the wait covers the loaded list, including a chosen
                // tag.
                return shows(tags, "美体") && shows(tags, "按摩");
            }
        });
        // VicinityFragmentTest.find looks up the tag view that shows the given text inside the tag
        // list.
        TagCloud.TagView water = (TagCloud.TagView) com.brilezo.fragment.VicinityFragmentTest.find(tags, "补水");
        assertTrue(water.isChecked());
        assertFalse(((TagCloud.TagView) com.brilezo.fragment.VicinityFragmentTest.find(tags, "美白")).isChecked());
        water.performClick();
        // A second tap on a checked tag clears its check at once, with no server round trip.
        assertFalse(water.isChecked());
        sort.findViewById(R.id.title_bar_right).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sort).getResultCode());
        List<?> back = (List<?>) Shadows.shadowOf(sort).getResultIntent().getSerializableExtra("tagList");
        // Of the two tags passed in, only "按摩" is left after "补水" was unchecked.
        assertEquals(1, back.size());
        assertEquals("按摩", ((Tag) back.get(0)).getName());
    }
}
