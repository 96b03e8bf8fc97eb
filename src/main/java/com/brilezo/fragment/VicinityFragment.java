/*
 * Shows nearby beauty parlors in two paged lists inside a swipeable pager: a verified list (medal
 * 1) and a full list (medal 0), plus an ad banner above them. initView starts a one-shot location
 * request. onLocationChanged fills locationCity, compares its city code with the city selected in
 * AppContext, sets isLocal and the adapter type, and then refreshes both lists from the
 * "beauty_parlor.lbs.list" API. Pulling down on either list starts a new location fix, which in
 * turn refreshes both lists. Pulling up loads the next page of that list only. Tags chosen in
 * VicinitySortActivity become the keyword sent with every list request, and the location client is
 * destroyed on pause and rebuilt when it is needed again.
 */
package com.brilezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.SearchActivity;
import com.brilezo.activity.VicinityDetailActivity;
import com.brilezo.activity.VicinitySortActivity;
import com.brilezo.adapter.VicinityFragmentAdapter;
import com.brilezo.model.Banner;
import com.brilezo.model.City;
import com.brilezo.model.Parlors;
import com.brilezo.model.Tag;
import com.brilezo.model.VicinityLbs;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.NetworkImageHolderView;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, location and geocode listener, so all callbacks land on the
 * methods below and share its fields.
 */
