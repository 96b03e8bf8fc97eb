/*
 * Runs the tag picker under Robolectric against an API server that is started before the test and
 * stopped after it. The screen opens with a custom tag already in its intent and waits for the tag
 * groups to load. The test then taps tags up to the limit of three and checks that a fourth is
 * refused. Last, it reads the result the confirm button sets: the tapped tags as a list, and the
 * custom tag as a separate string.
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

import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SelectTagsActivityTest {
    /**
     * Replaced in start() and stopped in stop(), so no server outlives a test.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The tags by group; the custom tag counts as one of three; 确定 hands back the picked tags and the custom one. */
    @Test
    public void picksUpToThreeTags() throws Exception {
        final SelectTagsActivity activity = Robolectric.buildActivity(SelectTagsActivity.class,
                new Intent().putExtra("customTag", "干皮")).setup().get();
        final View root = activity.getWindow().getDecorView();
        // The custom tag from the intent counts as a pick before any tap, so the counter starts at
        // 1 of 3.
        assertTrue(shows(root, "选择标签(1/3)"));
        final ListView groups = activity.findViewById(R.id.activity_select_tags_tag_list);
        // The groups load asynchronously, so waitFor polls until the second group's name is on
        // screen; only then do the list rows exist for getChildAt.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(groups, "问题肌");
            }
        });
        // Tags are taken by position within each group's TagCloud, so the order of the groups and
        // tags the server returns decides which tags are tapped.
        TagCloud skin = groups.getChildAt(0).findViewById(R.id.adapter_tag_tags);
        TagCloud trouble = groups.getChildAt(1).findViewById(R.id.adapter_tag_tags);
        skin.getChildAt(1).performClick();
        trouble.getChildAt(0).performClick();
        // The custom tag plus two tapped tags reach the limit: 1 + 2 = 3.
        assertTrue(shows(root, "选择标签(3/3)"));
        // at three, another tag is not taken and the custom field stays open (it is filled)
        trouble.getChildAt(1).performClick();
        // A tap at the limit leaves the tag unchecked, so the selection stays at three.
        assertFalse(((TagCloud.TagView) trouble.getChildAt(1)).isChecked());
        assertTrue(((EditText) activity.findViewById(R.id.activity_select_tags_custom_tag)).isEnabled());
        activity.findViewById(R.id.title_bar_right).performClick();
        // The title bar's right button finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // The list holds only the tapped tags, so its size is 2 even though the counter showed 3.
        List<Tag> tags = (List<Tag>) result.getSerializableExtra("selectedTags");
        assertEquals(2, tags.size());
        assertEquals("美白", tags.get(0).getName());
        assertEquals(3, tags.get(1).getId());
        // The custom tag comes back under the same "customTag" key it went in with.
        assertEquals("干皮", result.getStringExtra("customTag"));
    }
}
