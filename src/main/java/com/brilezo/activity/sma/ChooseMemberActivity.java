/*
 * Picks a member from a list loaded from NOTE_MEMBER_LIST and sorted by getSortLetters. Tapping a
 * row returns that NotesMember with RESULT_OK under the "memberid" extra. Long-pressing opens
 * EditMemberDialog: the positive button opens AddNewMemberActivity with type 2 and the member, and
 * the negative button deletes it through NOTE_MEMBER_DELETE. The title-bar add button opens
 * AddNewMemberActivity with type 1. The list instance is shared with the adapter. Every reload
 * clears and refills that same list. A queued "refresh" object, delivered through updateData when
 * the screen resumes, triggers a reload.
 */
package com.brilezo.activity.sma;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.adapter.sma.ChooseMemberAdapter;
import com.brilezo.model.SmsInfo;
import com.brilezo.model.sma.NotesMember;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.view.EditMemberDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择会员：点击返回所选会员（"memberid"），长按编辑或删除，右上角新增会员
 */
public class ChooseMemberActivity extends BaseActivity {

    private List<NotesMember> list;
    private ChooseMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_member);
        setLeftBtnClick(true);
        setTitleStr("选择会员");
        setHeadOclickListener(R.drawable.activity_choose_member_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the add form. The edit path below passes type 2 together with the
                // member.
                startActivity(new Intent(ChooseMemberActivity.this, AddNewMemberActivity.class).putExtra("type", 1));
            }
        }, true);

        // The adapter holds this same list, so list positions and row positions match.
        list = new ArrayList<>();
        adapter = new ChooseMemberAdapter(this, list);
        ListView listView = (ListView) findViewById(R.id.activity_choose_member_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "memberid" extra carries the whole NotesMember, not an id.
                setResult(RESULT_OK, new Intent().putExtra("memberid", list.get(position)));
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(position);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        getMemberList();
    }

    /**
     * AddNewMemberActivity 新增或修改成功后排队 "refresh"
     */
    @Override
    protected void updateData(Object obj) {
        // Only the exact string "refresh" reloads. Any other queued object is ignored.
        if ("refresh".equals(obj)) {
            getMemberList();
        }
    }

    private void getMemberList() {
        OkHttpUtil.getInstance().post().host(Host.API).method(Constants.NOTE_MEMBER_LIST)
                .manageRequest(this).build()
                .enqueue(new HttpCallback<CallbackMsg, List<NotesMember>>() {
                    @Override
                    public void onSuccess(List<NotesMember> members) {
                        // Clearing first keeps repeated loads from duplicating rows. A null
                        // response leaves the list empty.
                        list.clear();
                        if (members != null) {
                            list.addAll(members);
                        }
                        // 按首字母排好，同一字母的会员才在同一个字母头下
                        Collections.sort(list, new Comparator<NotesMember>() {
                            @Override
                            public int compare(NotesMember m1, NotesMember m2) {
                                // Plain string comparison of sort letters, so "A" comes before
                                // "B". Collections.sort is stable, so members with the same letter
                                // keep the server's order.
                                return m1.getSortLetters().compareTo(m2.getSortLetters());
                            }
                        });
                        adapter.reFresh(list);
                    }
                });
    }

    private void showEditDialog(int position) {
        // Captured as final so both dialog buttons act on this member even if the list changes in
        // the meantime.
        final NotesMember member = list.get(position);
        EditMemberDialog editMemberDialog = new EditMemberDialog(this);
        editMemberDialog.setTitleStr(member.getMember_name());
        editMemberDialog.setPositiviteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(ChooseMemberActivity.this, AddNewMemberActivity.class)
                        .putExtra("type", 2).putExtra("member", member));
            }
        });
        editMemberDialog.setNegativiteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMember(member);
            }
        });
        editMemberDialog.init();
        editMemberDialog.show();
    }

    private void deleteMember(final NotesMember member) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", member.getMember_id());
        OkHttpUtil.getInstance().post().host(Host.API).method(Constants.NOTE_MEMBER_DELETE)
                .manageRequest(this).syncUI("加载中...").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
                    @Override
                    public void onSuccess(SmsInfo data) {
                        // Here success is compared as the string "1".
                        if ("1".equals(data.getSuccess())) {
                            // The row is removed locally only after the server confirms.
                            // remove(Object) removes the first element equal to the member.
                            list.remove(member);
                            adapter.reFresh(list);
                            toast("删除成功");
                        } else {
                            toast("删除失败");
                        }
                    }
                });
    }
}
