/*
 * Shows the people and places a user follows in three pull-to-refresh lists: experts, users and
 * beauty parlors, each on one page of a swipeable pager whose title group and scroll bar are
 * linked in init. Every list loads through getAttentionList, which sends one request per call with
 * a type code (1 experts, 2 users, 3 parlors) and writes the result into that tab's backing list,
 * which its adapter reads directly. Each tab keeps its own page counter, which moves only in the
 * success callback. The expert list loads on start, and the other two load the first time their
 * page is shown while still empty.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.ExpertAdapter;
import com.brilezo.adapter.UserBrilezoAdapter;
import com.brilezo.adapter.VicinityFragmentAdapter;
import com.brilezo.model.ExpertIntro;
import com.brilezo.model.Parlors;
import com.brilezo.model.UserInfo;
import com.brilezo.network.CallProxy;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 我的关注
 */

public class MyAttentionActivity extends BaseActivity {
    private PagerTitleGroupView mTitleGroupView;

    private MyViewPager mScrollPager;

    private HorizontalScrollBar mScrollBar;

    private View headerView;

    /**
     * Read from the intent extra "user_id" at the end of init; while it is empty, getAttentionList
     * sends nothing and only stops the pull indicator.
     */
    private String mUserId;

    /** 关注美容院儿部分 **/
    private PullToRefreshListView parlorListView = null;

    /**
     * Backing list shared with parlorListAdapter; it is cleared and appended in place, never
     * replaced, so the adapter keeps reading the same instance.
     */
    private List<Parlors> parlorList = null;

    private VicinityFragmentAdapter parlorListAdapter = null;

    /**
     * Last page received for the parlor tab; starts at 1 and is the base for the next pull-up.
     */
    private int parlor_Page = 1;

    /** 关注专家儿部分 **/
    private PullToRefreshListView professorListView = null;

    /**
     * Same role as parlorList, for the expert tab and professorAdapter.
     */
    private List<ExpertIntro> professorList = null;

    private ExpertAdapter professorAdapter = null;

    /**
     * Last page received for the expert tab; starts at 1.
     */
    private int professor_page = 1;

    /** 关注喵姥儿部分 **/
    private PullToRefreshListView userListView = null;

    /**
     * Same role as parlorList, for the user tab and userAdapter.
     */
    private List<UserInfo> userList = null;

    private UserBrilezoAdapter userAdapter = null;

