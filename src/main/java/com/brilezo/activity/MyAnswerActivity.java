/*
 * Shows three lists of questions for one user in swipeable tabs, each tab being a pull-to-refresh
 * list with its own list, adapter and page counter. Swiping to a tab whose list is still empty
 * loads it, pulling down reloads page 1, and pulling up asks for the next page. All of these go
 * through getAnswerList, which takes a type string ("my", "answer" or "follow") and a tab code
 * from 1 to 3. It posts one request to the user.question.list API method with the user id from the
 * launching intent. When the reply arrives it updates that tab's list, page counter and adapter.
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
import com.brilezo.adapter.QuestionAdapter;
import com.brilezo.model.QuestionIntro;
import com.brilezo.network.CallProxy;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAnswerActivity extends BaseActivity{

    private PagerTitleGroupView mTitleGroupView;
    private HorizontalScrollBar mScrollBar;
    private MyViewPager mScrollPager;

    private List<QuestionIntro> questionList;
    private List<QuestionIntro> participationList;
    private List<QuestionIntro> collectList;

    private PullToRefreshListView questionListView;
    private QuestionAdapter questionAdapter;
    private PullToRefreshListView participationListView;
    private QuestionAdapter participationAdapter;
    private PullToRefreshListView collectListView;
    private QuestionAdapter collectAdapter;

    /**
     * Last page loaded for each tab. They start at 1, so a pull-up before any reply asks for page
     * 2. Only the success callbacks in getAnswerList change them.
     */
    private int questiion_page = 1;
    private int participation_page = 1;
    private int collect_page = 1;

    /**
     * Read from the launching intent at the end of init and stays null when the extra is absent.
     * The listeners read this field when they run, not when they are created.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        String who = getIntent().getStringExtra("who");
        // Any value other than "my", including a missing extra, gives the "his answer" title. The
        // isEmpty test comes first, so equals is not reached when it is true.
        if(isEmpty(who) || !who.equals("my")){
            setTitleStr(getStr(R.string.his_answer));
        }else {
            setTitleStr(getStr(R.string.my_answer));
        }
        mTitleGroupView = (PagerTitleGroupView) findViewById(R.id.activity_my_answer_title_groupView_id);
        mScrollBar = (HorizontalScrollBar) findViewById(R.id.activity_my_answer_scrollbar_id);
        mScrollPager = (MyViewPager) findViewById(R.id.activity_my_answer_viewPager_id);
        questionListView = (PullToRefreshListView) findViewById(R.id.activity_my_answer_lv_question);
        participationListView = (PullToRefreshListView) findViewById(R.id.activity_my_answer_lv_participation);
        collectListView = (PullToRefreshListView) findViewById(R.id.activity_my_answer_collect);

        questionList = new ArrayList<>();
        participationList = new ArrayList<>();
        collectList = new ArrayList<>();

        // Each adapter gets its own list. The request callbacks change these lists in place and
        // then call notifyDataSetChanged on the matching adapter.
        questionAdapter = new QuestionAdapter(this,questionList,1);
        participationAdapter = new QuestionAdapter(this,participationList,1);
        collectAdapter = new QuestionAdapter(this,collectList,1);
        questionListView.setAdapter(questionAdapter);
        participationListView.setAdapter(participationAdapter);
        collectListView.setAdapter(collectAdapter);

        // The tab listeners are set up before the pager is wired, so every list can respond to
        // pulls and clicks once the first load starts.
        setQuestionInfo();
        setParticipationInfo();
        setCollectInfo();
        mScrollPager.setHorizontalScrollBar(mScrollBar);
        mScrollPager.setPagerTitleGroupView(mTitleGroupView);
        // A tab is fetched on arrival only while its list is empty, so going back to a tab that is
        // already loaded sends no request. Only a pull-down reloads it.
        mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {

            @Override
            public void onChangeFinished(int currentPage) {
                // Pager page 0 maps to type "my" and code 1, page 1 to "answer" and code 2, and
                // page 2 to "follow" and code 3. The same pairs are used in the pull listeners
                // below.
                switch (currentPage) {
                    case 0:
                        if (questionList.isEmpty()) {
                            // The counter is passed, but with isRefresh true getAnswerList sends
                            // page 1 anyway.
                            getAnswerList("my", questiion_page, 1, true);
                        }
                        break;

                    case 1:
                        if (participationList.isEmpty()) {
                            getAnswerList("answer", participation_page, 2, true);
                        }
                        break;

                    case 2:
                        if (collectList.isEmpty()) {
                            getAnswerList("follow", collect_page, 3, true);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        userId=getIntent().getStringExtra("userId");
        // Only null is tested here. getAnswerList makes its own isEmpty test on the id. Only the
        // first tab is loaded up front; the other two wait until they are swiped to.
        if(userId!=null) {
            getAnswerList("my", questiion_page, 1, true);
        }
    }
    //获取 求医问药 列表
    private void getAnswerList(String type,int page,final int mType,final boolean isRefresh) {
        // With no user id no loading status is shown and no request is sent; only the pull
        // indicator is stopped.
        if(!isEmpty(userId)) {
        // The tab code chooses which list view shows the loading status. The same code later picks
        // the callback, list, adapter and counter that the reply updates.
        switch (mType) {
            case 1:
                questionListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                break;
            case 2:
                participationListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                break;
            case 3:
                collectListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                break;

        }
            // The request carries only the type, the user id and the page, so the three tabs
            // differ only in their type string.
            Map<String, Object> map = new HashMap<>();
            map.put("type", type);
            map.put("user_id", userId);
            // A refresh always sends page 1 whatever was passed. Each tab's counter takes the sent
            // page only when that page arrives, so after a refresh pull-ups continue from page 2.
            final int requestPage = isRefresh ? 1 : page;
            map.put("page", requestPage);
            // The call is built once here and then enqueued by the branch that matches the tab
            // code.
            CallProxy callProxy = OkHttpUtil.getInstance().post().host(Host.API)
                    .method("user.question.list")
                    .manageRequest(this)
                    .params(map)
                    .build();
            switch (mType) {
            case 1:
                callProxy.enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(questionListView) {
                    @Override
                    public void onSuccess(List<QuestionIntro> questionIntros) {
                        // The counter takes the page that was sent. For example, a pull-down when
                        // the counter is 5 sends page 1, and the counter becomes 1 once the reply
                        // arrives.
                        questiion_page = requestPage;
                        try {
                            if (isRefresh) {
                                // Clearing on a refresh makes the reply replace the list instead
                                // of being added after the old items.
                                questionList.clear();
                                questionAdapter.notifyDataSetChanged();
                            }
                            // On a pull-up that returns nothing, undo the increment made above so
                            // the next pull-up asks for the same page again. For example, an
                            // empty page 3 leaves the counter at 2, and the next pull-up sends 3
                            // again.
                            if (!isRefresh && questionIntros.isEmpty()) {
                                questiion_page--;
                            }
                            // The items are appended in the order the reply gives, after any pages
                            // already shown.
                            questionList.addAll(questionIntros);
                        } catch (Exception e) {
                        } finally {
                            // Done in finally so that the adapter is notified and the pull
                            // indicator stops even if a step above throws.
                            questionAdapter.notifyDataSetChanged();
                            questionListView.onRefreshComplete();
                        }
                    }
                });
                break;
            case 2:
                callProxy.enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(participationListView) {
                    @Override
                    public void onSuccess(List<QuestionIntro> participations) {
                        // Same handling as the first tab, applied to the participation list and
                        // its counter.
                        participation_page = requestPage;
                        try {
                            if (isRefresh) {
                                participationList.clear();
                                participationAdapter.notifyDataSetChanged();
                            }
                            if (!isRefresh && participations.isEmpty()) {
                                participation_page--;
                            }
                            participationList.addAll(participations);
                        } catch (Exception e) {
                        } finally {
                            participationAdapter.notifyDataSetChanged();
                            participationListView.onRefreshComplete();
                        }
                    }
                });
                break;
            case 3:
                callProxy.enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(collectListView) {
                    @Override
                    public void onSuccess(List<QuestionIntro> collects) {
                        // Same handling as the first tab, applied to the collect list and its
                        // counter.
                        collect_page = requestPage;
                        try {
                            if (isRefresh) {
                                collectList.clear();
                                collectAdapter.notifyDataSetChanged();
                            }
                            if (!isRefresh && collects.isEmpty()) {
                                collect_page--;
                            }
                            collectList.addAll(collects);
                        } catch (Exception e) {
                        } finally {
                            collectAdapter.notifyDataSetChanged();
                            collectListView.onRefreshComplete();
                        }
                    }
                });
                break;

        }
        } else {
            switch (mType) {
                case 1:
                    questionListView.onRefreshComplete();
                    break;
                case 2:
                    participationListView.onRefreshComplete();
                    break;
                case 3:
                    collectListView.onRefreshComplete();
                    break;
            }
        }
    }

    private void setQuestionInfo() {
        // BOTH turns on pull-down and pull-up, which the refresh listener below turns into a
        // reload or a next-page request.
        questionListView.setMode(PullToRefreshBase.Mode.BOTH);
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A clicked position p is read as list index p - 1. For example, position 1 opens
                // the first question, and its question id is passed as the "id" extra.
                QuestionIntro questionIntro = questionList.get((position - 1));
                if (questionIntro != null) {
                    startActivity(new Intent(MyAnswerActivity.this, QuestionDetailActivity.class)
                            .putExtra("id", questionIntro.getQuestion_id()));
                }
            }
        });
        questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter argument is ignored for a refresh, because getAnswerList sends page
                // 1.
                getAnswerList("my", questiion_page, 1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves only when the next page arrives, and onSuccess steps it back if
                // the page comes back empty.
                getAnswerList("my", questiion_page + 1, 1, false);
            }
        });
    }

    private void setParticipationInfo() {
        participationListView.setMode(PullToRefreshBase.Mode.BOTH);
        participationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same position-to-index rule as the first tab: position p opens participationList
                // element p - 1.
                QuestionIntro questionIntro = participationList.get((position - 1));
                if (questionIntro != null) {
                    startActivity(new Intent(MyAnswerActivity.this, QuestionDetailActivity.class)
                            .putExtra("id", questionIntro.getQuestion_id()));
                }
            }
        });
        participationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // As on the first tab, a refresh sends page 1 whatever the counter holds.
                getAnswerList("answer", participation_page, 2, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same paging rule as the first tab: advance on arrival, step back when empty.
                getAnswerList("answer", participation_page + 1, 2, false);
            }
        });
    }

    private void setCollectInfo() {
        collectListView.setMode(PullToRefreshBase.Mode.BOTH);
        collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same position-to-index rule: position p opens collectList element p - 1.
                QuestionIntro questionIntro = collectList.get((position - 1));
                if (questionIntro != null) {
                    startActivity(new Intent(MyAnswerActivity.this,QuestionDetailActivity.class)
                            .putExtra("id", questionIntro.getQuestion_id()));
                }
            }
        });
        collectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // As on the other tabs, a refresh sends page 1 whatever the counter holds.
                getAnswerList("follow", collect_page, 3, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same paging rule as the first tab: advance on arrival, step back when empty.
                getAnswerList("follow", collect_page + 1, 3, false);
            }
        });
    }
}
