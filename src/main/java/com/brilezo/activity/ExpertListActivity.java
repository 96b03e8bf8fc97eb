/*
 * Lists experts one page at a time from the "user.expertFollowList" call. Tapping a row opens
 * ExpertDetailActivity with the expert's user id. Pull-down reloads from page 1, and pull-up
 * requests the next page. When a page comes back empty, pull-up is disabled by switching the mode
 * to PULL_FROM_START, and the next refresh restores the mode saved at startup. Follow changes made
 * on the detail screen come back through updateData, which updates the matching row's flag.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.ExpertAdapter;
import com.brilezo.model.ExpertDetail;
import com.brilezo.model.ExpertIntro;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListActivity extends BaseActivity {
    /**
     * Extra key for the expert id; ExpertDetailActivity reads the same "id" key with getIntExtra.
     */
    public static final String EXPERT_ID = "id";
    private PullToRefreshListView refreshListView;
    private ExpertAdapter expertAdapter;

    List<ExpertIntro> expertIntroList;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only when a page has items.
     */
    private int page = 1;
    /**
     * The list's mode as set up before any request. A refresh restores it after an empty page has
     * narrowed the mode to pull-from-start.
     */
    private PullToRefreshBase.Mode initialMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_list);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_expert_list_refresh);
        initialMode = refreshListView.getMode();
    }

    private void initData() {
        setLeftBtnClick(true);
        setTitleStr("专家列表");
        expertIntroList = new ArrayList<ExpertIntro>();
        expertAdapter = new ExpertAdapter(this, expertIntroList, 2);
        refreshListView.setAdapter(expertAdapter);

        getExpertList(true);
    }

    @Override
    protected void refresh() {
        getExpertList(true);
    }

    private void initEvent() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExpertList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExpertList(false);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so position 1 maps to expertIntroList index 0.
                if (position > 0) {
                    Intent intent = new Intent(ExpertListActivity.this, ExpertDetailActivity.class);
                    intent.putExtra(EXPERT_ID, expertIntroList.get(position - 1).getUser_id());
                    startActivity(intent);
                }

            }
        });
    }

    private void getExpertList(final boolean refresh) {
        if (refresh)
            page = 1;
        Map<String, Object> params = new HashMap<String, Object>();
        // The current user's id and the page number are the only parameters sent.
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        params.put("page", page);
        OkHttpUtil.getInstance().post().method("user.expertFollowList").manageRequest(this).params(params).build().enqueue(new HttpCallback<CallbackMsg, List<ExpertIntro>>(refreshListView) {
            @Override
            public void onSuccess(List<ExpertIntro> expertIntros) {
                // A page is appended, and page advanced, only when it has items. A refresh
                // clears the list and restores the initial mode.
                if (refresh) {
                    expertIntroList.clear();
                    refreshListView.setMode(initialMode);
                }
                if (expertIntros.size() > 0) {
                    page++;
                    expertIntroList.addAll(expertIntros);
                } else {
                    // An empty page stops pull-up paging without advancing page. For example, if
                    // page 3 is empty, page stays 3 until a refresh resets it to 1.
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                expertAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void updateData(Object obj) {
        // Only ExpertDetail updates are handled. The first row with the same user_id takes the new
        // is_follow value, and the loop stops there. Follower counts are not copied across.
        if (obj instanceof ExpertDetail) {
            ExpertDetail expertDetail = (ExpertDetail) obj;
            int id = expertDetail.getUser_id();
            for (ExpertIntro expertIntro : expertIntroList) {
                if (expertIntro.getUser_id() == id) {
                    expertIntro.setIs_follow(expertDetail.getIs_follow());
                    expertAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
