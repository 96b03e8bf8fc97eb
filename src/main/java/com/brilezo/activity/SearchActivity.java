/*
 * Runs a three-page search screen for questions, shops and services. One keyword, typed in the
 * search box or taken from a tapped hot word, drives a paged request for whichever page is
 * showing. Each page keeps its own list, adapter, pull-to-refresh view and page counter. A
 * pull-down, a keyword change or a page change reloads from page 1, a pull-up asks for the next
 * page, and a reply is dropped when the keyword has changed since it was sent. A one-shot AMap
 * location fix, started in onCreate and restarted on resume until it succeeds, supplies the city
 * and coordinates sent with shop and service searches.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.QuestionAdapter;
import com.brilezo.adapter.ServingAdapter;
import com.brilezo.adapter.VicinityFragmentAdapter;
import com.brilezo.model.City;
import com.brilezo.model.HotWords;
import com.brilezo.model.Parlors;
import com.brilezo.model.QuestionDetail;
import com.brilezo.model.QuestionIntro;
import com.brilezo.model.ServiceDetails;
import com.brilezo.model.VicinityLbs;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.ChooseTypesPopupWindow;
import com.brilezo.view.ClearEditText;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索（问答、店铺、服务）
 */
public class SearchActivity extends BaseActivity implements AMapLocationListener, OnClickListener {
    /**
     * Used by the shared list touch listener to close the keyboard; it is fetched from the system
     * in initView.
     */
    private InputMethodManager manager;

    private PagerTitleGroupView mTitleGroupView;// 标题栏
    private HorizontalScrollBar mScrollPager;// 标题下面的滚动条
    private MyViewPager mViewPager;// 整个"滑动的页面"
    private LinearLayout layoutWords;// 热门搜索关键字父类
    /**
     * Shown until the first edit, a hot-word tap or a tap on the overlay itself, and hidden at
     * once when the hot-word reply is empty.
     */
    private LinearLayout windowLayout;// 热门搜索浮层
    /**
     * Every change to its text becomes the keyword for the current page through the watcher.
     */
    private ClearEditText SearchEditText;

    // 高德地图用到的对象
    private AMapLocationClient locationClient = null;
    /**
     * Lives exactly as long as locationClient: both are created in initLocationChanged and both
     * are nulled in removeLocationChanged.
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * Null until a successful fix. While it is null, shop and service searches go out without
     * location fields, and setInitData skips the shop page.
     */
    private City locationCity = null;
    /**
     * Index of the page in view: 0 questions, 1 shops, 2 services. It starts from the "viewPager"
     * intent extra (default 0) and then follows onChangeFinished. The watcher and setInitData use
     * it to pick which search to run.
     */
    private int viewPager = 0;
    // 顶部条件选择View
    private LinearLayout chooseTypesButton = null;
    private LinearLayout chooseSortingButton = null;
    private View view_id = null;
    private TextView t_Sorting, t_Classification;
    /**
     * Only the most recently opened popup is held, so the item listeners dismiss whichever one was
     * shown last.
     */
    private ChooseTypesPopupWindow popupWindow;
    /**
     * Options behind the types button; each map holds an int "type" and an "itemText" label.
     */
    private List<Map<String, Object>> listSorting = null;
    /**
     * Options behind the sorting button; each map holds a string "order" and an "itemText" label.
     */
    private List<Map<String, Object>> listClassification = null;
    /**
     * Both this value and type are sent only with the question search.
     */
    private String order = "new";// new:最新, hot:最热
    private int type = 0;// 0:全部,1:专家已回

    // 问答模块用到的对象
    private PullToRefreshListView questionsListView = null;
    /**
     * Handed to QuestionAdapter at construction, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<QuestionIntro> questionIntroList = null;
    private QuestionAdapter questionAdapter = null;
    /**
     * Page counters start at 1 and go back to 1 when a refresh reply arrives.
     */
    private int q_Page = 1;
    /**
     * List view position of the last tapped question, header views included; -1 until the first
     * tap. updateData uses it to find the row to patch.
     */
    private int questionPosition = -1;

