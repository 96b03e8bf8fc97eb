/*
 * Shows the sub-categories under one parent category, whose id arrives as the "id" extra, and lets
 * the user edit, delete or add them. init builds the swipe menu and list, then getSecSortsTag
 * fetches the children into the shared list that the adapter renders. A swipe-menu tap records the
 * row in posId. Edit opens EditSortsSecActivity with kind 1; delete stores the row's id in
 * sortsId, asks for confirmation and, on server success, removes the row at posId. When updateData
 * receives "refresh" it fetches again and passes the same signal on under the key
 * "EditSortsActivity".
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
import com.brilezo.AppContext;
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
import com.brilezo.view.CustomDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditSortActivity extends BaseActivity implements SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {
    /**
     * EditSortsSecActivity reads type 2 as the sub-category branch, where kind 0 adds a child
     * under the parent id and kind 1 renames one. The same value also sets the adapter's mode.
     */
    private int type = 2;
    private Menu mMenu;
    private SlideAndDragListView<NoteSorts> mListView;
    private ArrayList<NoteSorts> list;
    private EditSortsAdapter adapter;
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyTitle;
    /**
     * Row chosen from the swipe menu, or -1 for none. A delete success with no row recorded leaves
     * the list untouched.
     */
    private int posId = -1;
    /**
     * Id of the row waiting for delete confirmation. It is cleared on cancel and after a
     * successful delete.
     */
    private String sortsId = "";
    private String parentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sorts);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr("编辑分类");
        mListView = (SlideAndDragListView) findViewById(R.id.activity_edit_sorts_list);
        emptyView = findViewById(R.id.activity_edit_sorts_empty_view);
        emptyImg = (ImageView) emptyView.findViewById(R.id.img_empty_data);
        emptyTitle = (TextView) emptyView.findViewById(R.id.tv_empty_title);
        // Stays hidden until a response arrives. The fetch callbacks fill in its image and text
        // and only then attach it as the list's empty view, so no placeholder shows while loading.
        emptyView.setVisibility(View.GONE);
        mMenu = new Menu(getResources().getDrawable(R.color.color_15), false);
        list = new ArrayList<>();
        adapter = new EditSortsAdapter(EditSortActivity.this, list, type);
        // The order of the addItem calls sets buttonPosition in onMenuItemClick: this edit button
        // is 0 and the delete button below is 1.
        mMenu.addItem(new MenuItem.Builder().setWidth(ImgUitl.dip2px(EditSortActivity.this, 80))
                .setBackground(getResources().getDrawable(R.color.color_105))
                .setText("编辑")
                .setTextColor(Color.WHITE)
                .build());
        mMenu.addItem(new MenuItem.Builder().setWidth(ImgUitl.dip2px(EditSortActivity.this, 80))
                .setBackground(getResources().getDrawable(R.color.color_12))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .build());
        mListView.setMenu(mMenu);
        mListView.setAdapter(adapter);
        mListView.setOnListItemClickListener(EditSortActivity.this);
        mListView.setOnMenuItemClickListener(EditSortActivity.this);
        parentId = getIntent().getStringExtra("id");
        // Without a parent id nothing is fetched and the add button does nothing, so the screen
        // stays empty.
        if (!isEmpty(parentId)) {
            getSecSortsTag();
        }
        setHeadOclickListener(R.drawable.activity_choose_member_add, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isEmpty(parentId)) {
                    // No "kind" extra is sent, so EditSortsSecActivity defaults to kind 0 and,
                    // with type 2, adds a child under parentId. No "incomeType" extra is sent
                    // either, so that add request sends type 1.
                    startActivity(new Intent(EditSortActivity.this, EditSortsSecActivity.class).putExtra("type", type).putExtra("id", parentId));
                }
            }
        }, true);
    }

    @Override
    protected void updateData(Object obj) {
        super.updateData(obj);
        // obj must be a String or null for this cast to succeed. Only the exact text "refresh"
        // triggers a reload.
        String refresh = (String) obj;
        if (!isEmpty(refresh) && refresh.equals("refresh")) {
            getSecSortsTag();
            // A child added or edited here may change what the parent list shows, so the refresh
            // is forwarded under the key "EditSortsActivity".
            AppContext.putActivityUpdate("EditSortsActivity", "refresh");
        }
    }

    /**
     * Rows on this screen have no further level, so a plain tap does nothing and only the swipe
     * buttons act.
     */
    @Override
    public void onListItemClick(View v, int position) {
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // Example: tapping delete on row 3 sets posId to 3 and sortsId to that row's inorout_id,
        // then opens the dialog. deleteSorts later removes index 3.
        if (itemPosition >= 0) {
            posId = itemPosition;
            switch (buttonPosition) {
                case 0:
                    startActivity(new Intent(EditSortActivity.this, EditSortsSecActivity.class)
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
                // The positive button is labelled cancel (see deleteDialog), so it only clears the
                // pending id. The negative button, labelled delete, sends the request.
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
        CustomDialog.Builder builder = new CustomDialog.Builder(EditSortActivity.this);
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
        OkHttpUtil.getInstance().post().host(Host.API).method("note.inorout.delete").manageRequest(EditSortActivity.this).syncUI("加载中...").params(params).build().enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
            @Override
            public void onSuccess(LoginResult obj) {
                try {
                    // Only the string "1" counts as success. Any exception, such as from a null
                    // result or success field, ends in the failure toast and leaves the list
                    // unchanged.
                    if (obj.getSuccess().equals("1")) {
                        sortsId = "";
                        if (posId > -1) {
                            // The row is removed by its remembered index, not by id, so the list
                            // must keep its order between the menu tap and this response.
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

    private void getSecSortsTag() {
        Map params = new HashMap<>();
        // Asks for the children (type 1) of parentId through "note.inoroutsec.list", unlike the
        // top-level "note.inorout.list" fetch in EditSortsActivity.
        params.put("type", 1);
        params.put("id", parentId);
        OkHttpUtil.getInstance().post().host(Host.API).method("note.inoroutsec.list").manageRequest(EditSortActivity.this).syncUI("加载中...").params(params).build().enqueue(new HttpCallback<CallbackMsg, List<NoteSorts>>() {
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
                    // Runs whether or not the copy succeeded, so an empty or failed result still
                    // ends with the no-data placeholder attached.
                    emptyImg.setImageResource(R.mipmap.empty_data);
                    emptyTitle.setText("暂无数据");
                    mListView.setEmptyView(emptyView);
                }
            }

            @Override
            public void onNetDisabled(Request request, Exception e) {
                super.onNetDisabled(request, e);
                // The no-network and server-failure callbacks reuse the same placeholder with a
                // different image and message, after the base class has done its own handling.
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
}