public class VicinityFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    public static final String TAG = "美容院";

    /**
     * Created empty in initView and filled in place by onLocationChanged. When the located city
     * differs from the selected one, its name and code become the selected city's, but the device
     * coordinates stay.
     */
    private City locationCity = null;// 定位后保存的city
    // 广告
    private ConvenientBanner bannerView;

    // 定位
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private PullToRefreshScrollView pullToRefreshScrollView = null;//下拉刷新view
    private TextView searchView = null;// 搜索按钮布局

    // 顶部悬浮部分
    private View viewMiddle = null;
    private int page = 1;
    /**
     * Index of the pager page last shown, 0 for the verified list. The tag-clear button and a
     * returned tag selection reload only this page's list.
     */
    private int location = 0;//默认第一个ViewPager

    // 验证美容院
    private PullToRefreshListView verifiedPullToRefreshListView = null;
    /**
     * Backing list handed to verifiedAdapter; it is only cleared and appended in place so the
     * adapter keeps seeing the same list.
     */
    private List<Parlors> verifiedData = null;
    private VicinityFragmentAdapter verifiedAdapter = null;
    /**
     * Last verified page actually received; load-more asks for v_Page + 1.
     */
    private int v_Page = 1;

    // 全部美容院
    private PullToRefreshListView wholePullToRefreshListView = null;
    private List<Parlors> wholedData = null;
    private VicinityFragmentAdapter wholedAdapter = null;
    /**
     * Last full-list page actually received; load-more asks for w_Page + 1.
     */
    private int w_Page = 1;

    private HorizontalScrollBar mScrollBar;
    private MyViewPager mScrollPager;
    private PagerTitleGroupView mTitleGroupView;
    private ImageButton clearTagList = null;// 清除按标签搜索
    /**
     * Stays null until VicinitySortActivity returns a result; it is also sent back to that
     * activity so the current choice can be shown.
     */
    private List<Tag> tagList = null;// 选择的标签列表
    /**
     * Chosen tag names joined by single spaces, sent as the "keyword" parameter and shown in the
     * search field.
     */
    private String keyword = "";
    /**
     * True when the located city matches the selected city; only then are longitude and latitude
     * sent with list requests.
     */
    private boolean isLocal = true;//监听是否为本地

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scrolls the banner every 3000 ms while the fragment is visible; onPause stops it.
        bannerView.startTurning(3000);
        // onPause has destroyed the client, so a resume relocates only when the selected city was
        // flagged as changed. The flag is reset so later resumes do not relocate again.
        if (AppContext.getLocationCity().isChange()) {//重新定位
            // Usually null here because onPause nulls it, so the else branch rebuilds the client.
            if (locationClient!=null) {

                locationClient.startLocation();
            } else {

                initLocationChanged();
            }
            AppContext.getLocationCity().setChange(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_vicinity_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client if onPause has not already done so.
        removeLocationChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopTurning();
        // The client is freed on every pause; a pull-down or a changed city later rebuilds it
        // through initLocationChanged.
        removeLocationChanged();
        LogUtil.e("======onPause==========");
    }

    /**
     * Nulling the fields lets every caller use "null means rebuild" instead of restarting a
     * destroyed client.
     */
    private void removeLocationChanged() {
        if (locationClient!=null) {
            locationClient.onDestroy();// 销毁定位客户端，同时销毁本地定位服务。
            locationClient=null;
            locationOption=null;
        }
    }

    /**
     * Builds a high-accuracy client that also returns address data and routes fixes to
     * onLocationChanged. It starts at once, so each call leads to one fix callback.
     */
    private void initLocationChanged() {
        // 初始化定位
        locationClient = new AMapLocationClient(getActivity());
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 返回地址信息
        locationOption.setNeedAddress(true);
        // With one-shot mode each startLocation yields a single callback, so a pull-down gives
        // exactly one fresh fix and one refresh of both lists.
        locationOption.setOnceLocation(true); // 只定位一次

        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    private void initView(View view) {
        // The fix arrives through onLocationChanged, which uses the adapters and list views
        // created further down in this method.
        initLocationChanged();
        // 列表数据
        verifiedData = new ArrayList<Parlors>();
        wholedData = new ArrayList<Parlors>();
        // Starts as an empty City so the list requests always have an object to read before the
        // first fix.
        locationCity = new City();

        // 获取id
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.vicinity_scrollview);
        searchView = (TextView) view.findViewById(R.id.vicinity_search_id);
        searchView.setOnClickListener(this);
        clearTagList = (ImageButton) view.findViewById(R.id.imageButton);
        clearTagList.setOnClickListener(this);

        // Holds the banner, the pager and both lists. It is inflated without a parent and then
        // added as the scroll view's content.
        viewMiddle = getActivity().getLayoutInflater().inflate(R.layout.activity_vicinity_fragment_middle, null);

        view.findViewById(R.id.vicinity_img_id).setOnClickListener(this);

        // 设置 Mode 为禁用
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshScrollView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        pullToRefreshScrollView.addView(viewMiddle);

        // 验证美容院list
        verifiedAdapter = new VicinityFragmentAdapter(getActivity(), verifiedData, 2);
        verifiedPullToRefreshListView = (PullToRefreshListView) viewMiddle.findViewById(R.id.vicinity_verified_list_id);
        verifiedPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        verifiedPullToRefreshListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        verifiedPullToRefreshListView.setAdapter(verifiedAdapter);
        // Pull-down does not fetch data directly: it starts a location fix, and the callback
        // refreshes both lists. Pull-up loads the next page of this list only.
        verifiedPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (locationClient!=null) {
                    locationClient.startLocation();
                } else {

                    initLocationChanged();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVerifedData(false);
            }
        });
        verifiedPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts list headers, so they are subtracted. For example, with one
                // header, position 3 maps to verifiedData index 2. The bounds check ignores clicks
                // on headers and footers.
                int i = position - verifiedPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                if (i >= 0 && i < verifiedData.size()) {
                    String parlorId = verifiedData.get(i).getId();
                    String parlorName = verifiedData.get(i).getName();
                    startActivity(
                            new Intent(getActivity(), VicinityDetailActivity.class).putExtra("id", parlorId).putExtra("parlorName", parlorName));
                }
            }
        });

        // 全部美容院list
        wholedAdapter = new VicinityFragmentAdapter(getActivity(), wholedData, 2);
        wholePullToRefreshListView = (PullToRefreshListView) viewMiddle.findViewById(R.id.vicinity_whole_list_id);
        wholePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        wholePullToRefreshListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        wholePullToRefreshListView.setAdapter(wholedAdapter);
        wholePullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (locationClient!=null) {
                    locationClient.startLocation();
                    LogUtil.e("===="+"启动定位"+"===1======");
                } else {

                    initLocationChanged();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWholedData(false);
            }
        });

        wholePullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as the verified list. Out-of-range positions, such as headers
                // or footers, open nothing.
                int i = position - wholePullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                if (i >= 0 && i < wholedData.size()) {
                    String parlorId = wholedData.get(i).getId();
                    String parlorName = wholedData.get(i).getName();
                    LogUtil.i(wholedData.get(i).toString());
                    startActivity(
                            new Intent(getActivity(), VicinityDetailActivity.class).putExtra("id", parlorId).putExtra("parlorName", parlorName));
                }
            }
        });

        // 滑动模块组件
        mScrollPager = (MyViewPager) viewMiddle.findViewById(R.id.vicinity_viewPager_id);
        mTitleGroupView = (PagerTitleGroupView) viewMiddle.findViewById(R.id.vicinity_title_groupView_id);
        mScrollBar = (HorizontalScrollBar) viewMiddle.findViewById(R.id.vicinity_scrollbar_id);
        mScrollPager.setHorizontalScrollBar(mScrollBar);
        mScrollPager.setPagerTitleGroupView(mTitleGroupView);

        // 页面切换监听，列表为空时加载数据
        mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
            @Override
            public void onChangeFinished(int currentPage) {
                // Remembered so tag changes reload the list the user is looking at.
                location = currentPage;
                switch (currentPage) {
                    case 0:
                        if (verifiedData.isEmpty()) {
                            getVerifedData(true);
                        }
                        break;
                    case 1:
                        if (wholedData.isEmpty()) {
                            getWholedData(true);
                        }
                        break;
                }
            }
        });
        // Sizes the banner; setviewMiddle also looks up bannerView, which onResume and siteBorder
        // use.
        setviewMiddle();// 初始化顶部布局大小

    }

    /**
     * 设置头部布局尺寸
     */
    private void setviewMiddle() {
        // -------广告
        if (bannerView == null) {
            bannerView = (ConvenientBanner) viewMiddle.findViewById(R.id.vicinity_banner);
        }

        // The banner fills the screen width at a fixed ratio. For example, a width of 1080 gives a
        // height of (int)(1080 / 2.142857) = 504.
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        int d_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.width = d_width;
        lp.height = (int) (d_width / 2.142857f);
        bannerView.setLayoutParams(lp);
    }

    /**
     * 广告展示，为空不展示控件
     *
     * @param bannerList 广告列表
     */
    private void siteBorder(final List<Banner> bannerList) {
        // A null or empty banner list hides the banner entirely, including its space.
        if (bannerList == null || bannerList.size() == 0) {

            bannerView.setVisibility(View.GONE);
        } else {

            bannerView.setVisibility(View.VISIBLE);
            List<String> urlList = new ArrayList<String>();
            for (Banner banner : bannerList) {
                urlList.add(banner.getUrl());
            }
            bannerView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    // The click position indexes the same bannerList that supplied the image URLs,
                    // so page order and link data stay aligned.
                    ShowActivity(bannerList.get(position).getLink_type(), bannerList.get(position).getLink_data());
                }
            });
            bannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            bannerView.setPageIndicator(new int[]{R.drawable.round_white, R.drawable.round_pink});

            // A single banner is not set to auto-turn here; with more than one, pages slide over
            // 500 ms every 3000 ms.
            if (bannerList.size() > 1) {
                bannerView.setScrollDuration(500);
                bannerView.startTurning(3000);
            }
            bannerView.setPages(new CBViewHolderCreator() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, urlList);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton:
                // Clears the tag filter and reloads only the current page's list. The other list
                // keeps the results it loaded under the old tags until it is refreshed.
                tagList.clear();
                keyword = "";
                searchView.setText(keyword);
                if (location == 0) {
                    getVerifedData(true);
                } else {
                    getWholedData(true);
                }
                clearTagList.setVisibility(View.GONE);
                break;
            case R.id.vicinity_search_id:
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("viewPager", 1));
                break;
            case R.id.vicinity_img_id:// 分类按钮
                // Request code 0 is the value onActivityResult checks for when the tag list comes
                // back.
                startActivityForResult(
                        new Intent(getActivity(), VicinitySortActivity.class).putExtra("tagList", (Serializable) tagList), 0);
                break;
            default:
                break;
        }
    }

    /**
     * 接收返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result for request code 0 is handled; a cancel leaves the tags and
        // keyword unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == 0) {
            Bundle extras = data.getExtras();
            try {
                tagList = (List<Tag>) extras.getSerializable("tagList");
                keyword = "";
                // If no tags come back, keyword stays "" and the list is still reloaded without a
                // filter; the clear button's visibility is left as it was.
                if (tagList != null && !tagList.isEmpty()) {
                    for (Tag tag : tagList) {
                        keyword += tag.getName() + " ";
                    }
                    // Each name is added with a trailing space and the last one is cut off. For
                    // example, tags A and B give "A B " and then "A B".
                    keyword = keyword.substring(0, keyword.length() - 1);// 去掉末尾空格
                    clearTagList.setVisibility(View.VISIBLE);
                }

                // 刷新数据
                if (location == 0) {
                    getVerifedData(true);
                } else {
                    getWholedData(true);
                }
            } catch (Exception e) {
                LogUtil.e("选择分类标签", e);
            } finally {
                // Runs even if reading the extras failed, so the search field always shows the
                // keyword actually in use.
                searchView.setText(keyword);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // The parameter named location hides the pager-index field of the same name inside this
        // method.
        LogUtil.e("====" +"启动定位"+"===2======");
        if (location != null) {
            // On success the device's city code, coordinates and city name are copied into
            // locationCity before the comparison below.
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                locationCity.setCode(location.getCityCode());
                locationCity.setLatitude(location.getLatitude());
                locationCity.setLongitude(location.getLongitude());
                locationCity.setName(location.getCity());

                LogUtil.i("定位成功" + "\n" + locationCity.toString());
                if (locationCity != null) {
                    // Same city: search around the device with coordinates (isLocal), adapter type
                    // 2, and refresh both lists from page 1.
                    if (locationCity.getCode().equals(AppContext.getLocationCity().getCode())) {//定位城市与所选城市相同

                        isLocal = true;
                        verifiedAdapter.setmType(2);
                        wholedAdapter.setmType(2);
                        getVerifedData(true);
                        getWholedData(true);
                    } else {//定位城市与所选城市不同，按所选城市查询

                        isLocal = false;
                        // The selected city's name and code replace the located ones. The device
                        // coordinates stay, but they are not sent because isLocal is false.
                        locationCity.setName(AppContext.getLocationCity().getName());
                        locationCity.setCode(AppContext.getLocationCity().getCode());

                        verifiedAdapter.setmType(1);
                        wholedAdapter.setmType(1);
                        getVerifedData(true);
                        getWholedData(true);
                    }
                }
            } else {
                // Error code 12 gets the location-disabled message; every other failure gets the
                // no-network message.
                if (location.getErrorCode() == 12) {
                    toast("定位功能未开启");
                } else {
                    toast("无网络,定位失败");
                }
                LogUtil.e("定位失败" + "\n错误码:" + location.getErrorCode() + "\n错误信息:"
                        + location.getErrorInfo() + "\n" + "错误描述:"
                        + location.getLocationDetail() + "\n");
                // No list request follows a failed fix, so the spinners started by a pull-down are
                // stopped here.
                verifiedPullToRefreshListView.onRefreshComplete();
                wholePullToRefreshListView.onRefreshComplete();
            }
        }

    }

    /**
     * Geocodes the selected city's name within its city code. The result arrives asynchronously at
     * onGeocodeSearched, the fragment's registered listener.
     */
    private void getLat() {
        // 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(AppContext.getLocationCity().getName(), AppContext.getLocationCity().getCode());
        GeocodeSearch search = new GeocodeSearch(getActivity());
        search.setOnGeocodeSearchListener(this);
        search.getFromLocationNameAsyn(query);
    }

    /**
     * 获取美容院验证列表
     *
     * @param isRefresh 刷新/加载更多标志
     */
    private void getVerifedData(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The city code is always sent; coordinates are added only when the search is around the
        // device.
        if (locationCity != null) {
            params.put("city_code", locationCity.getCode());// 城市编号

            if (isLocal) {//是否是本地城市
                params.put("longitude", locationCity.getLongitude());
                params.put("latitude", locationCity.getLatitude());
            }
        }

        // Both lists call the same API method; medal 1 asks for verified parlors only.
        params.put("medal", 1);// 获取验证美容院
        params.put("keyword", keyword); // 关键句：标签

        // A refresh restarts at page 1 and re-enables pull-up, which an earlier empty page may
        // have turned off. Load-more asks for the next page; v_Page moves only when it arrives.
        final int requestPage;
        if (isRefresh) {
            requestPage = 1;
            verifiedPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 刷新时重新解禁加载
        } else {
            requestPage = v_Page + 1;
        }
        params.put("page", requestPage);

        OkHttpUtil.getInstance().post().host(Host.API).method("beauty_parlor.lbs.list").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, VicinityLbs>(verifiedPullToRefreshListView){
                    @Override
                    public void onSuccess(VicinityLbs lbs) {
                        // The page counter advances only when a response arrives. For example,
                        // with v_Page at 3 a load-more requests 4; if that fails, v_Page stays 3
                        // and the next pull-up asks for 4 again.
                        v_Page = requestPage;
                        try {
                            if (isRefresh) {
                                verifiedData.clear();
                                verifiedAdapter.notifyDataSetInvalidated();
                                // Only the verified list's refresh updates the banner; the full
                                // list ignores banner data.
                                siteBorder(lbs.getBanner());// 广告信息

                            }
                            List<Parlors> parlors = lbs.getParlors();
                            if (parlors == null || parlors.isEmpty()) {
                                // An empty page turns off pull-up so no page beyond the end is
                                // requested; the next refresh turns it back on.
                                verifiedPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                verifiedData.addAll(parlors);
                            }

                        } catch (Exception e) {
                            LogUtil.e("获取美容院验证店铺异常" + e);
                        } finally {
                            // Runs even if handling the response throws, so the list redraws and
                            // its refresh indicator always stops.
                            verifiedAdapter.notifyDataSetChanged();
                            verifiedPullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * 获取美容院全部列表
     *
     * @param isRefresh 刷新/加载更多标志
     */
    private void getWholedData(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (locationCity!=null) {
            params.put("city_code", locationCity.getCode());// 城市编号

            if (isLocal) {
                params.put("longitude", locationCity.getLongitude());
                params.put("latitude", locationCity.getLatitude());
            }
        }

        // Same API method as the verified list; medal 0 asks for all parlors.
        params.put("medal", 0);// 获取全部美容院
        params.put("keyword", keyword); // 关键句：标签

        final int requestPage;
        if (isRefresh) {
            requestPage = 1;
            wholePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 刷新时重新解禁加载
        } else {
            // Follows the same rule as the verified list: w_Page moves only in onSuccess, so a
            // failed load-more repeats the same page.
            requestPage = w_Page + 1;
        }
        params.put("page", requestPage);

        OkHttpUtil.getInstance().post().host(Host.API).method("beauty_parlor.lbs.list").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, VicinityLbs>(wholePullToRefreshListView) {
                    @Override
                    public void onSuccess(VicinityLbs lbs) {
                        // Recorded before the body runs, so the page counts as loaded even if
                        // adding its items throws.
                        w_Page = requestPage;
                        try {
                            if (isRefresh) {
                                wholedData.clear();
                                wholedAdapter.notifyDataSetInvalidated();
                            }
                            List<Parlors> parlors = lbs.getParlors();
                            if (parlors == null || parlors.isEmpty()) {
                                // An empty page disables pull-up until the next refresh resets the
                                // mode to BOTH.
                                wholePullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                wholedData.addAll(lbs.getParlors());
                            }
                        } catch (Exception e) {
                            LogUtil.e("获取美容院全部店铺异常" + e);
                        } finally {
                            wholedAdapter.notifyDataSetChanged();
                            wholePullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        // Only rCode 1000 with at least one address is handled; any other result leaves
        // locationCity and both lists unchanged.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);

                GeocodeQuery query = result.getGeocodeQuery();

                // Replaces locationCity with a new City built from the query's city and the first
                // match's city and coordinates. isLocal keeps its previous value.
                locationCity = new City(query.getCity(), address.getCity(), address.getLatLonPoint().getLongitude(), address.getLatLonPoint().getLatitude());

                // Both adapters switch to type 1 and both lists reload from page 1 for the
                // geocoded city.
                verifiedAdapter.setmType(1);
                wholedAdapter.setmType(1);
                getVerifedData(true);
                getWholedData(true);
                LogUtil.e(query.getCity() + "+++onGeocodeSearched++++==" + address.getCity() + "======" + address.getLatLonPoint() + "======"
                        + address.getFormatAddress() + "====" + address.getAdcode());
            }
        }
    }
}