    // 全部店铺用到的对象
    private PullToRefreshListView VerifiedListView = null;
    /**
     * Shared with VicinityFragmentAdapter, so it is changed in place like the question list.
     */
    private List<Parlors> verifiedList = null;
    private VicinityFragmentAdapter verifiedAdapter = null;
    /**
     * Last shop page kept; a pull-up requests v_Page + 1, and the reply stores that number.
     */
    private int v_Page = 1;

    // 服务用到的对象
    private PullToRefreshListView ServingListView = null;
    private ServingAdapter ServingAdapter = null;
    /**
     * Shared with ServingAdapter and changed in place.
     */
    private List<ServiceDetails> servicesList = null;
    /**
     * Last service page kept; it moves forward only when a matching reply arrives.
     */
    private int s_Page = 1;

    /**
     * Shared by all three searches and captured with each request; each reply compares the
     * captured value with the current one.
     */
    private String keyword = "";

    /**
     * Made visible when a question search returns rows, and hidden when a question refresh returns
     * none.
     */
    private LinearLayout layoutType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initLocationChanged();
        // initData must run before initView, because the adapters built in initView take the lists
        // that initData creates.
        initData();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Builds the three pull-to-refresh lists, the filter buttons, the overlay and their
        // listeners.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This mode is replaced by the one set at the end of this method.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        layoutWords = (LinearLayout) findViewById(R.id.search_words_id);
        layoutType = (LinearLayout) findViewById(R.id.layout_vicinity_detail_bottom_id);

        SearchEditText = (ClearEditText) findViewById(R.id.search_clearEditText_id);
        SearchEditText.setHint(getStr(R.string.search_hint));
        mTitleGroupView = (PagerTitleGroupView) findViewById(R.id.search_mTitleGroupView_id);
        mScrollPager = (HorizontalScrollBar) findViewById(R.id.search_mScrollPager_id);
        mViewPager = (MyViewPager) findViewById(R.id.search_mScrollBar_id);
        mViewPager.setHorizontalScrollBar(mScrollPager);
        mViewPager.setPagerTitleGroupView(mTitleGroupView);
        mViewPager.addOnChangeItemListener(myOnChangeItemListener);
        // Opens on the page named by the intent extra that initData read.
        mViewPager.setCurrentPage(viewPager);// -- 当前页

        // 顶部条件选择view初始化
        // 分类
        chooseTypesButton = (LinearLayout) findViewById(R.id.search_types_layout_id);
        chooseTypesButton.setOnClickListener(this);
        // 排序
        chooseSortingButton = (LinearLayout) findViewById(R.id.search_sorting_layout_id);
        chooseSortingButton.setOnClickListener(this);
        // 显示弹窗的view_id
        view_id = findViewById(R.id.v_id);
        t_Sorting = (TextView) findViewById(R.id.search_sorting);
        t_Classification = (TextView) findViewById(R.id.search_classification);

