/*
 * Tests choosing, adding, editing and deleting the account book's members, and the phone-number
 * checks on the member form. The member list groups names under letters. New or changed members
 * are sent to the server, whose note_members table the tests read, and the list must show each
 * change after its screen is paused and resumed. longPress calls the list's long-click listener
 * directly with the row's position.
 */
package com.brilezo.activity.sma;

import static com.brilezo.Hosted.shows;
import static com.brilezo.activity.sma.Merchant.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseMemberActivityTest {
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
     * Waits until the given screen calls finish, which happens once the server has accepted the
     * form.
     */
    private void waitFinishing(final Activity screen) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** 选择会员: the book's members under the letter of their group ("#" for names not in Latin letters); "+" adds one, shown on return. */
    @Test
    public void membersByLetterAndAddingOne() throws Exception {
        ActivityController<ChooseMemberActivity> controller = Robolectric.buildActivity(ChooseMemberActivity.class).setup();
        ChooseMemberActivity screen = controller.get();
        View list = screen.findViewById(R.id.activity_choose_member_list);
        // Waiting for "Lily" makes sure the list has loaded. 张丽 and the "#" header then show that
        // a name outside Latin letters falls under "#", and "L" is Lily's group.
        waitShown(list, "Lily");
        assertTrue(shows(list, "张丽"));
        assertNotNull(Merchant.withText(list, "#"));
        assertNotNull(Merchant.withText(list, "L"));

        screen.findViewById(R.id.my_store_btn).performClick();
        // The "+" button starts AddNewMemberActivity, which the test builds from that started
        // intent.
        AddNewMemberActivity add = Robolectric.buildActivity(AddNewMemberActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.activity_add_new_member_cett_name)).setText("Anna");
        ((EditText) add.findViewById(R.id.activity_add_new_member_cet_tel_number)).setText("13912345678");
        add.findViewById(R.id.activity_add_new_member_tv_enter).performClick();
        waitFinishing(add);
        JSONArray members = server.table("note_members");
        // The new member is appended to note_members, so it is the last row.
        assertEquals("13912345678", members.getJSONObject(members.size() - 1).getString("member_tel"));
        // Pausing and resuming reloads the list, after which Anna shows under a new "A" group.
        controller.pause().resume();
        waitShown(list, "Anna");
        assertNotNull(Merchant.withText(list, "A"));
    }

    /** A long press offers 编辑 (the member's form, filled) and 删除. */
    @Test
    public void editingAndDeletingAMember() throws Exception {
        ActivityController<ChooseMemberActivity> controller = Robolectric.buildActivity(ChooseMemberActivity.class).setup();
        ChooseMemberActivity screen = controller.get();
        final ListView list = screen.findViewById(R.id.activity_choose_member_list);
        // 陈静 is row 1 of note_members, with phone 13900000002, which the edit form must show
        // already filled in.
        waitShown(list, "陈静");
        longPress(list, "陈静");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_member_tv_edit).performClick();
        AddNewMemberActivity edit = Robolectric.buildActivity(AddNewMemberActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText tel = edit.findViewById(R.id.activity_add_new_member_cet_tel_number);
        assertEquals("13900000002", tel.getText().toString());
        tel.setText("13900000022");
        edit.findViewById(R.id.activity_add_new_member_tv_enter).performClick();
        waitFinishing(edit);
        // Editing changes that same row in place instead of appending a new one.
        assertEquals("13900000022", server.table("note_members").getJSONObject(1).getString("member_tel"));

        longPress(list, "陈静");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_member_tv_delete).performClick();
        // Deletion is asynchronous, so the test waits until 陈静 is gone from the list and then
        // expects the table to drop from three members to two.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "陈静");
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("note_members").size());
    }

    /**
     * Walks up from the name's text view to the list's direct child, because getPositionForView
     * needs a child of the list, then calls the listener with the position as both position and
     * id.
     */
    private static void longPress(ListView list, String name) {
        View row = Merchant.withText(list, name);
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
    }

    /** A phone number must have 11 digits and start with 1: nothing is sent otherwise. */
    @Test
    public void aWrongPhoneNumberIsRefused() throws Exception {
        // The form is opened with the extra type 1 and no member, as for adding.
        AddNewMemberActivity add = Robolectric.buildActivity(AddNewMemberActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ((EditText) add.findViewById(R.id.activity_add_new_member_cett_name)).setText("王芳");
        EditText tel = add.findViewById(R.id.activity_add_new_member_cet_tel_number);
        // Ten digits fail the length check with 手机号输入错误; eleven digits starting with 2 fail the
        // format check with 您输入的手机号不合法.
        tel.setText("1391234567");
        add.findViewById(R.id.activity_add_new_member_tv_enter).performClick();
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        tel.setText("23912345678");
        add.findViewById(R.id.activity_add_new_member_tv_enter).performClick();
        assertEquals("您输入的手机号不合法", ShadowToast.getTextOfLatestToast());
        // Neither attempt reaches the server, so the table still holds its three members.
        assertEquals(3, server.table("note_members").size());
    }
}
