/*
 * Shows a paged list of comments for the intent's "id". It reuses the activity_serving layout and
 * its list view. Pull-down reloads page 1 and pull-up asks for the next page, both through
 * getCommentsList, which posts beauty_parlor.comment.list. On success, commentsList is replaced or
 * appended in place, and the adapter, which shares that list, redraws. Rows have no click action.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.UserCommentAdapter;
import com.brilezo.model.UserComments;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * @Desc：评论Activity
 * </pre>
 */
public class UserAommentActivity extends BaseActivity {
    private String id = "";
    /**
     * Last page loaded successfully; a refresh sets it back to 1 and a load-more raises it by 1.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefreshListView = null;
    private UserCommentAdapter adapter = null;
    /**
     * Owned jointly with the adapter, so it is changed in place and never reassigned.
     */
    private List<UserComments> commentsList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the service-list layout, which is why the list is found by servingList_id.
        setContentView(R.layout.activity_serving);
        intiView();
    }

    private void intiView() {
        setLeftBtnClick(true);

        setTitleStr("评论列表");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.servingList_id);
        commentsList = new ArrayList<>();
        adapter = new UserCommentAdapter(getApplicationContext(), commentsList);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommentsList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommentsList(false);
            }
        });

        try {
            // The first load runs only for a non-empty id; later pulls send whatever id was read
            // here.
            id = getIntent().getStringExtra("id");
            if (!StringUtils.isEmpty(id)) {
                getCommentsList(true);
            }
        } finally {
            LogUtil.e("获取服务列表店铺ID异常");
        }
    }

    /**
     * 获取评论列表
     */
    private void getCommentsList(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        final int requestPage = isRefresh ? 1 : page + 1;
        params.put("page", requestPage);

        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("beauty_parlor.comment.list")
                .params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, List<UserComments>>(pullToRefreshListView) {
                    @Override
                    public void onSuccess(List<UserComments> list) {
                        // Updated before the list is touched, so even an empty page moves the
                        // counter forward.
                        page = requestPage;
                        try {
                            // A refresh clears the old comments before appending the new ones,
                            // while a load-more only appends.
                            if (isRefresh) {
                                commentsList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (list != null && !list.isEmpty()) {
                                commentsList.addAll(list);
                            }
                        } catch (Exception e) {
                        } finally {
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }

}
