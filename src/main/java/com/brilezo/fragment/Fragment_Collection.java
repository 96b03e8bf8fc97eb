/*
 * Shows a pull-to-refresh list of SpecialTopic items loaded page by page from the
 * "beautycanon.bclist" call, with a like request per item and click-through to a detail screen.
 * initViews wires the adapter, the refresh listener and the adapter's like listener, then loads
 * page 1. getbeautycanonData's callback either replaces or appends to SpecialTopicData, the list
 * handed to the adapter, and then notifies it. The page counter is advanced before a load-more
 * request and moved back on error or no connection. When the public static isRefresh flag is set,
 * onResume reloads page 1 once and clears the flag.
 */
package com.brilezo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.KnowledgeDetailActivity;
import com.brilezo.adapter.Home_SpecialTopic_Adapter;
import com.brilezo.business.SpecialTopic;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_Collection extends BaseFragment {
    /**
     * Returned by getFragmentName, so it is also the header title set in initViews.
     */
    public static final String TAG = "美粒宝典";

    @ViewInject(R.id.close_list_id)
    private PullToRefreshListView pullToListView;
    @ViewInject(R.id.head_title)
    private TextView titleTextView;
    private WindowManager windowManager = null;
    /**
     * Last page requested by a load-more; starts at 1 and is set back to 1 by a successful
     * refresh.
     */
    private int page = 1;
    private xUtilsImageLoader utilsImageLoader = null;
    private Activity mActivity = null;
    /**
     * Passed to the adapter in initViews; afterwards it is only cleared or appended to, each time
     * followed by notifyDataSetChanged.
     */
    private List<SpecialTopic> SpecialTopicData = null;
    private Home_SpecialTopic_Adapter adapter = null;
    //为true时在onResume中刷新列表
    public static boolean isRefresh = false;

    public static Fragment_Collection getInstance() {
        Fragment_Collection fragment = new Fragment_Collection();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView and initViews, which both need this activity.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_close, container, false);

        // Obtained before onViewCreated runs initViews, because the adapter constructor takes it.
        windowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        // Binds the @ViewInject fields and the @OnItemClick handler; initViews relies on
        // pullToListView being set here.
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isRefresh){
            getbeautycanonData(isRefresh);//刷新
        }
        isRefresh=false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(); // 初始化UI控件
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void initViews() {

        // The loader is created only once and kept if the view is built again.
        if (utilsImageLoader == null) {
            utilsImageLoader = new xUtilsImageLoader(mActivity);
        }
        // A fresh list is made each time the views are built, so the new adapter starts empty.
        SpecialTopicData = new ArrayList<>();
        adapter = new Home_SpecialTopic_Adapter(mActivity, SpecialTopicData, windowManager, utilsImageLoader);
        pullToListView.setAdapter(adapter);//设置adapter

        titleTextView.setText(getFragmentName());

        // 设置下拉刷新/上拉加载模式
        pullToListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置item里有滑动处理
        pullToListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);

        // A visible header means a pull-down, which reloads page 1; otherwise the footer was
        // pulled and the next page is appended.
        pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    getbeautycanonData(true);//下拉刷新
                } else {
                    getbeautycanonData(false);//上拉加载更多
                }
            }
        });
        //item点赞的监听
        adapter.setMyAdapterListener(new Home_SpecialTopic_Adapter.AdapterListener() {
            @Override
            public void onItemClick(int position, SpecialTopic parlor) {
                // The adapter position is shifted by one before getLeaderboardData compares it
                // with ListView positions; for example, item 0 is looked up as list position 1.
                getLeaderboardData(position + 1, parlor);
            }
        });
        getbeautycanonData(true);//下拉刷新
    }

    /***
     * 获取宝典的数据,刷新，上拉加载更多
     *
     * @param isrefush true 刷新，false 上拉加载更多
     */
    private void getbeautycanonData(final boolean isrefush) {
        Map<String, Object> mMap = new HashMap<>();
        // Refresh asks for page 1 and load-more advances first, e.g. refresh then two pull-ups
        // request pages 1, 2 and 3.
        if (!isrefush) {
            page++;
        }

        // A refresh always sends 1 without changing page; page is only reset once the response
        // arrives.
        mMap.put("page", isrefush ? 1 : page);


        // The host activity must be a BaseActivity, or this cast throws.
        AppContext.getHtmlUitls().xUtils((BaseActivity) getActivity(),
                HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("beautycanon.bclist",
                        JsonUtil.toJson(mMap), ""), null, new AndroidCallBack.HttpCallback() {

                    @Override
                    public void onError(String strMsg) {
                        if (!isrefush) {
                            // Moving back lets the next pull-up ask for the same page again; for
                            // example, if page 3 fails, page returns to 2 and the retry requests
                            // 3.
                            page--;
                        }
                        pullToListView.onRefreshComplete();
                        pullToListView.showLoadFailView(strMsg);
                    }

                    @Override
                    public void onBack(JSONObject js) {

                        try {


                            // A missing or malformed "result" throws here, before the clear below,
                            // so a bad response leaves the current items in place.
                            ArrayList<SpecialTopic> list = (ArrayList<SpecialTopic>) JsonUtil.fromJson(
                                    js.getString("result"),
                                    new TypeToken<List<SpecialTopic>>() {
                                    }.getType());
                            if (isrefush) {
                                SpecialTopicData.clear();
                                page = 1;
                            }
                            // A null or empty page adds nothing; after a refresh this leaves the
                            // list empty.
                            if (list != null && !list.isEmpty()) {

                                SpecialTopicData.addAll(list);
                            }

                            pullToListView.showListView();//显示列表

                        } catch (Exception e) {
                            LogUtils.e("获取服务器jOSN异常", e);
                        } finally {
                            // Runs after a parse error too, so the spinner always stops.
                            pullToListView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        }

                    }

                    // Handled like onError: the page step is undone and the refresh indicator is
                    // stopped.
                    public void onNoConn() {
                        if (!isrefush) {
                            page--;
                        }
                        pullToListView.onRefreshComplete();
                        pullToListView.showNoConnView();//显示无网络连接
                    }
                });

    }


    /***
     * 点赞
     */
    private void getLeaderboardData(final int position, final SpecialTopic parlor) {

        Map<String, Object> map = new HashMap<>();

        // The device's Android ID is sent together with the topic id; success code 2 in the reply
        // means this like was already given.
        map.put("phone_id", StringUtils.getAndroidID(mActivity));
        map.put("bc_id", parlor.getId());

        AppContext.getHtmlUitls().xUtils((BaseActivity) getActivity(),
                HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("beautycanon.assist",
                        JsonUtil.toJson(map), ""), null, new AndroidCallBack.HttpCallback() {

                    @Override
                    public void onError(String strMsg) {
                        pullToListView.showLoadFailView(strMsg);
                    }

                    @Override
                    public void onBack(JSONObject js) {

                        try {

                            // The "result" string must hold an object with integer "success" and
                            // "assist"; if either is missing, the exception is only logged.
                            JSONObject jsonObject = new JSONObject(js.getString("result"));
                            int success = jsonObject.getInt("success");
                            int assist = jsonObject.getInt("assist");


                            switch (success) {
                                case 0:

                                    toast("失败");

                                    break;
                                case 1:

                                    toast("成功");

                                    // The server's count replaces the local value before the
                                    // visible row is redrawn.
                                    parlor.setAssist(assist);

                                    int firstItemPosition = pullToListView.getRefreshableView().getFirstVisiblePosition();
                                    int lastItemPosition = pullToListView.getRefreshableView().getLastVisiblePosition();
                                    // Only a row currently on screen is redrawn. getChildAt counts
                                    // from the first visible child; for example, with first
                                    // visible 4 and position 6, child 2 is used.
                                    if (position >= firstItemPosition && position <= lastItemPosition) {
                                        View view = pullToListView.getRefreshableView().getChildAt(position - firstItemPosition);
                                        adapter.updateView(view, parlor);
                                    }

                                    break;
                                case 2:

                                    toast("已经赞过了");

                                    break;

                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.e("异常", e);

                        }
                    }

                    // A missing connection is ignored for likes: no message and no state change.
                    public void onNoConn() {

                    }
                });

    }

    @OnItemClick(R.id.close_list_id)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // ListView positions include header views, so they are subtracted to index the data; with
        // one header, position 3 maps to item 2.
        int mHeaderCount = pullToListView.getRefreshableView()
                .getHeaderViewsCount();// 获得头部数量
        SpecialTopic specialTopic = SpecialTopicData.get(position - mHeaderCount);

        // The count is only increased locally; no request is sent for it here.
        specialTopic.setFit(specialTopic.getFit() + 1);

        int firstItemPosition = pullToListView.getRefreshableView().getFirstVisiblePosition();
        int lastItemPosition = pullToListView.getRefreshableView().getLastVisiblePosition();
        // The raw list position is compared here, the same numbering that getFirstVisiblePosition
        // uses.
        if (position >= firstItemPosition && position <= lastItemPosition) {
            View views = pullToListView.getRefreshableView().getChildAt(position - firstItemPosition);
            adapter.updateView(views, specialTopic);
        }


        // The detail screen receives the topic's title and id, with type fixed to "0".
        getActivity().startActivity(new Intent(getActivity(), KnowledgeDetailActivity.class)
                .putExtra("title", specialTopic.getTitle()).putExtra("type", "0").putExtra("id", specialTopic.getId()));

    }

}