    /**
     * Last page received for the user tab; starts at 1.
     */
    private int user_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_my_attention);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        String who = getIntent().getStringExtra("who");
        // The "my" title is shown only when the extra equals "my" exactly; a missing or different
        // value shows the other title.
        if (!isEmpty(who) && who.equals("my")) {
            setTitleStr(getStr(R.string.my_attention));
        } else {
            setTitleStr(getStr(R.string.his_attention));
        }
        headerView = getLayoutInflater().inflate(R.layout.view_none_choose_city, null);
        mTitleGroupView = (PagerTitleGroupView) findViewById(R.id.activity_my_attention_title_groupView_id);
        mScrollPager = (MyViewPager) findViewById(R.id.activity_my_attention_viewPager_id);
        mScrollBar = (HorizontalScrollBar) findViewById(R.id.activity_my_attention_scrollbar_id);
        parlorListView = (PullToRefreshListView) findViewById(R.id.activity_my_attention_beauty_parlor);
        professorListView = (PullToRefreshListView) findViewById(R.id.activity_my_attention_lv_professor);
        userListView = (PullToRefreshListView) findViewById(R.id.activity_my_attention_lv_user);
        // Each list gets its own inflated header, because one view can sit in only one parent.
        parlorListView.getRefreshableView().addHeaderView(headerView);
        professorListView.getRefreshableView().addHeaderView(
                getLayoutInflater().inflate(R.layout.view_none_choose_city, null));
        userListView.getRefreshableView().addHeaderView(
                getLayoutInflater().inflate(R.layout.view_none_choose_city, null));
        // The lists exist before the adapters that hold them; all later loading mutates these same
        // instances.
        parlorList = new ArrayList<>();
        professorList = new ArrayList<>();
        userList = new ArrayList<>();
        parlorListAdapter = new VicinityFragmentAdapter(this, parlorList, 1);
        professorAdapter = new ExpertAdapter(this, professorList, 1);
        userAdapter = new UserBrilezoAdapter(this, userList);
        // Adapters are set after addHeaderView, since older ListView versions reject a header
        // added once an adapter is set.
        parlorListView.getRefreshableView().setAdapter(parlorListAdapter);
        professorListView.getRefreshableView().setAdapter(professorAdapter);
        userListView.getRefreshableView().setAdapter(userAdapter);
        /** 关注美容院儿部分 **/
        setParlorInfo();
        /** 关注专家儿部分 **/
        setProfessorInfo();
        /** 关注喵姥儿部分 **/
        setUserBrilezoInfo();
        // 设置按钮与viewpager相组合
        mScrollPager.setHorizontalScrollBar(mScrollBar);
        mScrollPager.setPagerTitleGroupView(mTitleGroupView);
        // Pages map to types: page 0 is experts (1), page 1 users (2), page 2 parlors (3). A tab
        // loads here only while its list is empty, so returning to a filled tab sends nothing and
        // new data comes only from a pull.
        mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
            @Override
            public void onChangeFinished(int currentPage) {
                switch (currentPage) {
                    case 0: // 关注专家
                        if (professorList.size() == 0) {
                            getAttentionList(mUserId, professor_page, 1, true);
                        }
                        break;
                    case 1: // 关注喵姥
                        LogUtil.e(".dddf.." + (userList == null) + "...ff..." + userList.size());

                        if (userList.size() == 0) {
                            getAttentionList(mUserId, user_page, 2, true);
                        }
                        break;
                    case 2: // 关注美容院
                        if (parlorList.size() == 0) {
                            getAttentionList(mUserId, parlor_Page, 3, true);
                        }
                        break;
                }
            }
        });
        // mUserId is assigned only here, after the listener above is registered; the expert tab is
        // then loaded directly instead of waiting for a page change.
        mUserId = getIntent().getStringExtra("user_id");
        getAttentionList(mUserId, professor_page, 1, true);

    }

    /***
     * 获取关注列表
     * 
     * @param type 1.专家 2.喵姥 3.美容院
     */
    public void getAttentionList(String userId, int page, int type, final boolean isRefresh) {
        // Without a user id no loading status is shown and no request is sent; only the pull
        // indicator is stopped.
        if (!isEmpty(userId)) {
            // Only types 1 to 3 mark a list as loading; any other type sets no status and builds a
            // request that no branch below enqueues.
            switch (type) {
                case 1:
                    professorListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                    break;

                case 2:
                    userListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                    break;
                case 3:
                    parlorListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                    break;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("type", type);
            // A refresh always asks for page 1, whatever page was passed. That tab's counter takes
            // the sent page once it arrives, so the next pull-up continues from page 2.
            final int requestPage = isRefresh ? 1 : page;
            map.put("page", requestPage);
            // The call is built here but sent only when a type branch below enqueues it with that
            // tab's callback.
            CallProxy callPro = OkHttpUtil.getInstance().post().host(Host.API).method("user.base.myfollow")
                    .manageRequest(this).params(map).build();
            switch (type) {
                case 1:
                    callPro.enqueue(new HttpCallback<CallbackMsg, List<ExpertIntro>>(professorListView) {
                        @Override
                        public void onSuccess(List<ExpertIntro> expertIntros) {
                            // Set before the try block, so the counter moves even if handling the
                            // list throws.
                            professor_page = requestPage;
                            try {
                                if (isRefresh) {
                                    // A refresh drops the old rows before appending, so the list
                                    // then holds exactly page 1.
                                    professorList.clear();
                                    professorAdapter.notifyDataSetChanged();
                                }
                                // An empty load-more undoes the increment made above, so
                                // the next pull-up asks for the same page again. For example, page
                                // 3 comes back empty, the counter drops to 2, and the next pull
                                // asks for 3 once more.
                                if (!isRefresh && expertIntros.isEmpty()) {
                                    professor_page--;
                                }
                                professorList.addAll(expertIntros);
                            } catch (Exception e) {
                            } finally {
                                // Exceptions in the body are swallowed; the finally block still
                                // redraws and stops the pull indicator, so a failure here does not
                                // leave it running.
                                professorAdapter.notifyDataSetChanged();
                                professorListView.onRefreshComplete();
                            }

                        }
                    });
                    break;
                case 2:
                    callPro.enqueue(new HttpCallback<CallbackMsg, List<UserInfo>>(userListView) {
                        @Override
                        public void onSuccess(List<UserInfo> userInfos) {
                            // Same steps as the expert callback, on the user tab's list, adapter
                            // and counter.
                            user_page = requestPage;
                            try {
                                if (isRefresh) {
                                    userList.clear();
                                    userAdapter.notifyDataSetChanged();
                                }
                                if (!isRefresh && userInfos.isEmpty()) {
                                    user_page--;
                                }
                                userList.addAll(userInfos);
                            } catch (Exception e) {
                            } finally {
                                userAdapter.notifyDataSetChanged();
                                userListView.onRefreshComplete();
                            }

                        }
                    });
                    break;
                case 3:
                    callPro.enqueue(new HttpCallback<CallbackMsg, List<Parlors>>(parlorListView) {
                        @Override
                        public void onSuccess(List<Parlors> parlorses) {
                            // Same steps as the expert callback, on the parlor tab's list, adapter
                            // and counter.
                            parlor_Page = requestPage;
                            try {
                                if (isRefresh) {
                                    parlorList.clear();
                                    parlorListAdapter.notifyDataSetChanged();
                                }
                                if (!isRefresh && parlorses.isEmpty()) {
                                    parlor_Page--;
                                }
                                parlorList.addAll(parlorses);
                            } catch (Exception e) {
                            } finally {
                                parlorListAdapter.notifyDataSetChanged();
                                parlorListView.onRefreshComplete();
                            }

                        }
                    });
                    break;
            }

        } else {
            // With no user id the tab's pull indicator is stopped so the gesture ends; lists and
            // counters stay as they are.
            switch (type) {
                case 1:
                    professorListView.onRefreshComplete();
                    break;
                case 2:
                    userListView.onRefreshComplete();
                    break;
                case 3:
                    parlorListView.onRefreshComplete();
                    break;
            }
        }
    }

    /** 设置美容院列表的点击监听 **/
    private void setParlorInfo() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
        // page.
        parlorListView.setMode(PullToRefreshBase.Mode.BOTH);
        parlorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("...setParlorInfo.." + position);
                // The first two positions hold no data row, so position 2 opens parlorList item 0
                // and clicks on 0 or 1 do nothing; the parlor is passed by getId().
                if (position > 1)
                    startActivity(new Intent(MyAttentionActivity.this, VicinityDetailActivity.class).putExtra("id",
                            parlorList.get(position - 2).getId()));
            }
        });
        parlorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter passed here is ignored, since a refresh always requests page 1.
                getAttentionList(mUserId, parlor_Page, 3, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised only when the next page arrives. The success callback
                // lowers it again if the page comes back empty.
                getAttentionList(mUserId, parlor_Page + 1, 3, false);
            }
        });
    }

    /** 设置专家列表的点击监听 **/
    private void setProfessorInfo() {
        professorListView.setMode(PullToRefreshBase.Mode.BOTH);
        professorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("...setProfessorInfo.." + position);
                // Same two-row offset as the parlor list; the expert is passed by its user id.
                if (position > 1)
                    startActivity(new Intent(MyAttentionActivity.this, ExpertDetailActivity.class).putExtra("id",
                            professorList.get(position - 2).getUser_id()));
            }
        });
        professorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAttentionList(mUserId, professor_page, 1, true);
                LogUtil.e("...professorListView...onPullDownToRefresh..");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised when the page arrives and lowered again on an empty result.
                getAttentionList(mUserId, professor_page + 1, 1, false);
                LogUtil.e("...professorListView...onPullUpToRefresh..");

            }
        });
    }

    /** 设置喵姥列表的点击监听 **/
    private void setUserBrilezoInfo() {
        userListView.setMode(PullToRefreshBase.Mode.BOTH);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same two-row offset; user rows open HisDetailsActivity with the extra key
                // "userId", not "id" as in the other two lists.
                if (position > 1)
                    startActivity(new Intent(MyAttentionActivity.this, HisDetailsActivity.class).putExtra("userId",
                            userList.get(position - 2).getUser_id()));
            }
        });
        userListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAttentionList(mUserId, user_page, 2, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised when the page arrives and lowered again on an empty result.
                getAttentionList(mUserId, user_page + 1, 2, false);
            }
        });
    }
}
