/*
 * Tests the 增加分类 screen reached from the note screen's category picker, for both the income and
 * the expense kind, and reads the categories the server stored. openFromPicker opens the picker,
 * presses its 添加 and builds AddSortsActivity from the started intent. commit submits, waits for
 * the screen to finish and expects a 成功 toast, and sort reads the new rows from the end of the
 * sorts table.
 */
package com.brilezo.activity.sma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.view.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AddSortsActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Merchant.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The category picker's "添加" opens 增加分类 of that kind (the expense kind has no second level). */
    private AddSortsActivity openFromPicker(AccountNoteActivity note, int categoryRow) throws Exception {
        note.findViewById(categoryRow).performClick();
        // Every shown dialog that has a 添加 button gets it pressed, but only the next started
        // intent is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View add = Merchant.withText(d.getWindow().getDecorView(), "添加");
            if (add != null) add.performClick();
        }
        Intent intent = shadowOf(note).getNextStartedActivity();
        return Robolectric.buildActivity(AddSortsActivity.class, intent).setup().get();
    }

    /**
     * Counts from the end of the sorts table, where new rows are appended: 1 is the last row and 2
     * the one before it.
     */
    private JSONObject sort(int fromEnd) {
        JSONArray sorts = server.table("sorts");
        return sorts.getJSONObject(sorts.size() - fromEnd);
    }

    private void commit(final AddSortsActivity add) throws Exception {
        add.findViewById(R.id.activity_add_sorts_tv_commit).performClick();
        // The screen finishes only after the server has accepted the submission, so the toast is
        // checked after the wait.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    /** An income category with a second level under it. */
    @Test
    public void addingAnIncomeCategoryWithASecondLevel() throws Exception {
        AccountNoteActivity note = Robolectric.buildActivity(AccountNoteActivity.class).setup().get();
        AddSortsActivity add = openFromPicker(note, R.id.activity_fragment_income_rl_sort);
        ((EditText) add.findViewById(R.id.activity_add_sorts_cet_first)).setText("美甲");
        ((EditText) add.findViewById(R.id.activity_add_sorts_cet_second)).setText("手部护理");
        commit(add);
        // A first level and its second level are stored as two rows, the first level before the
        // child, so the first level is sort(2) and the child is sort(1). The child's parentid is
        // the first level's inorout_id, while a first level has parentid "0".
        JSONObject first = sort(2), second = sort(1);
        assertEquals("美甲", first.getString("inorout_title"));
        assertEquals("0", first.getString("parentid"));
        // type "1" marks an income category; the expense test expects "2".
        assertEquals("1", first.getString("type"));
        assertEquals("手部护理", second.getString("inorout_title"));
        assertEquals(first.getString("inorout_id"), second.getString("parentid"));
    }

    /** From the expense page: the second level is hidden and the category is of the expense kind. */
    @Test
    public void addingAnExpenseCategory() throws Exception {
        AccountNoteActivity note = Robolectric.buildActivity(AccountNoteActivity.class).setup().get();
        ((MyViewPager) note.findViewById(R.id.activity_account_note_viewPager_id)).setCurrentPage(1);
        AddSortsActivity add = openFromPicker(note, R.id.fragment_expend_category_container);
        // With no second level the second-level field is GONE, and one row is added.
        assertEquals(View.GONE, add.findViewById(R.id.activity_add_sorts_cet_second).getVisibility());
        ((EditText) add.findViewById(R.id.activity_add_sorts_cet_first)).setText("水电");
        commit(add);
        assertEquals("水电", sort(1).getString("inorout_title"));
        assertEquals("2", sort(1).getString("type"));
    }
}
