/*
 * Shows two paged lists of activities, one per pager tab, each filled from the
 * "user.activity.list" call with state 1 or state 2. init wires the pager, both pull-to-refresh
 * lists and their adapters, then loads state 1 for the current city. The state 2 list is fetched
 * only when its tab is shown while still empty. getActivityList serves both lists: its state
 * argument picks which list view, backing list, adapter and page counter the request and its
 * callback touch. Tapping a row opens the detail screen and records the row position, which
 * updateData later uses to redraw just that row with a count sent back from there.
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
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.ActivitiesAdapter;
import com.brilezo.model.Activities;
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

/**
 * 活动
 */
public class ActivitysActivity extends BaseActivity {
    /**
     * Given to the adapters and matched in updateData against the "type" value the detail screen
     * sends back. The values equal the request states 1 and 2 and the "type" extra put on the
     * detail intent.
     */
    private static final int DOINGSTATE = 0x01;
    private static final int GOINGSTATE = 0x02;
    private PagerTitleGroupView mTitleGroupView;
    private HorizontalScrollBar mScrollBar;
    private MyViewPager mScrollPager;
    private PullToRefreshListView mDoingListView;
    private PullToRefreshListView mGoingListView;
    private List<Activities> doingList;
    private List<Activities> goingList;
    /**
     * List-view position of the last tapped row, one ahead of its index in the backing list. -1
     * means no row waits for a count update. Set on item click and reset at the end of updateData.
     */
    private int activitiesPosition = -1;
    private ActivitiesAdapter doingAdapter;
    private ActivitiesAdapter goingAdapter;
    /**
     * Last loaded page of each list. Both start at 0, every successful refresh sets them to 1, and
     * each non-empty load-more moves them up by one.
     */
    private int doing_page;
    private int going_Page;
    /**
     * Holds the last "type" read in updateData; only that method reads it.
     */
    private int type = 0;
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitys);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr("活动");
        mTitleGroupView = (PagerTitleGroupView) findViewById(R.id.activity_activitys_title_groupView_id);
        mScrollBar = (HorizontalScrollBar) findViewById(R.id.activity_activitys_scrollbar_id);
        mScrollPager = (MyViewPager) findViewById(R.id.activity_activitys_viewPager_id);
        mDoingListView = (PullToRefreshListView) findViewById(R.id.activity_activitys_lv_doing);
        mGoingListView = (PullToRefreshListView) findViewById(R.id.activity_activitys_lv_going);
        doingList = new ArrayList<Activities>();
        goingList = new ArrayList<Activities>();
        // The third argument tells each adapter which of the two lists it serves.
        doingAdapter = new ActivitiesAdapter(this, doingList, DOINGSTATE);
        goingAdapter = new ActivitiesAdapter(this, goingList, GOINGSTATE);
        mDoingListView.setAdapter(doingAdapter);
        mGoingListView.setAdapter(goingAdapter);
        setDoingInfo();
        setGoingInfo();

        mScrollPager.setPagerTitleGroupView(mTitleGroupView);
        mScrollPager.setHorizontalScrollBar(mScrollBar);
        mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
            @Override
            public void onChangeFinished(int currentPage) {
                // Pager page 0 holds the state 1 list and page 1 the state 2 list. A load starts
                // only if the list is still empty, so switching back to a tab that already has
                // rows does not refetch it.
                switch (currentPage) {
                    case 0:
                        if (doingList.size() == 0) {
                            // isRefresh is true, so the page argument is not used for this request
                            // and page 1 is always asked for.
                            getActivityList(cityCode, doing_page, 1, true);
                        }
                        break;

                    case 1:
                        if (goingList.size() == 0) {
                            getActivityList(cityCode, going_Page, 2, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Read once and reused by every later request, including those from pulls and tab changes;
        // getActivityList checks it for emptiness before building any request.
        cityCode = AppContext.getLocationCity().getCode();
        getActivityList(cityCode, doing_page, 1, true);
    }

    @SuppressWarnings("deprecation")
    public void getActivityList(String cCode, int page, int state, final boolean isRefresh) {
        // With no city code no request is made; only the matching list's refresh indicator is
        // stopped, so a pull that started it does not keep spinning.
        if (isEmpty(cCode)) {
            toast("定位失败");
            switch (state) {
                case 1:
                    mDoingListView.onRefreshComplete();
                    break;
                case 2:
                    mGoingListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        } else {
            switch (state) {
                case 1:
                    // The loading status is set before the request goes out; onRefreshComplete in
                    // the success callback ends the refresh.
                    mDoingListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                    break;
                case 2:
                    mGoingListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                    break;
                default:
                    break;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            // A refresh always asks for page 1, whatever page was passed in. The stored counter
            // takes the requested page only once that page arrives.
            final int requestPage = isRefresh ? 1 : page;
            map.put("city_code", cCode);
            map.put("page", requestPage);
            map.put("state", state);
            // The request is registered with this screen through manageRequest, and the one built
            // request is handed to whichever of the two callbacks the state picks.
            CallProxy hp = OkHttpUtil.getInstance()
                    .post()
                    .host(Host.API)
                    .method("user.activity.list")
                    .manageRequest(this)
                    .params(map)
                    .build();
            switch (state) {
                case 1:
                    hp.enqueue(new HttpCallback<CallbackMsg, List<Activities>>(mDoingListView) {
                        @Override
                        public void onSuccess(List<Activities> activitiesDoing) {
                            // Records the requested page before the contents are checked; the step
                            // back below undoes this for an empty load-more page.
                            doing_page = requestPage;
                            try {
                                if (isRefresh) {
                                    // On refresh the old rows are dropped and the adapter told at
                                    // once, before the new rows are appended.
                                    doingList.clear();
                                    doingAdapter.notifyDataSetChanged();
                                }
                                if (!isRefresh) {
                                    if (activitiesDoing.isEmpty()) {
                                        // Undo the advance made above, so an empty page is not
                                        // counted as loaded.
                                        doing_page--;
                                    }
                                }
                                doingList.addAll(activitiesDoing);
                            } catch (Exception e) {

                            } finally {
                                // Runs even if adding rows throws into the empty catch, so the
                                // list is redrawn and its refresh indicator stopped after every
                                // successful response.
                                doingAdapter.notifyDataSetChanged();
                                mDoingListView.onRefreshComplete();
                            }
                        }
                    });
                    break;
                case 2:
                    hp.enqueue(new HttpCallback<CallbackMsg, List<Activities>>(mGoingListView) {
                        @Override
                        public void onSuccess(List<Activities> activitiesGoing) {
                            // Same page rules as the state 1 callback: the counter takes the
                            // requested page and steps back when a load-more page is empty, so
                            // after page 2 an empty page 3 leaves going_Page at 2.
                            going_Page = requestPage;
                            try {
                                if (isRefresh) {
                                    goingList.clear();
                                    goingAdapter.notifyDataSetChanged();
                                }
                                if (!isRefresh) {
                                    if (activitiesGoing.isEmpty()) {
                                        going_Page--;
                                    }
                                }
                                // On load-more the new rows go after the existing ones; on refresh
                                // they fill the just-cleared list.
                                goingList.addAll(activitiesGoing);
                            } catch (Exception e) {

                            } finally {
                                goingAdapter.notifyDataSetChanged();
                                mGoingListView.onRefreshComplete();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void setDoingInfo() {
        mDoingListView.setMode(PullToRefreshBase.Mode.BOTH);
        /*进行中的活动 item 点击事件*/
        mDoingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activitiesPosition = position;
                // Positions are one ahead of doingList indexes, so position 1 maps to index 0.
                // activitiesPosition keeps the raw position because updateData compares it with
                // the list view's own visible positions.
                Activities activities = doingList.get(position - 1);
                if (activities != null) {
                    Intent intent = new Intent(ActivitysActivity.this, ActivitysDetailActivity.class)
                            .putExtra("id", activities.getId())
                            .putExtra("type", 1);
                    startActivity(intent);
                    // The tapped row is redrawn at once with true and 1; updateData later calls
                    // partRefresh on the same row with false and the reply count from the detail
                    // screen.
                    doingAdapter.partRefresh(view, true, 1);
                }
            }
        });
        /*进行中的活动刷新和加载更多*/
        mDoingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads page 1; doing_page is passed but not used because
                // isRefresh is true.
                getActivityList(cityCode, doing_page, 1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter moves ahead only when the next page arrives. If that page comes
                // back empty, onSuccess steps it back. For example, after page 3 a pull-up asks for
                // 4; if 4 is empty the counter returns to 3, so the next pull-up asks for 4 again.
                getActivityList(cityCode, doing_page + 1, 1, false);
            }
        });
    }

    private void setGoingInfo() {
        mGoingListView.setMode(PullToRefreshBase.Mode.BOTH);
        /*即将推出ItemOnclick事件*/
        mGoingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activitiesPosition = position;
                // Same offset as in the state 1 list: position n + 1 is index n of goingList.
                Activities activities = goingList.get(position - 1);
                if (activities != null) {
                    Intent intent = new Intent(ActivitysActivity.this, ActivitysDetailActivity.class)
                            .putExtra("id", activities.getId())
                            .putExtra("type", 2);
                    startActivity(intent);
                    goingAdapter.partRefresh(view, true, 1);
                }
            }
        });
        /*即将推出刷新和加载更多*/
        mGoingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Like the state 1 list, pull-down ignores the page argument and asks for page 1.
                getActivityList(cityCode, going_Page, 2, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more for state 2 asks for going_Page + 1 and follows the same step-back
                // rule on an empty page as the state 1 list.
                getActivityList(cityCode, going_Page + 1, 2, false);
            }
        });
    }

    @Override
    protected void updateData(Object obj) {
        Map<String, Integer> map = (Map<String, Integer>) obj;
        type = map.get("type");
        int num = map.get("num");
        // A negative position means no row was tapped since the last update, so nothing is
        // redrawn.
        if (activitiesPosition >= 0) {
            switch (type) {
                case DOINGSTATE:
                    int firstVisiblePosition = mDoingListView.getRefreshableView()
                            .getFirstVisiblePosition();
                    int lastVisiblePosition = mDoingListView.getRefreshableView()
                            .getLastVisiblePosition();

                    // getChildAt indexes only the rows on screen, so the offset from the first
                    // visible position is needed. For example, with positions 4 to 10 visible and
                    // row 6 tapped, child 2 is that row's view.
                    if (activitiesPosition >= firstVisiblePosition && activitiesPosition <= lastVisiblePosition) {
                        View views = mDoingListView.getRefreshableView()
                                .getChildAt(activitiesPosition - firstVisiblePosition);
                        doingAdapter.partRefresh(views, false, num);
                    }
                    break;
                case GOINGSTATE:
                    int firstVisiblePositions = mGoingListView.getRefreshableView()
                            .getFirstVisiblePosition();
                    int lastVisiblePositions = mGoingListView.getRefreshableView()
                            .getLastVisiblePosition();

                    if (activitiesPosition >= firstVisiblePositions && activitiesPosition <= lastVisiblePositions) {
                        View views = mGoingListView.getRefreshableView()
                                .getChildAt(activitiesPosition - firstVisiblePositions);
                        goingAdapter.partRefresh(views, false, num);
                    }
                    break;
            }
            // Reset after every update, so a later update with no new tap does nothing.
            activitiesPosition = -1;
        }
    }
}