        // 问答模块
        questionAdapter = new QuestionAdapter(SearchActivity.this, questionIntroList, 2);
        questionsListView = (PullToRefreshListView) findViewById(R.id.search_questionList_id);
        // BOTH enables a pull-down (reload from page 1) and a pull-up (next page); the shop and
        // service lists are set up the same way.
        questionsListView.setMode(PullToRefreshBase.Mode.BOTH);
        questionsListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        // The shared touch listener only closes the keyboard and returns false, so scrolling and
        // clicks still reach the list.
        questionsListView.getRefreshableView().setOnTouchListener(OnTouchListener);
        questionsListView.setAdapter(questionAdapter);
        questionsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestionData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestionData(false);
            }
        });

        // 全部店铺模块
        verifiedAdapter = new VicinityFragmentAdapter(SearchActivity.this, verifiedList, 2);
        VerifiedListView = (PullToRefreshListView) findViewById(R.id.search_verifiedList_id);
        VerifiedListView.setMode(PullToRefreshBase.Mode.BOTH);
        VerifiedListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        VerifiedListView.getRefreshableView().setOnTouchListener(OnTouchListener);
        VerifiedListView.setAdapter(verifiedAdapter);
        VerifiedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWholedData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWholedData(false);
            }
        });

        // 服务模块
        ServingAdapter = new ServingAdapter(SearchActivity.this, servicesList);
        ServingListView = (PullToRefreshListView) findViewById(R.id.search_servingList_id);
        ServingListView.setMode(PullToRefreshBase.Mode.BOTH);
        ServingListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        ServingListView.getRefreshableView().setOnTouchListener(OnTouchListener);
        ServingListView.setAdapter(ServingAdapter);
        ServingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDtaServicesList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDtaServicesList(false);
            }
        });

        // 热门搜索浮层
        windowLayout = (LinearLayout) findViewById(R.id.LinearLayout_window_id);
        // Tapping the overlay dismisses it and loads the current page with whatever keyword is
        // set, which is the empty string before any typing.
        windowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                windowLayout.setVisibility(View.GONE);
                CommonUtils.hideSoftInput(SearchActivity.this);
                setInitData();
            }
        });
        // 设置item点击事件
        setMyOnChangeItemListener();
        // 监听中间"你想要搜索"输入框
        SearchEditText.addTextChangedListener(watcher);
        // Replaces the pan mode set above: the keyboard is requested visible on entry, and the
        // window resizes around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //设置初始化数据
    private void setInitData() {
        // Called when the overlay closes. The shop page loads only once locationCity is known, and
        // the service page is not loaded here.
        if (viewPager == 0) {// -- 问答模块 数据初始化
            getQuestionData(true);
        } else if (viewPager == 1) {// -- 全部店铺 数据初始化
            if (locationCity != null) {
                getWholedData(true);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setRightBtnClick(true);
        // Read before initView so that setCurrentPage can use it.
        viewPager = getIntent().getIntExtra("viewPager", 0);
        questionIntroList = new ArrayList<QuestionIntro>();
        verifiedList = new ArrayList<Parlors>();
        servicesList = new ArrayList<ServiceDetails>();
        listSorting = new ArrayList<Map<String, Object>>();
        listClassification = new ArrayList<Map<String, Object>>();
        // 获取热门搜索关键词
        getHotWords();
        getSortingData();// type 0 :全部,1: 专家已回
        getClassificationData();// order new:最新, hot:最热
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client unless a pause has already done so.
        removeLocationChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is destroyed on every pause and made again on resume until the single fix
        // has set locationCity.
        removeLocationChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onCreate the client already exists, so nothing is started here. After a pause
        // destroyed the client, a new one-shot fix starts only while no city has been found; once
        // a fix succeeds, the client is not recreated.
        if (locationClient == null && locationCity == null) {
            initLocationChanged();
        }
    }

    /**
     * 详情页返回后更新对应问题的收藏、回答数和浏览数
     */
    @Override
    protected void updateData(Object obj) {
        // Patches the question row tapped earlier with the collection flag, answer count and
        // browse count from the returned detail, both in the data list and on screen if the row is
        // visible.
        QuestionDetail qd = (QuestionDetail) obj;
        // 为空则不处理
        if (qd == null)
            return;
        // 没有点击过的item，则不刷新
        if (questionPosition < 0)
            return;
        // 按问题Id确认是同一条问题
        int headersSize = questionsListView.getRefreshableView().getHeaderViewsCount();
        // The list may have been refreshed while the detail was open, so the index is checked
        // against the current size and the ids are compared before anything is copied.
        if (questionPosition - headersSize >= questionIntroList.size()) {
            return;
        }
        QuestionIntro qi = questionIntroList.get(questionPosition - headersSize);
        if (qi.getQuestion_id() != qd.getQuestion_id()) {
            return;
        }
        qi.setIs_collection(qd.getIs_collection());
        qi.setAnswer_num(qd.getAnswer_num());
        qi.setQuestion_browsers(qd.getQuestion_browsers());
        // ----update
        int fp = questionsListView.getRefreshableView().getFirstVisiblePosition();
        int lp = questionsListView.getRefreshableView().getLastVisiblePosition();
        if (questionPosition < fp || questionPosition > lp) {
            return;
        }
        View view = questionsListView.getRefreshableView().getChildAt(questionPosition - fp);
        questionAdapter.updateView(view, qi);
    }

    private void removeLocationChanged() {
        // 销毁定位
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 初始化定位数据
     */
    private void initLocationChanged() {
        // 初始化定位
        locationClient = new AMapLocationClient(SearchActivity.this);
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        locationOption.setNeedAddress(true);
        // 设置只定位一次
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * item点击监听
     */
    private void setMyOnChangeItemListener() {
        // Positions given to these listeners include header views, so each listener subtracts
        // getHeaderViewsCount before indexing its data list.
        questionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the empty check so that updateData can find this row later.
                questionPosition = position;
                int pos = questionPosition - questionsListView.getRefreshableView().getHeaderViewsCount();
                if (questionIntroList == null || questionIntroList.isEmpty())
                    return;
                int q_Id = questionIntroList.get(pos).getQuestion_id();
                int headersSize = questionsListView.getRefreshableView().getHeaderViewsCount();
                QuestionIntro qi = questionIntroList.get(questionPosition - headersSize);
                // The browse count is raised locally at once, so the row shows the visit before
                // the detail screen opens.
                qi.setQuestion_browsers(qi.getQuestion_browsers() + 1);
                // update
                int fp = questionsListView.getRefreshableView().getFirstVisiblePosition();
                int lp = questionsListView.getRefreshableView().getLastVisiblePosition();
                // Only a row currently on screen has a child view; its index is the position minus
                // the first visible position.
                if (questionPosition >= fp && questionPosition <= lp) {
                    view = questionsListView.getRefreshableView().getChildAt(questionPosition - fp);
                    questionAdapter.updateView(view, qi);
                }
                // The question id goes to the detail screen as the int extra "id".
                startActivity(new Intent(getApplicationContext(), QuestionDetailActivity.class).putExtra("id", q_Id));
            }
        });
        VerifiedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shop ids and names are strings, and they travel as the "id" and "parlorName"
                // extras.
                int pos = position
                        - VerifiedListView.getRefreshableView().getHeaderViewsCount();
                if (verifiedList == null || verifiedList.isEmpty())
                    return;
                String parlorId = verifiedList.get(pos).getId();
                String parlorName = verifiedList.get(pos).getName();
                // 点击跳转商铺详情页
                Intent intent = new Intent(getApplicationContext(), VicinityDetailActivity.class).putExtra("id", parlorId)
                        .putExtra("parlorName", parlorName);
                startActivity(intent);
            }
        });
        ServingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerSize = ServingListView.getRefreshableView().getHeaderViewsCount();
                if (servicesList == null || servicesList.isEmpty())
                    return;

                // A null item, or an item with an empty id, ends the click without opening the
                // detail screen.
                ServiceDetails sd = servicesList.get(position - headerSize);
                if (sd == null) {
                    return;
                }

                if (StringUtils.isEmpty(sd.getId())) {
                    return;
                }
                startActivity(new Intent(getApplicationContext(), ServingDetailActivity.class).putExtra("id", sd.getId()));
            }
        });
    }

    /**
     * 获取问答模块数据
     *
     * @param isRefresh 是否是刷新
     */
    private void getQuestionData(final boolean isRefresh) {
        questionsListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
        // Sends type and order from the filter popups, the user id, the keyword and the page. The
        // reply either replaces the list (refresh) or appends to it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("order", order);
        // 用户Id
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        params.put("keyword", keyword);
        // Captured so the reply can be compared with the keyword when it arrives. Typing "ab"
        // sends "a" and then "ab"; if the "a" reply comes back last, it is dropped.
        final String requestKeyword = keyword;
        // Any refresh, including each edit in the search box, starts over at page 1. The page
        // counter only moves once the reply arrives, so a failed pull-up asks for the same page
        // again.
        final int requestPage = isRefresh ? 1 : q_Page + 1;
        params.put("page", requestPage);
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("search.question").params(params).build().enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(questionsListView) {
            @Override
            public void onSuccess(List<QuestionIntro> response) {
                try {
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    // Recorded only for a reply that is kept, so q_Page tracks the last page
                    // actually shown.
                    q_Page = requestPage;
                    if (isRefresh) {
                        questionIntroList.clear();
                        questionAdapter.notifyDataSetInvalidated();
                    }
                    if (response != null && !response.isEmpty()) {
                        questionIntroList.addAll(response);
                        // This bar's visibility follows the latest refresh; a load-more page with
                        // no results leaves it as it is.
                        layoutType.setVisibility(View.VISIBLE);
                    }else if (isRefresh) {
                        layoutType.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.e("获取搜索问答异常" + e);
                } finally {
                    // Runs even when the reply is dropped or parsing throws, so the adapter is
                    // notified in every case.
                    questionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取全部店铺(LBS)
     *
     * @param isRefresh 是否是刷新
     */
    private void getWholedData(final boolean isRefresh) {
        VerifiedListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
        Map<String, Object> params = new HashMap<String, Object>();
        // Coordinates and city code are added only after a fix; without them the request carries
        // just medal, keyword and page.
        if (locationCity != null) {
            params.put("longitude", locationCity.getLongitude());
            params.put("latitude", locationCity.getLatitude());
            params.put("city_code", locationCity.getCode());
        }
        params.put("medal", 0);
        // 搜索关键词
        params.put("keyword", keyword);
        final String requestKeyword = keyword;
        // 刷新时从第一页开始
        final int requestPage = isRefresh ? 1 : v_Page + 1;
        params.put("page", requestPage);
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("beauty_parlor.lbs.list").params(params).build().enqueue(new HttpCallback<CallbackMsg, VicinityLbs>(VerifiedListView) {
            @Override
            public void onSuccess(VicinityLbs resId) {
                try {
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    // As with questions, the page advances only when a matching reply is kept, so
                    // a pull-up after page 2 asks for page 3.
                    v_Page = requestPage;
                    if (isRefresh) {
                        verifiedList.clear();
                        verifiedAdapter.notifyDataSetInvalidated();
                    }
                    // Shops arrive wrapped in VicinityLbs. A null or empty parlors list adds
                    // nothing, so a refresh with no results leaves the list empty.
                    List<Parlors> result = resId.getParlors();
                    if (result != null && !result.isEmpty()) {
                        verifiedList.addAll(result);
                    }
                } catch (Exception e) {
                    LogUtil.e("获取美容院全部店铺异常" + e);
                } finally {
                    verifiedAdapter.notifyDataSetChanged();
                    // Ends the pull animation even when the reply is dropped or fails to parse.
                    VerifiedListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 搜索服务
     */
    private void getDtaServicesList(final boolean isRefresh) {
        ServingListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
        // Only the keyword, the page and, after a fix, the city code are sent; the filter popups
        // do not affect services.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        final String requestKeyword = keyword;
        // A refresh starts at page 1; otherwise the request asks for s_Page + 1, which is
        // committed only in the reply.
        final int requestPage = isRefresh ? 1 : s_Page + 1;
        params.put("page", requestPage);
        if (locationCity != null) {
            params.put("city_code", locationCity.getCode());
        }
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("search.beauty_parlor_service").params(params).build().enqueue(new HttpCallback<CallbackMsg, List<ServiceDetails>>(ServingListView) {
            @Override
            public void onSuccess(List<ServiceDetails> result) {
                try {
                    // A reply for an older keyword leaves both the list and s_Page untouched.
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    s_Page = requestPage;
                    if (isRefresh) {
                        servicesList.clear();
                        ServingAdapter.notifyDataSetInvalidated();
                    }
                    if (result != null && !result.isEmpty()) {
                        servicesList.addAll(result);
                    }
                } catch (Exception e) {
                } finally {
                    ServingAdapter.notifyDataSetChanged();
                    ServingListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 获取热门搜索关键词
     */
    private void getHotWords() {
        // Sends no parameters; the reply's titles are laid out two per row in layoutWords.
        Map<String, Object> params = new HashMap<String, Object>();
        OkHttpUtil.getInstance().post().manageRequest(this).host(Host.API).method("question.hotwords").syncUI("加载中...").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, List<HotWords>>() {

                    @Override
                    public void onSuccess(List<HotWords> response) {
                        try {
                            if (response != null && !response.isEmpty()) {
                                // rows is the word count rounded up to whole pairs: 4 words give 0
                                // + 2 = 2 rows, and 5 give 1 + 2 = 3.
                                int rows = response.size() % 2 + response.size() / 2;
                                for (int i = 0; i < rows; i++) {
                                    // 实例化一个子布局
                                    View view = getLayoutInflater().inflate(R.layout.activity_search_words_item, null);
                                    final TextView wordsLeft = (TextView) view.findViewById(R.id.words_left_id);
                                    final TextView wordsRight = (TextView) view.findViewById(R.id.words_right_id);
                                    // Each word click sets the tapped word as the search text,
                                    // which hides the overlay and reloads the current page.
                                    wordsRight.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtils.hideSoftInput(SearchActivity.this);
                                            // ---设置到搜索栏
                                            setSearchEditText(getText(wordsRight));
                                        }
                                    });
                                    wordsLeft.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtils.hideSoftInput(SearchActivity.this);
                                            // ---设置到搜索栏
                                            setSearchEditText(getText(wordsLeft));
                                        }
                                    });
                                    // 为输出的值单数且为最后一項item时判定为单排数据，不再显示右侧空item
                                    if (i == rows - 1 && response.size() % 2 == 1) {
                                        // With an odd count the last row holds only index i * 2,
                                        // so 5 words end with word 4 on the left and the right
                                        // view hidden.
                                        wordsLeft.setText(response.get(i * 2).getTitle());
                                        wordsRight.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Full rows take words i*2 and i*2+1, so row 1 shows words
                                        // 2 and 3.
                                        wordsLeft.setText(response.get(i * 2).getTitle());
                                        wordsRight.setText(response.get(i * 2 + 1).getTitle());
                                    }
                                    layoutWords.addView(view);
                                }
                            } else {
                                // With no hot words, the overlay is hidden at once.
                                windowLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位成功
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            locationCity = new City(aMapLocation.getCityCode(), aMapLocation.getCity(),
                    aMapLocation.getLongitude(), aMapLocation.getLatitude());
            LogUtil.i("定位成功\n" + locationCity.toString());
        } else {
            // 显示错误码、错误信息和错误描述
            toast("定位失败");
            LogUtil.e("定位失败\n" + "错误码:" + aMapLocation.getErrorCode() + "\n" + "错误信息:"
                    + aMapLocation.getErrorInfo() + "\n" + "错误描述:" + aMapLocation.getLocationDetail() + "\n");
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The types button opens listSorting (type options) and the sorting button opens
            // listClassification (order options). Both drop down under view_id, and a new popup is
            // built on each tap.
            case R.id.search_types_layout_id://顶部左侧选择框（全部，专家已回）
                popupWindow = new ChooseTypesPopupWindow(this, listSorting, sortingItemsOnClick);
                popupWindow.showAsDropDown(view_id);
                break;
            case R.id.search_sorting_layout_id:// 选择排序（最新，最热）
                popupWindow = new ChooseTypesPopupWindow(this, listClassification, classificationItemsOnClick);
                popupWindow.showAsDropDown(view_id);
                break;
            default:
                break;
        }
    }

    /**
     * 将点击的关键字设置到搜索框中，并把热门搜索浮层去掉
     *
     * @param text 关键字
     */
    private void setSearchEditText(String text) {
        keyword = text;
        // setText also runs the watcher, which reads the text back into keyword and reloads the
        // current page.
        SearchEditText.setText(text);
        SearchEditText.setSelection(text.length()); // 将光标移至文字末尾
        windowLayout.setVisibility(View.GONE);// 将热门搜索浮层去掉
        // setInitData then loads the questions, or the shops once a location is known.
        setInitData();// "设置初始化数据"
    }

    /**
     * 中间搜索框监听事件
     */
    private TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each edit, including clearing the box, reloads the current page from page 1 with the new
        // keyword. Replies for older keywords are discarded in the callbacks.
        public void afterTextChanged(Editable s) {
            keyword = SearchEditText.getText().toString();
            windowLayout.setVisibility(View.GONE);
            // A page index outside 0 to 2 runs no search.
            if (viewPager >= 0) {
                switch (viewPager) {
                    case 0:// -- 问答设置数据
                        getQuestionData(true);
                        break;
                    case 1:// -- 设置全部店铺数据
                        getWholedData(true);
                        break;
                    case 2:// -- 设置服务数据
                        getDtaServicesList(true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 在滚动的时候隐藏输入法键盘
     */
    private OnTouchListener OnTouchListener = new OnTouchListener() {
        // Shared by all three lists; returning false leaves the event unconsumed, so the list
        // still scrolls and takes clicks.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 隐藏软键盘
            View focus = getCurrentFocus();
            if (focus != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            return false;
        }
    };

    /**
     * 监听item切换事件
     */
    private MyViewPager.OnChangeItemListener myOnChangeItemListener = new MyViewPager.OnChangeItemListener() {
        /**
         * 滑动停止后的监听事件
         */
        @Override
        public void onChangeFinished(int currentPage) {
            // The page is recorded first so the watcher and setInitData target the page now shown;
            // each settled swipe reloads that page from page 1.
            viewPager = currentPage;
            switch (currentPage) {
                case 0:// 问答
                    getQuestionData(true);
                    break;
                case 1:// 全部店铺
                    getWholedData(true);
                    break;
                case 2:// 服务
                    getDtaServicesList(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * "分类"弹窗监听
     */
    AdapterView.OnItemClickListener sortingItemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes listSorting directly, so the item order matches getSortingData:
            // position 0 is type 0 and position 1 is type 1.
            Map<String, Object> map = listSorting.get(position);
            // The Object is cast to int by unboxing the Integer stored in getSortingData.
            type = (int) map.get("type");
            t_Sorting.setText(map.get("itemText").toString());
            popupWindow.dismiss();
            // Only the question search sends type, so only the question list is reloaded.
            getQuestionData(true);
        }
    };

    /**
     * "排序"弹窗监听
     */
    AdapterView.OnItemClickListener classificationItemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, Object> map = listClassification.get(position);
            // The trimmed "new" or "hot" goes into the next question request.
            order = map.get("order").toString().trim();
            t_Classification.setText(map.get("itemText").toString());
            popupWindow.dismiss();
            // Only the question search sends order, so only the question list is reloaded.
            getQuestionData(true);
        }
    };

    /**
     * 获取筛选条件（分类）
     */
    private void getSortingData() {
        // Fills the types-button options in display order: type 0 first, then type 1.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("type", 0);
        map1.put("itemText", "全部");
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("type", 1);
        map2.put("itemText", "专家已回");
        listSorting.add(map1);
        listSorting.add(map2);
    }

    /**
     * 获取筛选条件（排序）
     */
    private void getClassificationData() {
        // Fills the sorting-button options in display order: "new" first, then "hot".
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("order", "new");
        map1.put("itemText", "最新");
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("order", "hot");
        map2.put("itemText", "最热");
        listClassification.add(map1);
        listClassification.add(map2);
    }

}
