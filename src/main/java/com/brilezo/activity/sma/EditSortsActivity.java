/*
 * Lists top-level income or expense categories and lets the user open, edit, delete or add them.
 * The "type" extra, read into incomeType, chooses which list. onCreate reads incomeType before
 * init, because init uses it to pick the adapter mode, to decide whether row taps are handled and
 * to fetch through getSortsList. Tapping a row opens EditSortActivity for that category's
 * children. The swipe menu's edit button and the header add button both open EditSortsSecActivity
 * with type 1. Delete goes through a confirmation dialog to deleteSorts. The list field holds what
 * the adapter renders; each fetch replaces it and each delete trims it.
 */
package com.brilezo.activity.sma;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.component.sdlv.Menu;
import com.quatalix.component.sdlv.MenuItem;
import com.quatalix.component.sdlv.SlideAndDragListView;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.adapter.sma.EditSortsAdapter;
import com.brilezo.model.LoginResult;
import com.brilezo.model.sma.NoteSorts;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;
import com.brilezo.view.CustomDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑收入或者支出分类
 */
public class EditSortsActivity extends BaseActivity implements SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {
    /**
     * EditSortsSecActivity reads type 1 as top-level mode, where kind 0 adds and kind 1 renames.
     * Both then post "refresh" under "EditSortsActivity", which reloads this list.
     */
    private int type = 1;
    private Menu mMenu;
    private SlideAndDragListView<NoteSorts> mListView;
    private ArrayList<NoteSorts> list;
    private EditSortsAdapter adapter;
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyTitle;
    private int kind = 1;
    /**
     * Id of the row waiting for delete confirmation. It is cleared on cancel and after a
     * successful delete.
     */
    private String sortsId = "";
    /**
     * Row chosen from the swipe menu, or -1 for none. It guards the removal in deleteSorts.
     */
    private int posId = -1;

