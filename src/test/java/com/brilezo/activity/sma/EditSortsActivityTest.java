/*
 * Tests the category editing screens. EditSortsActivity lists the income first levels,
 * EditSortActivity lists the second level under one parent, and EditSortsSecActivity is the
 * one-field form used both to add and to rename. Each test acts on a list, follows the started
 * intent into the next screen and submits. It then waits for the form to finish, checks the sorts
 * table, and checks that the list shows the change after a pause and resume. sorts finds rows by
 * title, and menuButton reaches a row's own 编辑 or 删除 button.
 */
package com.brilezo.activity.sma;

import static com.brilezo.Hosted.shows;
import static com.brilezo.activity.sma.Merchant.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brilezo.Hosted;
import com.brilezo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EditSortsActivityTest {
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

    /**
     * Collects every sorts row whose inorout_title equals title. An empty result means no such
     * category is stored, and get(0) on it would throw.
     */
    private List<JSONObject> sorts(String title) {
        List<JSONObject> found = new ArrayList<>();
        for (Object sort : server.table("sorts"))
            if (title.equals(((JSONObject) sort).getString("inorout_title"))) found.add((JSONObject) sort);
        return found;
    }

    private void waitFinishing(final Activity screen) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The row's menu button (编辑/删除) of the category shown with the title. */
    private View menuButton(View list, String title, String button) {
        // Walks from the title's text view up to the list's direct child, so the button is
        // searched only within that row and not in other rows with the same button text.
        View row = Merchant.withText(list, title);
        while (row.getParent() != list) row = (View) row.getParent();
        return Merchant.withText(row, button);
    }

    /** 编辑分类 (income): first-level categories; one deleted after the confirm; one added through the header's "+". */
    @Test
    public void deletingAndAddingFirstLevelCategories() throws Exception {
        ActivityController<EditSortsActivity> controller = Robolectric.buildActivity(EditSortsActivity.class).setup();
        EditSortsActivity screen = controller.get();
        final View list = screen.findViewById(R.id.activity_edit_sorts_list);
        waitShown(list, "产品销售");
        assertTrue(shows(list, "护理"));
        // Only income categories are listed, so the expense category 房租 must not appear.
        assertFalse("an expense category", shows(list, "房租"));

        menuButton(list, "产品销售", "删除").performClick();
        // Deletion is confirmed in a dialog, and the row disappears only after the server replies,
        // hence the wait.
        Merchant.clickInDialog("删除");
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "产品销售");
            }
        });
        // The delete removes the row on the server, not just from the list.
        assertTrue(sorts("产品销售").isEmpty());

        // The header "+" opens the form with no parent, so the new category is stored as an income
        // first level, with type "1" and parentid "0".
        screen.findViewById(R.id.my_store_btn).performClick();
        EditSortsSecActivity add = Robolectric.buildActivity(EditSortsSecActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.activity_edit_sorts_sec_cet_edit)).setText("美发");
        add.findViewById(R.id.my_store_btn).performClick();
        waitFinishing(add);
        JSONObject stored = sorts("美发").get(0);
        assertEquals("1", stored.getString("type"));
        assertEquals("0", stored.getString("parentid"));
        // Pausing and resuming reloads the list so that the added 美发 shows.
        controller.pause().resume();
        waitShown(list, "美发");
    }

    /** A first-level row opens its second level (编辑分类 of 护理); a child renamed there shows with its new name. */
    @Test
    public void renamingASecondLevelCategory() throws Exception {
        EditSortsActivity screen = Robolectric.buildActivity(EditSortsActivity.class).setup().get();
        View list = screen.findViewById(R.id.activity_edit_sorts_list);
        waitShown(list, "护理");
        Merchant.clickRow(list, "护理");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Clicking a first-level row passes its inorout_id as the string extra "id"; 护理's id is
        // "1".
        assertEquals("1", intent.getStringExtra("id"));

        ActivityController<EditSortActivity> controller = Robolectric.buildActivity(EditSortActivity.class, intent).setup();
        View children = controller.get().findViewById(R.id.activity_edit_sorts_list);
        waitShown(children, "身体护理");
        // The rename form opens filled with the current name, and saving keeps the row's id: 面部护理
        // keeps inorout_id "2" under its new name.
        menuButton(children, "面部护理", "编辑").performClick();
        EditSortsSecActivity edit = Robolectric.buildActivity(EditSortsSecActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.activity_edit_sorts_sec_cet_edit);
        assertEquals("面部护理", name.getText().toString());
        name.setText("面部精华护理");
        edit.findViewById(R.id.my_store_btn).performClick();
        waitFinishing(edit);
        assertEquals("2", sorts("面部精华护理").get(0).getString("inorout_id"));
        controller.pause().resume();
        waitShown(children, "面部精华护理");
    }

    /** The second level's "+" adds a category under its parent (as EditSortsActivity opens it, with the parent's id). */
    @Test
    public void addingASecondLevelCategory() throws Exception {
        // Builds the second-level screen directly with the extra a first-level row would pass,
        // here 护理's id "1".
        ActivityController<EditSortActivity> controller = Robolectric.buildActivity(EditSortActivity.class, new Intent().putExtra("id", "1")).setup();
        View children = controller.get().findViewById(R.id.activity_edit_sorts_list);
        waitShown(children, "面部护理");
        controller.get().findViewById(R.id.my_store_btn).performClick();
        EditSortsSecActivity add = Robolectric.buildActivity(EditSortsSecActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.activity_edit_sorts_sec_cet_edit)).setText("头部护理");
        add.findViewById(R.id.my_store_btn).performClick();
        waitFinishing(add);
        // The new child's parentid is the id the screen was opened with.
        assertEquals("1", sorts("头部护理").get(0).getString("parentid"));
        controller.pause().resume();
        waitShown(children, "头部护理");
    }
}
