/*
 * Runs the app's home screen: it works out the current city, loads that city's home feed, and
 * shows it in a pull-to-refresh page with a banner carousel, up to three ad slots, featured
 * businesses, recent questions and up to three knowledge entries. The city comes from the saved
 * GPS info if it has a code; otherwise a one-shot location request runs, and its result is saved
 * before the feed is fetched. Picking a city in CityActivity, pulling down, or a location result
 * all end in getHomeData. That call refills the shared lists behind the three adapters and ends
 * the refresh animation.
 */
package com.brilezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.ActivitysActivity;
import com.brilezo.activity.CityActivity;
import com.brilezo.activity.KnowledgeDetailActivity;
import com.brilezo.activity.QuestionDetailActivity;
import com.brilezo.activity.QuestionListActivity;
import com.brilezo.activity.SearchActivity;
import com.brilezo.activity.VicinityDetailActivity;
import com.brilezo.adapter.HomeFeaturedBusinessesAdapter;
import com.brilezo.adapter.KnowledgeAdapter;
import com.brilezo.adapter.QuestionAdapter;
import com.brilezo.model.Banner;
import com.brilezo.model.City;
import com.brilezo.model.Home;
import com.brilezo.model.KnowledgeIntro;
import com.brilezo.model.Parlors;
import com.brilezo.model.QuestionDetail;
import com.brilezo.model.QuestionIntro;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.NetworkImageHolderView;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CommonListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener,AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener{
	public static final String TAG = "首页";
	/**
	 * Host callback for the shortcut labels; while it is null, those labels only log their
	 * analytics event.
	 */
	private myOnTabSelected mTabListener;
	// 高德地图
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	// 刷新
	private PullToRefreshScrollView pullToRefreshScrollView = null;
	// 控件
	private ConvenientBanner banner;
	/**
	 * True only when the last banner list had more than one page; onResume checks it so that
	 * turning restarts only in that case.
	 */
	private boolean bannerTurnable = false;
	private TextView CityView, searchView = null;
	private SimpleDraweeView advertising1, advertising2;
	private View viewMiddle = null;
	// 城市id
	private City locationCity = null;
	/**
	 * Empty means no city is known yet; pull-down then starts a location request instead of
	 * fetching the feed.
	 */
	private String cityCode = "";
	
	private WindowManager windowManager =null;

	// 问题
	private CommonListView questionsListView = null;
	private List<QuestionIntro> questionIntroList = null;
	private QuestionAdapter questionAdapter = null;
	private LinearLayout questionLinearLayout = null;
	private TextView questionMore = null;
	/**
	 * Header-inclusive list position of the last tapped question, or -1 before any tap; updateData
	 * uses it to find which row to refresh.
	 */
	private int questionPosition = -1;
	
	// 推荐商家适配
	private HomeFeaturedBusinessesAdapter businessesAdapter = null;
	private List<Parlors> businessesData = null;
	// 商家
	private CommonListView businessesListView = null;
    
	// 广告位
	private SimpleDraweeView advertising3 = null;
	
	// 知识集锦
	private KnowledgeAdapter knowledgeAdapter;
	private List<KnowledgeIntro> collectionList;
	private CommonListView collectionListView;
	
	
	/**
	 * An instance field, so the update check runs once per fragment instance, not every time its
	 * view is rebuilt.
	 */
	private boolean isFirstIn = true;


	
	/** 当Fragment与Activity发生关联时调用 **/
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}
	
	/** 初始化Fragment **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/** 为Fragment加载布局时调用 **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home_fragment, container, false);
		// Must be set before initView, which reads the display width from it to size the banner.
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if(isFirstIn){
        	UmengUpdateAgent.update(getActivity());//友盟自动更新程序
        	isFirstIn = false;
		}
		// initView must run first because initData attaches adapters to list views that initView
		// looks up.
		initView(view);
		initData();
		return view;
	}
	
	/** 当Fragment中的组件被创建之后调用 **/
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/** 当它所属的Activity的onCreate方法执行结束之后调用 **/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** 保存Fragment状态时调用 **/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		removeLocationChanged();
	}

	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Stopping here also drops any pending one-shot location request; only a pull-down with no
		// city code and no located city starts a new one.
		banner.stopTurning();
		removeLocationChanged();
	}

	/**
	 *重新启动
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Turning restarts on resume with a 3 s interval when there is more than one page, pairing with the stop in onPause.
		if (bannerTurnable) {
			banner.startTurning(3000);
		}
	}

	


	/**
	 * 销毁定位
	 */

	private void removeLocationChanged() {
		// Stops and frees the client so that no result arrives after pause or destroy; calling it
		// again is harmless because the client is nulled.
		if (null != locationClient) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocationChanged() {
		// Dropping any earlier client first keeps only one listener registered at a time.
		removeLocationChanged();
		locationClient = new AMapLocationClient(this.getActivity());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		// One-shot mode gives a single onLocationChanged callback per start rather than repeated
		// updates.
		locationOption.setOnceLocation(true);
		locationClient.setLocationListener(this);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	private void initView(View view) {
		// 刷新
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.home_scrollview);
		// 城市界面控件
		CityView = (TextView) view.findViewById(R.id.home_head_city_id);
		CityView.setOnClickListener(this);
		searchView = (TextView) view.findViewById(R.id.home_search_id);
		searchView.setOnClickListener(this);
		viewMiddle = getActivity().getLayoutInflater().inflate(R.layout.activity_home_fragment_middle, null);
        pullToRefreshScrollView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
		// The scrollable content is inflated separately and added to the pull-to-refresh view, so
		// every section view below is looked up in viewMiddle, not in the fragment layout.
		pullToRefreshScrollView.addView(viewMiddle);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With no network the refresh ends at once and scrolls to the top; otherwise the
				// feed is fetched, unless no city code and no located city exist, in which case
				// locating runs first.
				if(!isNetworkConnected()){
					toast("请检查网络是否正常");
					pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
					pullToRefreshScrollView.onRefreshComplete();
				}else{
					if (StringUtils.isEmpty(cityCode)) {
						if(locationCity == null){
							initLocationChanged();
						}else{
							getHomeData(true);
						}
					} else {
						getHomeData(true);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				LogUtil.i("执行上啦加载更多");
				// Pull-up has nothing to load and only ends the animation.
				pullToRefreshScrollView.onRefreshComplete();
			}
		});

		banner = (ConvenientBanner) viewMiddle.findViewById(R.id.home_banner);
	
		ViewGroup.LayoutParams lp = banner.getLayoutParams();
		// 轮播图宽度为屏幕宽度
		int bwidth = windowManager.getDefaultDisplay().getWidth();
		lp.width = bwidth;
		// Height is width divided by about 2.14, so a 1080 px wide screen gives a banner 504 px
		// high.
		lp.height= (int) (bwidth/2.142857f);

		
		banner.setLayoutParams(lp);
		
		// 推荐商家
		businessesListView = (CommonListView) viewMiddle.findViewById(R.id.home_listview_business_id);
		// Turning focus off the embedded lists stops them from taking focus and moving the scroll
		// view away from the top.
		businessesListView.setFocusable(false);
		// 问题
		questionsListView = (CommonListView) viewMiddle.findViewById(R.id.home_listview_questions_id);
		questionsListView.setFocusable(false);
		// 知识集锦
		collectionListView = (CommonListView)viewMiddle.findViewById(R.id.home_listview_collection);
		collectionListView.setFocusable(false);

		// 广告位子
		advertising1 = (SimpleDraweeView) viewMiddle.findViewById(R.id.home_advertising_1);
		advertising2 = (SimpleDraweeView) viewMiddle.findViewById(R.id.home_advertising_2);
		advertising3 = (SimpleDraweeView) viewMiddle.findViewById(R.id.home_advertising_3);
		// 问题切换
		questionLinearLayout = (LinearLayout) viewMiddle.findViewById(R.id.LinearLayout_question_id);
		// 头部更多处理
		questionMore = (TextView) viewMiddle.findViewById(R.id.question_head_title_more);
		questionMore.setOnClickListener(this);

		// 快捷标签
		LinearLayout LinearLayoutShortcut = (LinearLayout) viewMiddle.findViewById(R.id.home_shortcut_id);
		// Children are cast to TextView and matched by index; only indices 0 to 3 get a click
		// handler.
		int count = LinearLayoutShortcut.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) LinearLayoutShortcut.getChildAt(i);
			switch (i) {
			case 0:
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(), QuestionListActivity.class));
						MobclickAgent.onEvent(getActivity(), getString(R.string.Brilezo_LabelReques), "美粒问答");
					}
				});
				break;
			case 1:
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mTabListener != null) {
							// Asks the host to switch to tab 3 without a smooth transition; case 2
							// does the same with tab 1.
							mTabListener.myonTabSelected(3, false);
						}
						MobclickAgent.onEvent(getActivity(), getString(R.string.Brilezo_LabelReques), "美粒宝典");
					}
				});
				break;
			case 2:
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mTabListener != null) {
							mTabListener.myonTabSelected(1, false);
						}
						MobclickAgent.onEvent(getActivity(), getString(R.string.Brilezo_LabelReques), "美容院");
					}
				});
				break;
			case 3:
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(), ActivitysActivity.class));
						MobclickAgent.onEvent(getActivity(), getString(R.string.Brilezo_LabelReques), "热门活动");
					}
				});
				break;
			}
		}
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// These lists are the adapters' own data; later refreshes clear and refill them in place
		// rather than replacing them, so the adapters keep seeing the same objects.
		questionIntroList = new ArrayList<>();
		collectionList = new ArrayList<>();
		businessesData = new ArrayList<>();
		businessesAdapter = new HomeFeaturedBusinessesAdapter(getActivity(), businessesData);
		businessesListView.setAdapter(businessesAdapter);
		businessesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != businessesData && !businessesData.isEmpty()) {
					// Subtracting the header count turns the list position into an index in
					// businessesData.
					int i = position - businessesListView.getHeaderViewsCount();
					String parlorId = businessesData.get(i).getId();
					String parlorName = businessesData.get(i).getName();
					startActivity(new Intent(getActivity(), VicinityDetailActivity.class).putExtra("id", parlorId)
							.putExtra("parlorName", parlorName));
				}
			}
		});
		// 问题
		questionAdapter = new QuestionAdapter(getActivity(),questionIntroList,2);
		questionAdapter.setIsv(false); 
		questionsListView.setAdapter(questionAdapter);
		questionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//将那条数据记录
				questionPosition = position;
				if (null != questionIntroList && !questionIntroList.isEmpty()) {
					int i = questionPosition - questionsListView.getHeaderViewsCount();
					int q_id = questionIntroList.get(i).getQuestion_id();
                    //更改BROWSER 数量
			         int size = questionsListView.getHeaderViewsCount();
			         // The view count is bumped locally so the row shows the new count at once.
			         // The row is redrawn only if it is on screen: for position 5 with first
			         // visible 3, child 2 is updated.
			         QuestionIntro questionIntro = questionIntroList.get(questionPosition - size);
			         questionIntro.setQuestion_browsers(questionIntro.getQuestion_browsers() + 1);
			         int firstVisiblePosition = questionsListView.getFirstVisiblePosition();
		 	         int lastVisiblePosition = questionsListView.getLastVisiblePosition();
			         if(questionPosition >= firstVisiblePosition && questionPosition <= lastVisiblePosition){  
			        	  View views = questionsListView.getChildAt(questionPosition - firstVisiblePosition);   
			        	  questionAdapter.updateView(views, questionIntro); 
			         }
			         
					//下一页
					startActivity(new Intent(getActivity(),QuestionDetailActivity.class).putExtra("id", q_id));
				}	
			}
		});
		
		// 知识
		knowledgeAdapter = new KnowledgeAdapter(getActivity(), collectionList);
		collectionListView.setAdapter(knowledgeAdapter);
		collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != collectionList && !collectionList.isEmpty()) {
					// This list uses the raw position with no header offset, unlike the other two
					// lists.
					KnowledgeIntro intro = collectionList.get(position);
					intro.setFit(intro.getFit()+1);
					Intent intent = new Intent(getActivity(), KnowledgeDetailActivity.class);
					intent.putExtra("id",""+intro.getId());
					intent.putExtra("title", intro.getTitle());
					startActivity(intent);
				}
			}
		});
		// Runs last, so that a feed arriving from a saved city finds the adapters already in
		// place.
		LocationChanged();
	}

	
	@Override
	protected void updateData(Object object) {
		// Expects a QuestionDetail and copies its collection flag, answer count and view count
		// into the row tapped last, but only when that row still holds the same question id.
		QuestionDetail questionDetail = (QuestionDetail) object;
		if(questionPosition >= 0 && questionPosition - questionsListView.getHeaderViewsCount() < questionIntroList.size()){
			int size = questionsListView.getHeaderViewsCount();
	         QuestionIntro questionIntro = questionIntroList.get(questionPosition - size);
	         if(questionIntro.getQuestion_id() == questionDetail.getQuestion_id()){
	        	 questionIntro.setIs_collection(questionDetail.getIs_collection());
	        	 questionIntro.setAnswer_num(questionDetail.getAnswer_num());
	        	 questionIntro.setQuestion_browsers(questionDetail.getQuestion_browsers());
	        	 int firstVisiblePosition = questionsListView.getFirstVisiblePosition();
			     int lastVisiblePosition = questionsListView.getLastVisiblePosition();
	        	 // Off-screen rows need no redraw here; the adapter renders the updated object
	        	 // when they scroll back.
	        	 if(questionPosition >= firstVisiblePosition && questionPosition <= lastVisiblePosition){  
	        		  View views = questionsListView.getChildAt(questionPosition - firstVisiblePosition);   
	        		  questionAdapter.updateView(views, questionIntro); 
			     }
	         }
		}
	}
	
	

	private void LocationChanged() {
		// A saved city with a code loads the feed at once; a missing city or an empty code shows
		// the not-located label and starts locating.
		City oldCity = SharedPrefUtil.getGpsInfo(getActivity());
		if (oldCity != null) {
			cityCode = oldCity.getCode();
			if (!StringUtils.isEmpty(cityCode)) {
				getHomeData(true);// 开始获取数据
				AppContext.setLocationCity(oldCity);	
				showCityView(oldCity.getName());
			} else {
				showCityView("未定位");
				initLocationChanged();
			}
		} else {
			showCityView("未定位");
			initLocationChanged();
		}

	}

	private void showCityView(String cityName) {
		if (!StringUtils.isEmpty(cityName)) {
			int length = cityName.length();
			// 长度超过三个字符就要处理
			if (length > 3) {
				// Names longer than three characters are cut: a five-character name shows its
				// first three plus "...". An empty name leaves the label unchanged.
				CityView.setText(cityName.substring(0, 3) + "...");
			} else {
				CityView.setText(cityName);
			}
		}
	}
	//轮播
	private void siteBorder(final List<Banner> bannerList) {
		if(null != bannerList && !bannerList.isEmpty()){
			banner.setVisibility(View.VISIBLE);
			List<String> urlList = new ArrayList<>();
			for (Banner banner : bannerList) {
				urlList.add(banner.getUrl());
			}
			banner.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// The click uses the list captured for this call, so each refresh installs a
					// listener tied to its own banner data.
					ShowActivity(bannerList.get(position).getLink_type(),bannerList.get(position).getLink_data());
				}
			});
			banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			banner.setPageIndicator(new int[]{R.drawable.round_white,R.drawable.round_pink});
			// A single page stays still; with more pages each slide takes 500 ms and pages change
			// every 3000 ms.
			bannerTurnable = bannerList.size() > 1;
			if(bannerTurnable){
				banner.setScrollDuration(500);
				banner.startTurning(3000);
			}
			banner.setPages(new CBViewHolderCreator() {
				@Override
				public Object createHolder() {
					return new NetworkImageHolderView();
				}
			}, urlList);
		}else{
			bannerTurnable = false;
			banner.setVisibility(View.GONE);
		}	
	}
	
	private void setAdvertising(final List<Home.Adverts> advertsList) {
			// All three slots are hidden first so that a slot the new response leaves out stays
			// hidden. Positions other than 1 to 3 are ignored, and if two adverts share a position
			// the later one wins.
			advertising1.setVisibility(View.GONE);
			advertising2.setVisibility(View.GONE);
			advertising3.setVisibility(View.GONE);
			if(null != advertsList && !advertsList.isEmpty()){
				for (final Home.Adverts adverts : advertsList) {
					switch (adverts.getPosition()) {
					case 1:
						advertising1.setVisibility(View.VISIBLE);
						advertising1.setImageURI(Uri.parse(adverts.getAdvertisement_cover()));
						// An aspect ratio of 3.75 gives a slot 288 px high for a width of 1080 px.
						advertising1.setAspectRatio(3.75f);
						advertising1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAdverts(adverts);
							}
						});
						break;
					case 2:
						advertising2.setVisibility(View.VISIBLE);
						advertising2.setImageURI(Uri.parse(adverts.getAdvertisement_cover()));
						advertising2.setAspectRatio(3.75f);
						advertising2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAdverts(adverts);
							}
						});
						break;
					case 3:
						advertising3.setVisibility(View.VISIBLE);
						advertising3.setImageURI(Uri.parse(adverts.getAdvertisement_cover())); 
						advertising3.setAspectRatio(3.75f);
						advertising3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAdverts(adverts);
							}
						});
						break;
					}
				} 
				
			}
		}

	
	/**
	 * 处理定位感应
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null result is ignored. On success the city is saved, shown and its feed fetched.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				String mCityCode = amapLocation.getCityCode();
				locationCity = new City(mCityCode, amapLocation.getCity(), amapLocation.getLongitude(),amapLocation.getLatitude());
				LogUtil.i("定位成功\n"+locationCity.toString());
				cityCode = mCityCode;
				addGpsInfo(locationCity);
				showCityView(locationCity.getName());
				getHomeData(true);
				LogUtil.e("====执行定位===");
			} else {
				showCityView("定位失败");
				pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
				pullToRefreshScrollView.onRefreshComplete();
				if(amapLocation.getErrorCode() == 12){
					toast("定位功能未开启");														
				}else{
					toast("定位失败");
				}
				// On failure a default City is saved and its code is used for the feed. Because
				// locationCity is then non-null, later pull-downs fetch the feed rather than
				// locating again.
				locationCity = new City();
				addGpsInfo(locationCity);
				cityCode = locationCity.getCode();
				showCityView(locationCity.getName());
				getHomeData(true);
				LogUtil.e("==locationCity.getName()=="+locationCity.getName()+"=====locationCity.getCode()===="+locationCity.getCode());
				LogUtil.e(
								"定位失败\n" + "错误码:" + amapLocation.getErrorCode() + "\n" + "错误信息:"
										+ amapLocation.getErrorInfo() + "\n" + "错误描述:"
										+ amapLocation.getLocationDetail() + "\n");
			}
		}
	}
	//保存定位城市
	private void addGpsInfo(City newLocaCity) {
		// Writes the code and name to shared preferences, where LocationChanged reads them on the
		// next start, and publishes the city app-wide with its change flag set.
		Map<String, String> oldMap = new HashMap<>();
		oldMap.put("cityCode", newLocaCity.getCode());
		oldMap.put("cityName", newLocaCity.getName());
		SharedPrefUtil.addGpsInfo(getActivity(), oldMap);
		newLocaCity.setChange(true);
		AppContext.setLocationCity(newLocaCity);
	}

	/**
	 * 选择城市返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the one used when opening CityActivity from the city label.
		if (Activity.RESULT_OK == resultCode && requestCode == 0) {
			try {
				Bundle bundle =	data.getExtras();				
				String bCityCode = bundle.getString("cityCode");
				String b_Name = bundle.getString("cityName");
				showCityView(b_Name);
				City locationCity = new City(bCityCode, b_Name);
				// The app-wide city is set even when the code is unchanged, but it is saved and
				// the feed reloaded only when the code differs, ignoring case.
				AppContext.setLocationCity(locationCity);
				if (!cityCode.equalsIgnoreCase(bCityCode)) {
					cityCode = bCityCode;
					addGpsInfo(locationCity);
					getHomeData(true);
				} 
			} catch (Exception e) {
				// Any failure reading the result, such as missing extras, is logged and the screen
				// keeps its current city.
				LogUtil.e("选择城市回调异常：", e);
			}
		}

	}

	/**
	 * A null home leaves the page as it is. With isRefresh false, nothing but the visibility
	 * change happens.
	 */
	private void showViewMiddle(Home home,boolean isRefresh) {
		if(null != home){
			viewMiddle.setVisibility(View.VISIBLE);
			if(isRefresh){
				// 轮播图
				siteBorder(home.getBanner());
				// 广告位
				setAdvertising(home.getAdverts());
	
				//推荐商家
				List<Parlors> parlorsList = home.getParlors();
				// Each list is cleared and its adapter told at once, then refilled; getHomeData
				// notifies all three adapters again afterwards so the refilled lists are drawn.
				businessesData.clear();
				businessesAdapter.notifyDataSetChanged();
				if (null != parlorsList && !parlorsList.isEmpty()) {
					businessesListView.setVisibility(View.VISIBLE);
					businessesData.addAll(parlorsList);
				} else {
					businessesListView.setVisibility(View.GONE);
				}
				
				//最新问题
				List<QuestionIntro> questionData = home.getQuestion();
				questionIntroList.clear();
				questionAdapter.notifyDataSetChanged();
				if (null != questionData && !questionData.isEmpty()) {
					questionLinearLayout.setVisibility(View.VISIBLE);
					questionIntroList.addAll(questionData);
				} else {
					questionLinearLayout.setVisibility(View.GONE);
				}
				
				//知识集锦，最多显示三条
				List<KnowledgeIntro> data = home.getCanons();
				collectionList.clear();
				knowledgeAdapter.notifyDataSetChanged();
			    if(null != data && !data.isEmpty() ){
				   // Only the first three entries are kept, so five canons from the server show as
				   // three.
				   collectionList.addAll(data.subList(0, Math.min(3, data.size())));
			       knowledgeAdapter.notifyDataSetChanged();
				}
			}	
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_search_id:// 搜索按钮
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.question_head_title_more:
			startActivity(new Intent(getActivity(), QuestionListActivity.class));
			break;
		case R.id.home_head_city_id://选择城市
			// Passes the located city, if any, so CityActivity can show it; otherwise an empty
			// name is sent.
			if(null != locationCity){
				startActivityForResult(new Intent(getActivity(), CityActivity.class)
				.putExtra("cityName", locationCity.getName()).putExtra("cityCode", locationCity.getCode()), 0);	
			}else{
				startActivityForResult(new Intent(getActivity(), CityActivity.class)
				.putExtra("cityName", ""), 0);
			}
			break;
		
		}
	}

	/**
	 * 加载homeBean数据
	 */
	private void getHomeData(final boolean isRefresh) {	
		// Posts the city code and current user id to the index method. The request is tied to this
		// activity and shows a loading message while it runs.
		Map<String, Object> params = new HashMap<>();
		params.put("city_code", cityCode);// 城市id
		params.put("user_id",  AppContext.getUserInfo().getUser_id());
		OkHttpUtil.getInstance().post()
				.manageRequest(getActivity())
				.host(Host.API)
				.method("app.index")
				.syncUI("加载中...")
				.params(params)
				.build()
				.enqueue(new HttpCallback<CallbackMsg, Home>() {
					@Override
					public void onSuccess(Home home) {
						// An exception while building the sections is swallowed. The finally block
						// still runs, so adapters are notified and the refresh animation always
						// ends after a successful response.
						try {
							showViewMiddle(home,isRefresh);
						} catch (Exception e) {
							return;
						} finally{
							businessesAdapter.notifyDataSetChanged();
							questionAdapter.notifyDataSetChanged();
							knowledgeAdapter.notifyDataSetChanged();
							//回到顶部
							pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
							pullToRefreshScrollView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Implemented by the host so that shortcut labels can switch its tabs; tab is the index to
	 * select and smooth asks for an animated switch.
	 */
	public interface myOnTabSelected {
		void myonTabSelected(int tab, boolean smooth);
	}

	public void setOnTabSelected(myOnTabSelected listener) {
		mTabListener = listener;
	}
	
	private void getLat(){
		
		String name = "大连市";
		String city = "0411";
		// Looks up coordinates for a fixed city name and city code; the answer arrives in
		// onGeocodeSearched.
		GeocodeQuery  geocodeQuery = new  GeocodeQuery(name,city);
		GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
		
		 geocodeSearch.setOnGeocodeSearchListener(this);
		 geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
		 
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// Only a 1000 result code with at least one address is used, and then just the first
		// address is logged; other codes are ignored.
		if (rCode == 1000) {
           if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                 &&geocodeResult.getGeocodeAddressList().size() > 0) {
          GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0); 
      	 GeocodeQuery query = geocodeResult.getGeocodeQuery();
             LogUtil.e(query.getCity()+
            		"+++onGeocodeSearched++++==" 
            		 +address.getCity() + 
            		 "======" +address.getLatLonPoint()
            		 +"======"+address.getFormatAddress()
            		 +"===="+address.getAdcode());
          }
        }
	}
}
