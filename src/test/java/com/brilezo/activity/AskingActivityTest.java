/*
 * Drives the ask-a-question screen against the in-process server with user 1 signed in. One test
 * combines a hot tag, the tag screen's result and a custom tag, then publishes and checks the
 * stored question's tags, city and user. The other sends blank text and checks that nothing is
 * stored and the screen stays open. Both tests first wait for the three hot tags to load.
 */
package com.brilezo.activity;

import static com.brilezo.Hosted.shows;
import static com.brilezo.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AskingActivityTest {
    private ApiServer server;
    private AskingActivity activity;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        // Signing in before the activity is built means the screen starts with a user and a token,
        // so the question is stored under user 1.
        Hosted.signIn(server, "1");
        activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a Tag as the tag screen would hand it back, with only the id and name set.
     */
    private static Tag tag(int id, String name) {
        Tag t = new Tag();
        t.setId(id);
        t.setName(name);
        return t;
    }

    /** A hot tag, the tags picked in the tag screen and a custom one go with the question; it is stored in the asker's city. */
    @Test
    public void publishesTheQuestionWithItsTags() throws Exception {
        final TagCloud hot = activity.findViewById(R.id.activity_asking_tags);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three children means the hot-tag request has finished and its tags are laid out
                // in the cloud.
                return hot.getChildCount() == 3;
            }
        });
        // Checking the first hot tag adds it to the picked tags, which are shown as #补水#.
        hot.getChildAt(0).performClick();
        TextView selected = activity.findViewById(R.id.activity_asking_selected_tags);
        assertEquals("#补水#", selected.getText().toString());
        // the tag screen gets the choice so far and hands back its own
        activity.findViewById(R.id.activity_asking_more_tags).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTagsActivity.class.getName(), pick.getComponent().getClassName());
        // The tag screen receives the tags picked so far, so the first of them is the hot tag just
        // checked.
        assertEquals("补水", ((java.util.List<Tag>) pick.getSerializableExtra("selectedTags")).get(0).getName());
        ArrayList<Tag> picked = new ArrayList<Tag>();
        picked.add(tag(2, "美白"));
        // The returned list replaces the earlier choice. 美白 comes back alone, plus the custom tag,
        // so the hot tag 补水 must end up unchecked while 美白 in the cloud becomes checked.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("selectedTags", picked).putExtra("customTag", "干皮"));
        // Picked tags come first and the custom tag last, each wrapped in # and separated by three
        // blanks.
        assertEquals("#美白#   #干皮#", selected.getText().toString());
        assertTrue(((TagCloud.TagView) hot.getChildAt(1)).isChecked());
        assertFalse(((TagCloud.TagView) hot.getChildAt(0)).isChecked());

        ((EditText) activity.findViewById(R.id.activity_asking_question)).setText("冬天嘴唇干裂怎么护理？");
        activity.findViewById(R.id.title_bar_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject q = Stored.rows(server, "questions", "question_content", "冬天嘴唇干裂怎么护理？").get(0);
        // The question's tags are stored by name, in the same order as they are shown.
        assertEquals("[\"美白\",\"干皮\"]", q.getJSONArray("question_tag").toJSONString());
        assertEquals("0755", q.getString("city_code"));
        assertEquals("1", q.getString("user_id"));
    }

    /** Blank text is refused before sending, and the busy dialog goes away. */
    @Test
    public void blankQuestionIsRefused() throws Exception {
        final TagCloud hot = activity.findViewById(R.id.activity_asking_tags);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getChildCount() == 3;
            }
        });
        // This is the question count before sending, and it must be unchanged after the refused
        // send.
        int stored = server.table("questions").size();
        ((EditText) activity.findViewById(R.id.activity_asking_question)).setText("   ");
        activity.findViewById(R.id.title_bar_right).performClick();
        // The toast is read right after the click, with no looper run, so the blank check happens
        // before any request is made.
        assertEquals("问题不能为空！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the busy one the click opened, and refusing blank text must already
        // have dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(stored, server.table("questions").size());
    }
}