    /**
     * Sent as "type" to the list request and passed on to add requests. It defaults to 1 when the
     * extra is absent. A value of 2 also switches the adapter mode and turns off row taps.
     */
    private int incomeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sorts);
        // Must be set before init, which reads it three times.
        incomeType = getIntent().getIntExtra("type", 1);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr("编辑分类");
        mListView = (SlideAndDragListView) findViewById(R.id.activity_edit_sorts_list);
        emptyView = findViewById(R.id.activity_edit_sorts_empty_view);
        emptyImg = (ImageView) emptyView.findViewById(R.id.img_empty_data);
        emptyTitle = (TextView) emptyView.findViewById(R.id.tv_empty_title);
        emptyView.setVisibility(View.GONE);
        mMenu = new Menu(getResources().getDrawable(R.color.color_15), false);
        list = new ArrayList<>();
        // The adapter gets 2 only when incomeType is 2. Any other value gets type, which is 1.
        if (incomeType == 2) {
            adapter = new EditSortsAdapter(EditSortsActivity.this, list, 2);
        } else {
            adapter = new EditSortsAdapter(EditSortsActivity.this, list, type);
        }
        mMenu.addItem(new MenuItem.Builder().setWidth(ImgUitl.dip2px(EditSortsActivity.this, 80))
                .setBackground(getResources().getDrawable(R.color.color_105))
                .setText("编辑")
                .setTextColor(Color.WHITE)
                .build());
        mMenu.addItem(new MenuItem.Builder().setWidth(ImgUitl.dip2px(EditSortsActivity.this, 80))
                .setBackground(getResources().getDrawable(R.color.color_12))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .build());
        mListView.setMenu(mMenu);
        mListView.setAdapter(adapter);
        // With incomeType 2 no item listener is set, so rows cannot be opened into sub-categories.
        // The swipe menu still works.
        if (incomeType != 2) {
            mListView.setOnListItemClickListener(EditSortsActivity.this);
        }
        mListView.setOnMenuItemClickListener(EditSortsActivity.this);
        getSortsList();
        setHeadOclickListener(R.drawable.activity_choose_member_add, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes incomeType so the new category gets the same type as this list. No kind
                // extra is sent, so the new screen treats it as an add.
                startActivity(new Intent(EditSortsActivity.this, EditSortsSecActivity.class).putExtra("type", type).putExtra("incomeType", incomeType));
            }
        }, true);
    }

    private void getSortsList() {
        Map params = new HashMap<>();
        params.put("type", incomeType);
        // Sends type=incomeType. Unlike the other requests in these screens, it skips the syncUI
        // step.
        OkHttpUtil.getInstance().post().host(Host.API).method("note.inorout.list").manageRequest(EditSortsActivity.this).params(params).build().enqueue(new HttpCallback<CallbackMsg, List<NoteSorts>>() {
            @Override
            public void onSuccess(List<NoteSorts> obj) {
                try {
                    // If obj is null, addAll throws after the clear, leaving an empty list and
                    // showing the failure toast.
                    list.clear();
                    list.addAll(obj);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    toast("失败");
                } finally {
                    // Runs even when the copy failed, so the no-data placeholder is attached for
                    // empty or failed results alike.
                    emptyImg.setImageResource(R.mipmap.empty_data);
                    emptyTitle.setText("暂无数据");
                    mListView.setEmptyView(emptyView);
                }
            }

            @Override
            public void onNetDisabled(Request request, Exception e) {
                super.onNetDisabled(request, e);
                // The no-network and server-failure callbacks reuse the same placeholder with
                // their own image and message, after the base class has done its own handling.
                emptyImg.setImageResource(R.mipmap.net_error);
                emptyTitle.setText("美人儿，你木有网啦");
                mListView.setEmptyView(emptyView);
            }

            @Override
            public void onFailure(Response response) {
                super.onFailure(response);
                emptyImg.setImageResource(R.mipmap.server_error);
                emptyTitle.setText("网络不给力，稍后再试吧");
                mListView.setEmptyView(emptyView);
            }
        });
    }

    @Override
    protected void updateData(Object obj) {
        super.updateData(obj);
        // obj must be a String or null for this cast to succeed. Only the exact text "refresh"
        // reloads the list.
        String refresh = (String) obj;
        if (!isEmpty(refresh) && refresh.equals("refresh")) {
            getSortsList();
        }
    }

    @Override
    public void onListItemClick(View v, int position) {
        LogUtil.e(".....onListItemClick...." + position);
        // Example: tapping row 0 sends list[0]'s inorout_id as "id". EditSortActivity takes it as
        // parentId and fetches that category's children.
        if (position >= 0) {
            startActivity(new Intent(EditSortsActivity.this, EditSortActivity.class).putExtra("id", list.get(position).getInorout_id()));
        }
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        LogUtil.e(itemPosition + ".....onMenuItemClick...." + buttonPosition + "######" + direction);
        // Example: the delete button (buttonPosition 1) on row 2 sets posId to 2 and sortsId to
        // that row's id, then asks for confirmation. The edit button (0) opens
        // EditSortsSecActivity with type 1, kind 1 and the row object, which leads to
        // editSorts(true).
        if (itemPosition >= 0) {
            posId = itemPosition;
            switch (buttonPosition) {
                case 0:
                    startActivity(new Intent(EditSortsActivity.this, EditSortsSecActivity.class)
                            .putExtra("type", type)
                            .putExtra("kind", 1)
                            .putExtra("notesorts", list.get(itemPosition)));
                    break;
                case 1:
                    sortsId = list.get(itemPosition).getInorout_id();
                    deleteDialog();
                    break;
            }
        }
        return 1;
    }

    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // The positive button is labelled cancel, so it only clears the pending id. The
                // negative button, labelled delete, sends the request.
                case DialogInterface.BUTTON_POSITIVE:
                    sortsId = "";
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    deleteSorts();
                    dialog.dismiss();
                    break;
            }
        }
    };

    private void deleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(EditSortsActivity.this);
        builder.setTitle(R.string.prompt);
        builder.setMessage("确定删除吗");
        builder.setPositiveButton(R.string.cancel,
                dialogButtonClickListener);
        builder.setNegativeButton("删除",
                dialogButtonClickListener);
        builder.setLeftBtnTextColor(getResources().getColor(R.color.color_12));
        builder.setMsgTextColor(getResources().getColor(R.color.color_10));
        builder.setTitleTextColor(getResources().getColor(R.color.color_10));
        builder.create().show();
    }

    private void deleteSorts() {
        Map params = new HashMap<>();
        params.put("inorout_id", sortsId);
        OkHttpUtil.getInstance().post().host(Host.API).method("note.inorout.delete").manageRequest(EditSortsActivity.this).syncUI("加载中...").params(params).build().enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
            @Override
            public void onSuccess(LoginResult obj) {
                try {
                    // Only the string "1" counts as success. Any exception, such as from a null
                    // success field, gives the failure toast and leaves the list as it was.
                    if (obj.getSuccess().equals("1")) {
                        sortsId = "";
                        if (posId > -1) {
                            // The row is removed by the remembered index, so the list must keep
                            // its order until this response. posId is then reset so a later
                            // success does not remove another row.
                            list.remove(posId);
                            adapter.notifyDataSetChanged();
                            posId = -1;
                        }
                        toast(obj.getMessage());
                    } else {
                        toast(obj.getMessage());
                    }
                } catch (Exception ex) {
                    toast("失败");
                }
            }
        });
    }

}
