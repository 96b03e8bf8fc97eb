/*
 * One form both adds and renames categories at either level. The intent extras drive it: type (1
 * top level, 2 sub-category) and kind (0 add, 1 edit). init reads the extras, prefills the text
 * from a passed NoteSorts and installs a commit button. The button's handler checks connectivity
 * and input, then calls addSorts or editSorts. On a successful response the matching list screen
 * is sent "refresh" through AppContext and this screen finishes; otherwise it stays open with a
 * toast.
 */
package com.brilezo.activity.sma;

import android.os.Bundle;
import android.view.View;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.model.LoginResult;
import com.brilezo.model.SmsInfo;
import com.brilezo.model.sma.NoteSorts;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加分类(支出或者收入)/编辑子分类
 */
public class EditSortsSecActivity extends BaseActivity {
    private ClearEditText mEdit;
    private int type = 1;
    private int incomeType; // 表明是收入 还是支出
    /**
     * Defaults to 0, an add, when the caller sends no "kind" extra.
     */
    private int kind = 0;
    /**
     * Category id sent by editSorts. For a child add it is replaced at commit time with the parent
     * id from the "id" extra.
     */
    private String id = "";
    private NoteSorts noteSorts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sorts_sec);
        init();
    }

    private void init() {
        incomeType = getIntent().getIntExtra("incomeType", 1);
        setLeftBtnClick(true);
        kind = getIntent().getIntExtra("kind", 0);
        // Kinds other than 0 and 1 leave the title unset.
        switch (kind) {
            case 0:
                setTitleStr("增加分类");
                break;
            case 1:
                setTitleStr("编辑分类");
                break;
        }
        mEdit = (ClearEditText) findViewById(R.id.activity_edit_sorts_sec_cet_edit);
        noteSorts = (NoteSorts) getIntent().getSerializableExtra("notesorts");
        // Only the edit paths pass "notesorts". For adds the field stays empty until a child add
        // fills id.
        if (noteSorts != null) {
            mEdit.setText(noteSorts.getInorout_title());
            getEditText(mEdit);
            id = noteSorts.getInorout_id();
        }
        type = getIntent().getIntExtra("type", 1);
        setHeadOclickListener(R.drawable.activity_fragment_income_commit, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Connectivity is checked before the empty-name test, so offline users get the
                // network message even with blank input.
                if (!isNetworkConnected()) {
                    toast("美人儿，你木有网啦");
                } else if (isEmpty(getStr(mEdit))) {
                    toast("标签名为空");
                    return;
                } else {
                    // Any type or kind outside the cases below does nothing on commit. Example:
                    // EditSortActivity's edit button sends type 2 and kind 1, so editSorts(false)
                    // runs and EditSortActivity is told to refresh.
                    switch (type) {
                        case 1: // 一级标签
                            switch (kind) {
                                case 0:
                                    addSorts(false);
                                    break;
                                case 1:
                                    editSorts(true);
                                    break;
                            }
                            break;
                        case 2:
                            switch (kind) {
                                case 0: // 添加副标签
                                    // The parent id is read at commit time, since the add button
                                    // in EditSortActivity passes it as "id" and no NoteSorts comes
                                    // with it.
                                    id = getIntent().getStringExtra("id");
                                    addSorts(true);
                                    break;
                                case 1: // 编辑副标签
                                    editSorts(false);
                                    break;
                            }
                            break;
                    }
                }
            }
        }, true);
    }

    /**
     * @param isFistTag true 一级标签,false 二级标签
     */
    private void editSorts(final boolean isFistTag) {
        // Both levels use the same modify method with the new title and id. isFistTag only decides
        // which list screen is told to refresh.
        Map params = new HashMap<>();
        params.put("title", getStr(mEdit));
        params.put("id", id);
        OkHttpUtil.getInstance().post().host(Host.API).method("note.inorout.modify").manageRequest(EditSortsSecActivity.this).syncUI("加载中...").params(params).build().enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
            @Override
            public void onSuccess(LoginResult obj) {
                try {
                    if (obj.getSuccess().equals("1")) {
                        toast(obj.getMessage());
                        if (isFistTag) {
                            AppContext.putActivityUpdate("EditSortsActivity", "refresh");
                        } else {
                            AppContext.putActivityUpdate("EditSortActivity", "refresh");
                        }
                        // The screen finishes only on success, so after a rejected rename the
                        // typed text stays for another try.
                        finish();
                    } else {
                        toast(obj.getMessage());
                    }
                } catch (Exception ex) {
                    toast("失败");
                }
            }
        });
    }

    /**
     * @param isChild true 添加二级标签,false 添加一级标签
     */
    private void addSorts(final boolean isChild) {
        Map params = new HashMap<>();
        params.put("title", getStr(mEdit));
        // Comes from the "incomeType" extra, or 1 when it is absent, as it is for child adds from
        // EditSortActivity.
        params.put("type", incomeType);
        // Only child adds send parentid. Example: a child add from EditSortActivity sends the
        // title, type 1 and the parent's id.
        if (isChild) {
            params.put("parentid", id);
        }
        // The response is parsed as SmsInfo and only its success field is read. Unlike editSorts,
        // fixed toasts replace the server's message.
        OkHttpUtil.getInstance().post().host(Host.API).method("note.add.inorout").manageRequest(EditSortsSecActivity.this).syncUI("加载中...").params(params).build().enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
            @Override
            public void onSuccess(SmsInfo obj) {
                try {
                    if (obj.getSuccess().equals("1")) {
                        if (isChild) {
                            AppContext.putActivityUpdate("EditSortActivity", "refresh");
                        } else {
                            AppContext.putActivityUpdate("EditSortsActivity", "refresh");
                        }
                        toast("成功");
                        finish();
                    } else {
                        toast("失败");
                    }
                } catch (Exception ex) {
                    toast("失败");
                }
            }
        });
    }
}
