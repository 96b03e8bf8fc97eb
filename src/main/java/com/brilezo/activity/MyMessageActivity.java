/*
 * Lists messages in one pull-to-refresh list and lets them all be cleared. getMyMsgList loads page
 * 1 on create and on pull-down, or the next page on pull-up, into msgList, which the adapter reads
 * in place. The header delete button opens a confirm dialog only when the list has rows;
 * confirming calls clearAllMsg, which empties the local list only after the server reports
 * success. Tapping a message opens a question or parlor detail screen chosen by its push type.
 */
package com.brilezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.MyMsgAdapter;
import com.brilezo.model.LoginResult;
import com.brilezo.model.MyMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 我的消息 **/

public class MyMessageActivity extends BaseActivity {
    private PullToRefreshListView mRefreshListView;

    private List<MyMsg> msgList;

    /**
     * Last page received; moved only in the success callback of getMyMsgList.
     */
    private int page = 1;

    private MyMsgAdapter adapter;

    /**
     * Header delete action: with no rows it shows a toast only, so neither dialog nor request
     * happens.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (msgList.isEmpty()) {
                toast("没有消息可删除");
            } else {
                clearMsgDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        init();
        // init must run first, because getMyMsgList uses the list view, list and adapter it
        // creates.
        getMyMsgList(true);
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.my_message));
        setHeadOclickListener(R.drawable.android_delete_all, click, true);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_mymessage_pull_refresh);
        msgList = new ArrayList<>();
        adapter = new MyMsgAdapter(this, msgList);
        // The adapter shares msgList, which is later cleared and appended in place rather than
        // replaced.
        mRefreshListView.setAdapter(adapter);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        /*
         * push_type 为 6 和 8 时 message_link_data 是提问ID，为 7 时是美容院ID
         */

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so the data index is position - 1;
                // position 1 opens item 0.
                MyMsg myMsg = msgList.get(position - 1);
                LogUtil.e("..我的消息...点击..." + position);
                // Rows without link data do nothing. Types 6 and 8 need numeric link data, since
                // it is parsed to an int id; type 7 passes the text unchanged; any other type does
                // nothing.
                if (myMsg != null && !isEmpty(myMsg.getMessage_link_data()))
                    switch (myMsg.getPush_type()) {
                        case 6:
                            startActivity(new Intent(MyMessageActivity.this, QuestionDetailActivity.class).putExtra(
                                    "id",
                                    Integer.parseInt(myMsg.getMessage_link_data())));
                            break;
                        case 7:
                            startActivity(new Intent(MyMessageActivity.this, VicinityDetailActivity.class).putExtra(
                                    "id",
                                    myMsg.getMessage_link_data()));
                            break;
                        case 8:
                            startActivity(new Intent(MyMessageActivity.this, QuestionDetailActivity.class).putExtra(
                                    "id",
                                    Integer.parseInt(myMsg.getMessage_link_data())));
                            break;
                    }

            }
        });
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyMsgList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyMsgList(false);
            }
        });
    }

    private void clearMsgDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage("是否要清空消息");
        builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
        builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
        builder.create().show();

    }

    /**
     * Both buttons dismiss the dialog; only the positive one sends the clear request.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    clearAllMsg();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();

                    break;
            }
        }
    };

    /** 清空消息 **/
    private void clearAllMsg() {
        mRefreshListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
        // The clear request carries an empty parameter map.
        Map<String, Object> map = new HashMap<>();
        OkHttpUtil.getInstance().post().host(Host.API).method("user.message.clear").manageRequest(this)
                .syncUI("加载中...").params(map).build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>(mRefreshListView) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            // Only a success value of "1" clears the local rows; any other value
                            // keeps them and shows the server's message. A null success value
                            // throws into the catch, which shows a failure toast.
                            if (loginResult.getSuccess().equals("1")) {
                                if (!msgList.isEmpty()) {
                                    msgList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                toast(loginResult.getMessage());
                            } else {
                                toast(loginResult.getMessage());
                            }
                        } catch (Exception e) {
                            toast("失败");

                        }
                    }
                });
    }

    /** 获取消息列表 **/
    private void getMyMsgList(final boolean isRefresh) {
        mRefreshListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
        Map<String, Object> map = new HashMap<>();
        // For example, page 2 followed by a pull-up sends 3. If page 3 is empty, the counter goes
        // back to 2. The counter only moves once the page arrives.
        final int requestPage = isRefresh ? 1 : page + 1;
        map.put("page", requestPage);
        OkHttpUtil.getInstance().post().host(Host.API).method("user.message.list").manageRequest(this).params(map)
                .build().enqueue(new HttpCallback<CallbackMsg, List<MyMsg>>(mRefreshListView) {
            @Override
            public void onSuccess(List<MyMsg> myMsgs) {
                // Set before the try block, so the counter moves even if handling the page throws;
                // an empty load-more then lowers it again.
                page = requestPage;
                try {
                    if (isRefresh) {
                        msgList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (!isRefresh && myMsgs.isEmpty()) {
                        page--;
                    }
                    msgList.addAll(myMsgs);
                } catch (Exception e) {

                } finally {
                    // The finally block redraws and stops the pull indicator whether or not the
                    // body threw.
                    adapter.notifyDataSetChanged();
                    mRefreshListView.onRefreshComplete();
                }
            }
        });

    }
}
