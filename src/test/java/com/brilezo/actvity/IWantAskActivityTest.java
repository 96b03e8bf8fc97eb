/*
 * Checks the question-category list with no server. Two categories are built in memory and passed
 * as a Serializable list extra, and tapping one must start the question editor for it. category
 * sets only the id and title of a new CategoryType.
 */
package com.brilezo.actvity;

import static com.brilezo.actvity.OldScreens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilezo.R;
import com.brilezo.business.CategoryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IWantAskActivityTest {
    private static CategoryType category(String id, String title) {
        CategoryType c = new CategoryType();
        c.id = id;
        c.title = title;
        return c;
    }

    /** 我要提问: the categories given; a tap asks a question in that category. */
    @Test
    public void askingInACategory() {
        ArrayList<CategoryType> categories = new ArrayList<CategoryType>();
        categories.add(category("1", "补水"));
        categories.add(category("2", "祛痘"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IWantAskActivity.class).putExtra("categorytypes", categories);
        IWantAskActivity screen = Robolectric.buildActivity(IWantAskActivity.class, intent).setup().get();
        // Idling the main looper lets posted work run, so the rows exist before row searches them.
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.iwantask_list);
        View row = row(list, "祛痘");
        // The row's child index is used as its position, which holds while the list is not
        // scrolled.
        list.performItemClick(row, list.indexOfChild(row), 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerPublishActivity.class.getName(), started.getComponent().getClassName());
        // The category list sends inType 0 to the editor, while the parlor comments screen sends 2
        // to the same editor.
        assertEquals(0, started.getIntExtra("inType", -1));
        // The tapped category's id and title go on to the editor: "祛痘" gives id "2".
        assertEquals("2", started.getStringExtra("id"));
        assertEquals("祛痘", started.getStringExtra("title"));
    }
}
