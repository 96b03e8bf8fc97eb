/*
 * Resolves a city and then fills a pull-to-refresh home page for that city. The page holds a
 * rotating image banner, activity ad slots, hot questions, topic articles and recommended shops.
 * The static cityCode is the key every request sends. When it is empty, the open-city list is
 * fetched and a network location is requested. A successful fix, a city picked in CityActivity, or
 * a code kept from earlier stores the code and calls initData. initData fires five independent
 * requests; each callback refills its own list, redraws its own section and ends the refresh, so
 * they may finish in any order.
 */
package com.brilezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.VersionControlCallBack;
import com.brilezo.actvity.AnswerDetailsActivity;
import com.brilezo.actvity.BeautyParlorDetailsActivity;
import com.brilezo.actvity.BeautyParlorDetailsServicActivity;
import com.brilezo.actvity.CityActivity;
import com.brilezo.actvity.HomeFragmentDetailsActivity;
import com.brilezo.actvity.SearchActivity;
import com.brilezo.actvity.UserInfoActivity;
import com.brilezo.actvity.User_informationActivity;
import com.brilezo.actvity.WebActivity;
import com.brilezo.activity.ActivitysDetailActivity;
import com.brilezo.activity.KnowledgeDetailActivity;
import com.brilezo.adapter.Home_Business_Adapter;
import com.brilezo.adapter.Home_SpecialTopic_Adapter;
import com.brilezo.adapter.Home_SpecialTopic_Adapter.AdapterListener;
import com.brilezo.adapter.Home_TopAnswers_Adapter;
import com.brilezo.adapter.Home_TopAnswers_Adapter.adapterListener;
import com.brilezo.model.City;
import com.brilezo.business.HomeEvents;
import com.brilezo.business.HomeEvents.Recommend.Pic;
import com.brilezo.business.Home_shops;
import com.brilezo.business.Leaderboard;
import com.brilezo.business.Question;
import com.brilezo.business.SpecialTopic;
import com.brilezo.html.AndroidCallBack.HttpCallback;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.BaseViewPager.CycleViewPager;
import com.brilezo.view.BaseViewPager.ViewFactory;
import com.brilezo.view.CustomDialog.Builder;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:首页fragment Fragment_Home
 */
public class Fragment_Home extends BaseFragment implements AMapLocationListener,
		VersionControlCallBack {
	/**
	 * Returned by getFragmentName as this fragment's display name.
	 */
	public static final String TAG = "首页";
	/**
	 * Guards getVersionControlInfo so only one version dialog is open at a time. It is set when
	 * the dialog is shown and cleared by either button in dialogButtonClickListener.
	 */
	private boolean isVersionControlInfoShow = false;
	/**
	 * Created by getPosition and released by removeProxy on pause and destroy, so a location
	 * request does not outlive the visible fragment.
	 */
	private LocationManagerProxy mLocationManagerProxy = null;

	/**
	 * Set by the host through setOnTabSelected. The "more" headers call it with a tab index, and
	 * it is null-checked so a missing host just ignores those taps.
	 */
	private myOnTabSelected mTabListener;

	/**
	 * Found once in setSearch and given the refresh scroll view; siteBorder fills it with pages.
	 */
	private CycleViewPager cycleViewPager;
	/**
	 * Taken in onCreateView and used for the display width that sizes the banner, the ad slots and
	 * the adapters' rows.
	 */
	private WindowManager windowManager = null;

	/**
	 * Containers for ad positions 1 to 5. showBanner hides all of them and reveals only those
	 * named by the current data.
	 */
	private LinearLayout layout0, layout1, layout2, layout3,layout4 = null;
	/**
	 * Image views for ad positions 1 to 7. Positions 6 and 7 have no container toggled here, so
	 * only their image and click listener change.
	 */
	private ImageView imageView0, imageView1, imageView2, imageView3,
			imageView4, imageView5, imageView6 = null;

	/**
	 * Label for the current city, set from a location fix, the city list or the city picker.
	 */
	public String cityName = "";
	/**
	 * Static, so it is shared by every instance and kept when the fragment is rebuilt. An empty
	 * string means no city yet, which makes onResume and a pull fetch the city list instead of
	 * page data.
	 */
	public static String cityCode = "";

	@ViewInject(R.id.home_search_id)
	private TextView Serch;

	@ViewInject(R.id.home_head_city_id)
	private TextView homeCity;

	/**
	 * Loading popup shown while the first data loads; the request callbacks and error paths
	 * dismiss it.
	 */
	private LoadingDataPopWindow mLoadingDataPopWindow = null;

	// 网络数据
	private int page = 1;
	/**
	 * One loader shared by the three adapters and showBanner. It is created only if absent, so a
	 * second initViews keeps the same instance.
	 */
	private xUtilsImageLoader utilsImageLoader = null;
	/**
	 * Set in onAttach, so it is usable before getActivity is needed. Intents, dialogs and adapters
	 * use it.
	 */
	private Activity mActivity = null;
	/**
	 * Middle content inflated in initViews and added into the pull-to-refresh scroll view. Every
	 * section looks up its views inside it.
	 */
	private View myView = null;
	// 轮播大图
	private RelativeLayout borderBox = null;
	/**
	 * Pages handed to the cycle pager. getBorderData clears it only on refresh, and siteBorder
	 * appends to it.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Banner image URLs in server order, rebuilt from picsList by getBorderData.
	 */
	private List<String> borderList = null;
	/**
	 * Last banner response. Banner clicks index into it by page position, so it must stay aligned
	 * with borderList.
	 */
	private List<Pic> picsList = null;
	// 热门问答
	private MyListView a_ListView = null;
	/**
	 * The same list instance is given to the adapter, so callbacks change it with clear and addAll
	 * and then notify instead of replacing it.
	 */
	private List<Question> answersData = null;
	/**
	 * Built in initViews over answersData; showAnswers reattaches it to the list view.
	 */
	private Home_TopAnswers_Adapter answers_Adapter = null;

	// content特别专题
	private List<SpecialTopic> SpecialTopicData = null;
	/**
	 * Looked up lazily on the first showSpecialTopic and made non-focusable so it does not take
	 * focus from the scroll view.
	 */
	private MyListView s_ListView = null;
	/**
	 * Built over SpecialTopicData. Its updateView redraws one row after a read count or an assist
	 * count changes.
	 */
	private Home_SpecialTopic_Adapter topic_Adapter = null;

	// 商家精选
	private List<Home_shops> beautyParlorData = null;

	/**
	 * Looked up lazily on the first showBusiness, in the same way as the other section lists.
	 */
	private MyListView b_ListView = null;
	private Home_Business_Adapter business_Adapter = null;

	// 专栏
	private List<Leaderboard> leaderboardsData = null;

	// 城市
	private List<City> Citylist = null;
	/**
	 * Last successful location fix, kept by onLocationChanged.
	 */
	private AMapLocation amapLocation = null;
	private City city = null;

	/**
	 * Per instance, so the update check in initViews runs only on this instance's first view
	 * creation.
	 */
	public boolean isFristIn = true;

	/**
	 * Creates the fragment with no arguments; all state comes from the static city code and later
	 * requests.
	 */
	public static Fragment_Home newInstance() {
		Fragment_Home homeFragment = new Fragment_Home();
		return homeFragment;
	}

	/**
	 * Releases the location proxy so no location callback reaches a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		removeProxy();
	}

	/**
	 * With no city yet, the city-list request runs, and its callback goes on to request a
	 * location. isRefresh is set after opening a question, so returning reloads hot answers once
	 * and then clears the flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (0 == cityCode.length()) {
			getServerCitys(true);
		}
		// 更新热门问答数据
		if (isRefresh) {
			getTopAnswersData(isRefresh);
		}
		isRefresh = false;
	}

	/**
	 * Static flag shared by all instances. It is set when a hot question is opened and consumed by
	 * the next onResume.
	 */
	public static boolean isRefresh = false;

	/**
	 * Stops location updates whenever the fragment leaves the foreground; getPosition makes a new
	 * request later if needed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		removeProxy();
	}

	/**
	 * Keeps the activity and registers this fragment as the version-control callback before any
	 * request can report a blocked version.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		AppContext.getHtmlUitls().initVersionBack(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home_fragment_b,
				container, false);
		windowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Views are injected by now, so initViews can use homeCity and refreshScrollView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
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

	/**
	 * Order matters: the adapters and myView must exist before setSearch and the refresh listener
	 * use them, and network() runs last.
	 */
	private void initViews() {
		if (isFristIn) {
			// Update check through the analytics library, limited by isFristIn to the first view
			// creation of this instance.
			UmengUpdateAgent.update(getActivity());
			isFristIn = false;
		}
		mLoadingDataPopWindow = new LoadingDataPopWindow(mActivity);
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(mActivity);
		}
		// Posting defers the popup until the view's message queue runs, after the layout is
		// attached and has a window to show in.
		homeCity.post(new Runnable() {
			@Override
			public void run() {
				mLoadingDataPopWindow.show();
			}
		});
		// 城市
		Citylist = new ArrayList<City>();
		// Shows the placeholder and disables the city picker until a city is known.
		ShowCityName(null);

		// 轮播大图
		borderList = new ArrayList<String>();

		// 热门问答
		answersData = new ArrayList<Question>();
		answers_Adapter = new Home_TopAnswers_Adapter(mActivity,
				answersData, utilsImageLoader);

		// 美粒宝典
		SpecialTopicData = new ArrayList<SpecialTopic>();
		topic_Adapter = new Home_SpecialTopic_Adapter(mActivity,
				SpecialTopicData, windowManager, utilsImageLoader);
		
		// 商家精选
		beautyParlorData = new ArrayList<Home_shops>();
		business_Adapter = new Home_Business_Adapter(mActivity,
				beautyParlorData, windowManager, utilsImageLoader);
		
		// 专栏
		leaderboardsData = new ArrayList<Leaderboard>();
		myView = mActivity.getLayoutInflater().inflate(
				R.layout.activity_home_fragment_middle_b, null);

		// Must follow the inflate above, since it reads tags and banner views from myView.
		setSearch();
		// Keeps the inner scroll view from intercepting touches, so the embedded pager and lists
		// receive the swipes.
		refreshScrollView.getRefreshableView()
				.requestDisallowInterceptTouchEvent(true);
		refreshScrollView.addView(myView);
		// Only a pull from the header reloads. With no city yet it refetches the city list;
		// otherwise it reloads all five sections. Offline, it closes the spinner and shows the
		// no-network dialog.
		refreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (refreshView.isHeaderShown()) {
							if (isNetworkConnected()) {
								if (0 == cityCode.length()) {
									getServerCitys(true);
								} else {
									initData(true);
								}
							} else {
								mLoadingDataPopWindow.dismissAnimation();
								refreshScrollView.onRefreshComplete();
								showNoConn("请检查网络是否正常");
							}
						}
					}
				});
		 network();
	}
	/**
	 * Handles the offline case and a city code kept from an earlier instance. Otherwise loading
	 * starts from onResume's city fetch or from a pull.
	 */
	private void network(){
		if (isNetworkConnected() && 0 != cityCode.length()) {
			getServerCitys(true);
		}
		if (!isNetworkConnected()) {
			mLoadingDataPopWindow.dismissAnimation();
			refreshScrollView.onRefreshComplete();
			showNoConn("请检查网络是否正常");

		}
	}

	@ViewInject(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView refreshScrollView;

	/**
	 * @Description:判断所在城市是否是开通城市
	 * @return
	 * @return boolean
	 * @throws
	 */
	private boolean Openingcity() {// 开通则返回 true
		// Compares codes case-insensitively. An empty or missing list returns false.
		if (Citylist != null && !Citylist.isEmpty()) {
			for (City city : Citylist) {
				if (cityCode.equalsIgnoreCase(city.getCode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @Description:轮播大图
	 * @param borderArray
	 * @return void
	 * @throws
	 */
	private void siteBorder(List<String> borderArray) {
		borderBox.setVisibility(View.GONE);
		if (null != borderList && !borderList.isEmpty()) {
			borderBox.setVisibility(View.VISIBLE);
			int size = borderArray.size();
			views.add(ViewFactory.getImageView(getActivity(), borderArray.get(size - 1)));
			for (int i = 0; i < size; i++) {
				views.add(ViewFactory.getImageView(getActivity(), borderArray.get(i)));
			}
			views.add(ViewFactory.getImageView(getActivity(), borderArray.get(0)));
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			// Rotation interval passed to the pager, 2000, used together with setWheel.
			cycleViewPager.setTime(2000);
			cycleViewPager.setIndicatorCenter(false);
			if (size == 1) {
				cycleViewPager.setScrollable(false);
				cycleViewPager.setWheel(false);
			} else {
				cycleViewPager.setScrollable(true);
				cycleViewPager.setWheel(true);
			}
			cycleViewPager.setIsonImageClick(true);
		}
	}

	/**
	 * Puts the same value under both "id" and "url", so each target screen finds it under
	 * whichever key it reads.
	 */
	private void setShowView(Class<?> cls, String id) {
		startActivity(new Intent(mActivity, cls).putExtra("id", id).putExtra(
				"url", id));
	}

	/**
	 * @Description:打开网页
	 * @param title
	 * @param description
	 * @param url
	 * @return void
	 * @throws
	 */
	private void setShowView(String title, String description, String url) {
		// Opens WebActivity with a title, description and URL, as used by ad slots that are not
		// native activities.
		startActivity(new Intent(mActivity, WebActivity.class).putExtra(
				"title", title).putExtra("description", description).putExtra(
				"url", url));
	}

	/**
	 * @Description:热门标签
	 * @return void
	 * @throws
	 */
	private void setSearch() {
		// Wires every child of the two tag rows as a search shortcut. The tag text has each "·"
		// replaced with a space and a trailing space added, so "A·B" is sent as "A B ". Each row's
		// child must be a TextView, or the cast fails.
		LinearLayout slayout = (LinearLayout) myView
				.findViewById(R.id.home_Search1_id);
		int length = slayout.getChildCount();
		for (int i = 0; i <= length - 1; i++) {
			TextView textView = (TextView) slayout.getChildAt(i);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v;
					startActivity(new Intent(mActivity, SearchActivity.class)
							.putExtra(
									"name",
									textView.getText().toString()
											.replace("·", " ") + " ")
							.putExtra("cityCode", cityCode));
					// Logs the tapped tag as an analytics event under the label-request string.
					MobclickAgent.onEvent(mActivity,
							getString(R.string.Brilezo_LabelReques), textView
									.getText().toString());
				}
			});
		}
		LinearLayout slayout1 = (LinearLayout) myView
				.findViewById(R.id.home_Search2_id);
		int count = slayout1.getChildCount();
		for (int i = 0; i <= count - 1; i++) {
			TextView textView = (TextView) slayout1.getChildAt(i);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v;
					startActivity(new Intent(mActivity, SearchActivity.class)
							.putExtra(
									"name",
									textView.getText().toString()
											.replace("·", " ") + " ")
							.putExtra("cityCode", cityCode));
					MobclickAgent.onEvent(mActivity,
							getString(R.string.Brilezo_LabelReques), textView
									.getText().toString());
				}
			});
		}
		// Looked up only once. Later calls reuse the same box and pager, and the pager keeps its
		// link to the scroll view.
		if (borderBox == null) {
			borderBox = (RelativeLayout) myView
					.findViewById(R.id.home_cycleim_box_id);
			cycleViewPager = (CycleViewPager) myView
					.findViewById(R.id.homes_cycleimg_id);
			cycleViewPager.setRefreshScrollView(refreshScrollView);
		}
		// Banner height follows screen width at a ratio of 2.2727273. A 1080-pixel width gives
		// (int)(1080 / 2.2727273) = 475.
		LayoutParams lp = borderBox.getLayoutParams();
		int bwidth = windowManager.getDefaultDisplay().getWidth();
		lp.width = bwidth;
		lp.height = (int) (bwidth / 2.2727273f);
		borderBox.setLayoutParams(lp);
		layout0 = (LinearLayout) myView.findViewById(R.id.h_banner1);
		layout0.setVisibility(View.GONE);
		imageView0 = (ImageView) myView.findViewById(R.id.img_banner1_id);
		layout1 = (LinearLayout) myView.findViewById(R.id.h_banner2);
		layout1.setVisibility(View.GONE);
		imageView1 = (ImageView) myView.findViewById(R.id.img_banner2_id);
		layout2 = (LinearLayout) myView.findViewById(R.id.h_banner3);
		layout2.setVisibility(View.GONE);
		imageView2 = (ImageView) myView.findViewById(R.id.img_banner3_id);
		layout3 = (LinearLayout) myView.findViewById(R.id.h_banner4);
		layout3.setVisibility(View.GONE);
		imageView3 = (ImageView) myView.findViewById(R.id.img_banner4_id);
		layout4 = (LinearLayout) myView.findViewById(R.id.h_banner5);
		layout4.setVisibility(View.GONE);
		imageView4 = (ImageView) myView.findViewById(R.id.img_banner5_id);
		imageView5 = (ImageView) myView.findViewById(R.id.img_banner6_id);
		imageView6 = (ImageView) myView.findViewById(R.id.img_banner7_id);
		// One LayoutParams object is shared by the four ad images, so all get width by width /
		// 3.75. A 1080 width gives 288.
		LayoutParams params = imageView0.getLayoutParams();
		int width = windowManager.getDefaultDisplay().getWidth();
		params.width = width;
		params.height = (int) (width / 3.75f);
		imageView0.setLayoutParams(params);
		imageView1.setLayoutParams(params);
		imageView2.setLayoutParams(params);
		imageView3.setLayoutParams(params);
		// The fifth slot uses its own ratio: 1080 / 1.8292683 gives 590 after truncation.
		LayoutParams param = layout4.getLayoutParams();
		int Width = windowManager.getDefaultDisplay().getWidth();
		param.width = Width;
		param.height = (int) (Width / 1.8292683f);	
		layout4.setLayoutParams(param);
	}

	/**
	 * @Description:热门回答
	 * @return void
	 * @throws
	 */
	private void showAnswers(final List<Question> answersList) {
		if (a_ListView == null) {
			a_ListView = (MyListView) myView
					.findViewById(R.id.my_ListView_answers_id);
			a_ListView.setFocusable(false);
		}
		LinearLayout layout = (LinearLayout) myView
				.findViewById(R.id.LinearLayout_answers_id);
		TextView t_title_name = (TextView) myView
				.findViewById(R.id.answers_head_title);
		TextView t_title_More = (TextView) myView
				.findViewById(R.id.answers_head_title_more);

		a_ListView.setAdapter(answers_Adapter);
		if (null != answersList && !answersList.isEmpty()) {
			layout.setVisibility(View.VISIBLE);
			t_title_name.setText("热门问答");
			t_title_More.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						// Asks the host to switch to tab index 2 without a smooth scroll.
						mTabListener.myonTabSelected(2, false);// 切换到热门问答
					}
				}
			});
			a_ListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!isNetworkConnected()) {
						showNoConn("请检查网络是否正常");
					} else {
						// List positions count header views, so the header count is subtracted to
						// get the data index. With one header, position 1 reads item 0.
						int size = a_ListView.getHeaderViewsCount();
						String aId = answersList.get(position - size).getQ_id();
						String question_title = answersList.get(position - size)
								.getQuestion_title();
						getActivity().startActivity(
								new Intent(getActivity(),
										AnswerDetailsActivity.class).putExtra(
										"id", aId));
						// Marks the list for reload in onResume, since the opened question may
						// change its counts.
						isRefresh = true;
						MobclickAgent.onEvent(mActivity,
								getString(R.string.Brilezo_AnswersRequest),
								aId + "_" + question_title);
					}
				}
			});
			answers_Adapter
					.setMyAdapterListener(new adapterListener() {

						@Override
						public void onItemClick(Question parlor) {
							// A tap on an author opens the own-profile screen when the author's
							// user id matches the signed-in user, ignoring case. Otherwise it
							// opens the other user's profile with their id, cover and nickname.
							if (parlor.getUser_id().equalsIgnoreCase(
									AppContext.getUserInfo().getUser_id())) {
								startActivity(new Intent(mActivity,
										UserInfoActivity.class));
							} else {
								startActivity(new Intent(mActivity,
										User_informationActivity.class)
										.putExtra("u_id",
												parlor.getUser_id())
										.putExtra("cover",
												parlor.getUser_cover())
										.putExtra(
												"nickname",
												parlor.getUser_nickname()));
							}
						}
					});
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description:特别专题
	 * @return void
	 * @throws
	 */
	private void showSpecialTopic() {
		if (s_ListView == null) {
			s_ListView = (MyListView) myView
					.findViewById(R.id.my_ListView_collectionid);
			s_ListView.setFocusable(false);
		}
		s_ListView.setAdapter(topic_Adapter);
		LinearLayout layout = (LinearLayout) myView
				.findViewById(R.id.LinearLayout_collection_id);
		TextView t_title_names = (TextView) myView
				.findViewById(R.id.collection_head_title);
		TextView t_title_Mores = (TextView) myView
				.findViewById(R.id.collection_head_title_more);
		if (null != SpecialTopicData && !SpecialTopicData.isEmpty()) {
			layout.setVisibility(View.VISIBLE);
			t_title_names.setText("美粒宝典 ");
			t_title_Mores.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						// Asks the host to switch to tab index 1.
						mTabListener.myonTabSelected(1, false);
					}
				}
			});
			s_ListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!isNetworkConnected()) {
						showNoConn("请检查网络是否正常");
					} else {
						int size = s_ListView.getHeaderViewsCount();
						SpecialTopic specialTopic = SpecialTopicData
								.get(position - size);
						// Raises the read count in memory and redraws only that row. The row is
						// redrawn only when it is visible, and getChildAt takes an index relative
						// to the first visible position. For position 7 with rows 5 to 9 visible,
						// it redraws child 2.
						int fit = specialTopic.getFit();
						specialTopic.setFit(fit + 1);
						int firstVisiblePosition = s_ListView
								.getFirstVisiblePosition();
						int lastVisiblePosition = s_ListView
								.getLastVisiblePosition();
						if (position >= firstVisiblePosition
								&& position <= lastVisiblePosition) {
							View views = s_ListView
									.getChildAt(position
											- firstVisiblePosition);
							topic_Adapter.updateView(views,
									specialTopic);
						}
						MobclickAgent
								.onEvent(
										mActivity,
										getString(R.string.Brilezo_BeautifulCollectionRequest),
										specialTopic.getId() + "_"
												+ specialTopic.getTitle());
						getActivity().startActivity(
								new Intent(getActivity(),
										KnowledgeDetailActivity.class)
										.putExtra("title",
												specialTopic.getTitle())
										.putExtra("type", "0").putExtra("id",
												specialTopic.getId()));
					}
				}
			});
			// The adapter's inner button sends the assist request for that topic, using the
			// overload of getLeaderboardData that takes a position.
			topic_Adapter
					.setMyAdapterListener(new AdapterListener() {

						@Override
						public void onItemClick(int position, SpecialTopic parlor) {
							getLeaderboardData(position, parlor);
						}
					});
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description:商家精选
	 * @return void
	 * @throws
	 */
	private void showBusiness() {
		if (b_ListView == null) {
			b_ListView = (MyListView) myView
					.findViewById(R.id.my_ListView_business_id);
			b_ListView.setFocusable(false);
		}
		b_ListView.setAdapter(business_Adapter);
		LinearLayout layout = (LinearLayout) myView
				.findViewById(R.id.LinearLayout_business_id);
		TextView t_title_names = (TextView) myView
				.findViewById(R.id.business_head_title);
		TextView t_title_Mores = (TextView) myView
				.findViewById(R.id.business_head_title_more);
		if (null != beautyParlorData &&!beautyParlorData.isEmpty()) {
			layout.setVisibility(View.VISIBLE);
			t_title_names.setText("商家精选 ");
			t_title_Mores.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "more" header only shows a toast here.
					Toast.makeText(mActivity, "商家精选 -更多", Toast.LENGTH_SHORT).show();
				}
			});
			b_ListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!isNetworkConnected()) {
						showNoConn("请检查网络是否正常");
					} else {
						int size = b_ListView.getHeaderViewsCount();
						String aId = beautyParlorData.get(
								position - size).getBp_id();
						getActivity().startActivity(
								new Intent(mActivity,
										BeautyParlorDetailsActivity.class)
										.putExtra("id", aId));
					}
				}
			});
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description:活动专栏
	 * @return void
	 * @throws
	 */
	private void showBanner() {
		int length = leaderboardsData.size();
		layout0.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		for (int i = 0; i < length; i++) {
			Leaderboard leaderboard = leaderboardsData.get(i);
			int number = leaderboard.getPosion_banner();
			switch (number) {
			case 1:
				layout0.setVisibility(View.VISIBLE);
				utilsImageLoader.display(imageView0,
						leaderboard.getActivity_cover());
				MyListener listener = new MyListener();
				listener.setLeaderboard(leaderboard);
				imageView0.setOnClickListener(listener);
				break;
			case 2:
				layout1.setVisibility(View.VISIBLE);
				utilsImageLoader.display(imageView1,
						leaderboard.getActivity_cover());
				MyListener listener2 = new MyListener();
				listener2.setLeaderboard(leaderboard);
				imageView1.setOnClickListener(listener2);
				break;
			case 3:
				layout2.setVisibility(View.VISIBLE);
				utilsImageLoader.display(imageView2,
						leaderboard.getActivity_cover());
				MyListener listener3 = new MyListener();
				listener3.setLeaderboard(leaderboard);
				imageView2.setOnClickListener(listener3);
				break;
			case 4:
				layout3.setVisibility(View.VISIBLE);
				utilsImageLoader.display(imageView3,
						leaderboard.getActivity_cover());
				MyListener listener4 = new MyListener();
				listener4.setLeaderboard(leaderboard);
				imageView3.setOnClickListener(listener4);
				break;
			case 5:
				layout4.setVisibility(View.VISIBLE);
				utilsImageLoader.display(imageView4,
						leaderboard.getActivity_cover());
				MyListener listener5 = new MyListener();
				listener5.setLeaderboard(leaderboard);
				imageView4.setOnClickListener(listener5);
				break;
			case 6:
				utilsImageLoader.display(imageView5,
						leaderboard.getActivity_cover());
				MyListener listener6 = new MyListener();
				listener6.setLeaderboard(leaderboard);
				imageView5.setOnClickListener(listener6);
				break;
			case 7:
				utilsImageLoader.display(imageView6,
						leaderboard.getActivity_cover());
				MyListener listener7 = new MyListener();
				listener7.setLeaderboard(leaderboard);
				imageView6.setOnClickListener(listener7);
				break;
			}
		}

	}

	/**
	 * Click handler that carries one ad entry, so each slot opens the entry it was bound to in
	 * showBanner.
	 */
	public class MyListener implements OnClickListener {
		public Leaderboard leaderboard;

		public Leaderboard getLeaderboard() {
			return leaderboard;
		}

		public void setLeaderboard(Leaderboard leaderboard) {
			this.leaderboard = leaderboard;
		}

		@Override
		public void onClick(View v) {
			if (!isNetworkConnected()) {
				showNoConn("请检查网络是否正常");
			} else {
				// Type 1 opens the native activity detail with type "1". Every other type opens
				// the entry's outside link in WebActivity with an empty description.
				if (leaderboard.getActivity_type() == 1) {
					startActivity(
							new Intent(getActivity(), ActivitysDetailActivity.class)
									.putExtra("title",
											leaderboard.getActivity_title())
									.putExtra("type", "1")
									.putExtra("id", leaderboard.getActivity_id()));
				} else {
					setShowView(leaderboard.getActivity_title(), "",
							leaderboard.getOut_link());
				}
			}
		}
	}

	/**
	 * @Description:移除监听proxy
	 * @return void
	 * @throws
	 */
	private void removeProxy() {

		// Removes this listener before destroying the proxy. The field is not nulled, so a later
		// call repeats both steps on the same proxy.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	/**
	 * @Description:获取位置信息
	 * @return void
	 * @throws
	 */
	private void getPosition() {

		// Requests network-only positioning, since GPS is turned off below, with this fragment as
		// the listener.
		mLocationManagerProxy = LocationManagerProxy.getInstance(mActivity);
		// false表示纯网络定位
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 counts as success. The city is saved, the label updated and all
		// sections reloaded. Any other result, including a null location, dismisses the popup,
		// shows the location-error toast and logs the code.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			this.amapLocation = amapLocation;
			SharedPrefUtil.addCity(getActivity(), new City(amapLocation
					.getCityCode(), amapLocation.getCity()));
			cityName = amapLocation.getCity();
			cityCode = amapLocation.getCityCode();
			ShowCityName(cityName);
			initData(true);
		} else {
			mLoadingDataPopWindow.dismiss();
			toast(getResources().getString(R.string.location_err));
			LogUtils.i("AmapErr Location ERR:"
                    + (amapLocation == null ? "null"
                    		: amapLocation.getAMapException().getErrorCode()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, and request code 0 comes from the city tap in clickMethod. The
		// name is always shown and saved, but data reloads only when the returned code differs
		// from the current one, ignoring case.
		if (-1 == resultCode) {
			if (requestCode == 0) {
				try {
					Bundle bundle = data.getExtras();
					cityName = bundle.getString("cityName");
					ShowCityName(cityName);
					SharedPrefUtil.addCity(getActivity(), new City(bundle
							.getString("cityCode"), bundle
							.getString("cityName")));
					if (!cityCode.equalsIgnoreCase(bundle
							.getString("cityCode"))) {
						cityCode = bundle.getString("cityCode");
						mLoadingDataPopWindow.show();
						initData(true);
					}
					LogUtils.i("选择城市返回：" + bundle.getString("cityCode") + "\n"
							+ bundle.getString("cityName"));
				} catch (Exception e) {
					LogUtils.e("选择城市回调异常：", e);
				}
			}
		}
	}

	@OnClick({ R.id.home_search_id, R.id.home_head_city_id })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.home_search_id:
			startActivity(new Intent(mActivity, SearchActivity.class)
					.putExtra("cityCode", cityCode));
			break;
		case R.id.home_head_city_id:
			startActivityForResult(
					new Intent(mActivity, CityActivity.class).putExtra(
							"cityCode", cityCode).putExtra("cityName",
							cityName), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description:显示城市
	 * @param cityName
	 * @return void
	 * @throws
	 */
	private void ShowCityName(String cityName) {
		// Bounds are set first because setCompoundDrawables draws nothing without them. A null or
		// empty name shows the placeholder and makes the label unclickable, so the picker cannot
		// open without a city.
		Drawable drawable = getResources().getDrawable(
				R.drawable.drop_down_menu);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (StringUtils.isEmpty(cityName)) {
			homeCity.setText("未定位");
			homeCity.setClickable(false);
		} else {
			homeCity.setText(cityName);
			homeCity.setClickable(true);
		}
		homeCity.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Fires the five section requests in this order with no waiting between them. Each sends the
	 * current cityCode, so it must be set first.
	 */
	private void initData(boolean isrefush) {
		getLeaderboardData(isrefush);
		getBorderData(isrefush);
		getTopAnswersData(isrefush);
		getShopsData(isrefush);
		getbeautycanonData(isrefush);
	}

	/**
	 * @Description:显示无网络提示
	 * @param msg
	 * @return void
	 * @throws
	 */
	private void showNoConn(String msg) {
		// Closes the loading popup before showing a one-button dialog, whose button is handled by
		// dialogButtonClickListener.
		mLoadingDataPopWindow.dismiss();
		// The app-wide builder is set up again on each call, with the current activity and
		// message.
		AppContext.builder = new Builder(getActivity());
		AppContext.builder.setTitle(R.string.prompt);
		AppContext.builder.setMessage(msg);
		AppContext.builder.setPositiveButton(R.string.confirm,
				dialogButtonClickListener);
		AppContext.builder.create().show();
	}

	/**
	 * @Description:显示版本控制信息
	 * @param msg
	 * @return void
	 * @throws
	 */
	private void showVersionControlInfo(String msg) {
		// Same dialog as showNoConn. It is reached only through getVersionControlInfo, which sets
		// the guard flag after this call.
		mLoadingDataPopWindow.dismiss();
		AppContext.builder = new Builder(getActivity());
		AppContext.builder.setTitle(R.string.prompt);
		AppContext.builder.setMessage(msg);
		AppContext.builder.setPositiveButton(R.string.confirm,
				dialogButtonClickListener);
		AppContext.builder.create().show();
	}

	/**
	 * Both buttons dismiss the dialog and clear isVersionControlInfoShow, so a later
	 * blocked-version error can show the dialog again.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				isVersionControlInfoShow = false;
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				isVersionControlInfoShow = false;
				break;
			default:
				break;
			}
		}
	};

	/***************************网络请求-----------------------------------------------------------------------*/

	private void getServerCitys(final boolean isrefush) {
		// Sends an empty parameter map, so the open-city list does not depend on the current city.
		Map<String, Object> map = new HashMap<String, Object>();
		AppContext.getHtmlUitls().xUtils(
				HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("common.opencity.list",
						JsonUtil.toJson(map), ""), null,
				new HttpCallback() {
					@Override
					public void onNoConn() {
						mLoadingDataPopWindow.dismissAnimation();
						refreshScrollView.onRefreshComplete();
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							ArrayList<City> arrayList = JsonUtil.fromJson(
									json.getString("result"),
									new TypeToken<List<City>>() {
									}.getType());
							// On refresh the old list is cleared before appending, so repeated
							// pulls do not duplicate cities.
							if (isrefush) {
								Citylist.clear();
							}
							// Appends while holding the activity's lock.
							synchronized (mActivity) {
								Citylist.addAll(arrayList);
							}
						} catch (Exception e) {
							LogUtils.e("获取服务器jOSN异常", e);
						} finally {
							// Runs even when the city list failed to parse. Without a city code a
							// location request is made; a kept code is named from the list and
							// loaded directly.
							if (0 == cityCode.length()) {
								getPosition();
							} else {
								for (City c : Citylist) {
									if (cityCode.equalsIgnoreCase(c.getCode())) {
										cityName = c.getName();
									}
								}
								ShowCityName(cityName);
								initData(true);
							}
						}
					}

					@Override
					public void onError(String msg) {
						Log.i("result", "......onError  1....." + msg);
						// The exact error text compared here triggers the version dialog. Every
						// error also stops the spinner and dismisses the popup.
						if (msg.equals("版本不可用")) {
							getVersionControlInfo();
						}
						mLoadingDataPopWindow.dismissAnimation();
						refreshScrollView.onRefreshComplete();
					}
				});
	}

	/**
	 * @Description:活动图片数据
	 * @param isrefush
	 * @return void
	 * @throws
	 */
	private void getBorderData(final boolean isrefush) {
		// Refresh resets page to 1; otherwise page is incremented and sent with the city code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city_code", cityCode);
		if (isrefush) {
			page = 1;
		} else {
			page++;
		}
		map.put("page", page);
		AppContext.getHtmlUitls().xUtils(
				(BaseActivity) getActivity(),
				HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("user.activity.list",
						JsonUtil.toJson(map), ""), null,
				new HttpCallback() {
					@Override
					public void onNoConn() {
						refreshScrollView.onRefreshComplete();
					}

					@Override
					public void onError(String msg) {
						if (msg.equals("版本不可用")) {
							getVersionControlInfo();
						} else {
							refreshScrollView.onRefreshComplete();
						}
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							if (isrefush) {
								// On refresh both the URL list and the pager pages are cleared,
								// because siteBorder appends to views and would otherwise repeat
								// the old pages.
								borderList.clear();
								views.clear();
							}
							HomeEvents homeEvents = JsonUtil.fromJson(
									json.getString("result"),
									HomeEvents.class);
							if (homeEvents != null) {
								picsList = homeEvents.getRecommend().getPic();
								if (null != picsList && !picsList.isEmpty()) {
									for (Pic pic : picsList) {
										borderList.add(pic.getUrl());
									}
								}
							}
							// Called even when no pictures came back, so an empty list hides the
							// banner box.
							siteBorder(borderList);
						} catch (Exception e) {
							LogUtils.e("获取border-获取服务器jOSN异常", e);
						} finally {
							mLoadingDataPopWindow.dismissAnimation();
							refreshScrollView.onRefreshComplete();
						}
					}
				});
	
	}

	/**
	 * @Description:获取推荐美粒店
	 * @param isrefush
	 * @return void
	 * @throws
	 */
	private void getShopsData(final boolean isrefush) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The city is sent under the key citycode in this request.
		map.put("citycode", cityCode);
		AppContext.getHtmlUitls()
				.xUtils(
						(BaseActivity) getActivity(),
						HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext
								.getHtmlUitls()
								.getMapParams("beauty_parlor.recommend",
										JsonUtil.toJson(map), ""),
						null, new HttpCallback() {
							@Override
							public void onNoConn() {
								refreshScrollView.onRefreshComplete();
							}

							@Override
							public void onError(String msg) {
								if (msg.equals("版本不可用")) {
									getVersionControlInfo();
								} else {
									refreshScrollView.onRefreshComplete();
								}
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									ArrayList<Home_shops> list_event = JsonUtil.fromJson(
											json.getString("result"),
											new TypeToken<List<Home_shops>>() {
											}.getType());
									if (isrefush) {
										beautyParlorData.clear();
									}
									if (null != list_event
											&& !list_event.isEmpty()) {
										beautyParlorData.addAll(list_event);
									}
									// Called even for an empty result, so the section is hidden
									// when there are no shops.
									showBusiness();
								} catch (Exception e) {
									LogUtils.e("获取推荐店铺-获取服务器jOSN异常",
											e);
								} finally {
									// The finally block runs on success and on a parse failure
									// alike, so the popup and spinner always close and the adapter
									// redraws.
									mLoadingDataPopWindow.dismiss();
									refreshScrollView.onRefreshComplete();
									business_Adapter.notifyDataSetChanged();
								}
							}
						});

	}

	/**
	 * @Description:网络获取美粒宝典
	 * @param isrefush
	 * @return void
	 * @throws
	 */
	private void getbeautycanonData(final boolean isrefush) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike the shop request, this one sends the city under city_code.
		map.put("city_code", cityCode);
		AppContext
				.getHtmlUitls()
				.xUtils((BaseActivity) getActivity(),
						HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"beautycanon.list", JsonUtil.toJson(map), ""),
						null, new HttpCallback() {
							@Override
							public void onNoConn() {
								refreshScrollView.onRefreshComplete();
							}

							@Override
							public void onError(String msg) {
								if (msg.equals("版本不可用")) {
									getVersionControlInfo();
								}
								// Like the city request, an error here also closes the popup and
								// the refresh spinner, including on the version path.
								mLoadingDataPopWindow.dismissAnimation();
								refreshScrollView.onRefreshComplete();
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									ArrayList<SpecialTopic> list_event = JsonUtil.fromJson(
											json.getString("result"),
											new TypeToken<List<SpecialTopic>>() {
											}.getType());
									if (isrefush) {
										SpecialTopicData.clear();
									}
									if (null != list_event
											&& !list_event.isEmpty()) {
										SpecialTopicData.addAll(list_event);
									}
									// Runs even when the list is empty, so showSpecialTopic can
									// hide the section.
									showSpecialTopic();
								} catch (Exception e) {
									LogUtils.e("获取服务器jOSN异常", e);
								} finally {
									mLoadingDataPopWindow.dismiss();
									refreshScrollView.onRefreshComplete();
									topic_Adapter.notifyDataSetChanged();
								}
							}
						});

	}

	/**
	 * @Description:活动专栏数据
	 * @param isrefush
	 * @return void
	 * @throws
	 */
	private void getLeaderboardData(final boolean isrefush) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Fetches the ad entries for the current city; showBanner places them by their position
		// number.
		map.put("citycode", cityCode);
		AppContext
				.getHtmlUitls()
				.xUtils((BaseActivity) getActivity(),
						HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"activity.indexlist", JsonUtil.toJson(map), ""),
						null, new HttpCallback() {
							@Override
							public void onNoConn() {
								refreshScrollView.onRefreshComplete();
							}

							@Override
							public void onError(String msg) {
								if (msg.equals("版本不可用")) {
									getVersionControlInfo();
								} else {
									refreshScrollView.onRefreshComplete();
								}
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									ArrayList<Leaderboard> list_event = JsonUtil.fromJson(
											json.getString("result"),
											new TypeToken<List<Leaderboard>>() {
											}.getType());
									if (isrefush) {
										leaderboardsData.clear();
									}
									if (null != list_event
											&& !list_event.isEmpty()) {
										leaderboardsData.addAll(list_event);
									}
									// Runs even for an empty result, so every slot is hidden.
									showBanner();
								} catch (Exception e) {
									LogUtils.e("获取服务器jOSN异常", e);
								} finally {
									mLoadingDataPopWindow.dismiss();
									refreshScrollView.onRefreshComplete();
								}
							}
						});
	}

	/**
	 * @Description:热门问答
	 * @param isrefush
	 * @return void
	 * @throws
	 */
	private void getTopAnswersData(final boolean isrefush) {
		// This request goes through get_Http as a GET. The city code is wrapped as a JSON string
		// under "data", in the form {"city_code": code}, and the reply is read from "list" instead
		// of "result".
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("city_code", cityCode);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", JsonUtil.toJson(maps));
		AppContext.getHtmlUitls().get_Http(HttpMethod.GET, "QuestionUpd/hot?",
				map, new HttpCallback() {

					@Override
					public void onBack(JSONObject json) {
						try {
							ArrayList<Question> list_event = JsonUtil.fromJson(
									json.getString("list"),
									new TypeToken<List<Question>>() {
									}.getType());
							if (isrefush) {
								answersData.clear();
							}
							if (null != list_event && !list_event.isEmpty()) {
								answersData.addAll(list_event);
							}
							// The field itself is passed, so the click listeners built in
							// showAnswers read the same list the adapter shows.
							showAnswers(answersData);
						} catch (JSONException e) {
							// Only JSONException is caught here, so other exceptions thrown in the
							// try block are not caught at this point.
							e.printStackTrace();
						} finally {
							answers_Adapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onError(String msg) {
						if (msg.equals("版本不可用")) {
							getVersionControlInfo();
						}

					}

					// Nothing happens without a connection, so no spinner or popup is touched by
					// this request.
					@Override
					public void onNoConn() {

					}
				});
	}

	/**
	 * @Description:为宝典助力
	 * @param parlor
	 * @return void
	 * @throws
	 */
	private void getLeaderboardData(final int position,
			final SpecialTopic parlor) {
		// Sends the device's Android ID and the topic id. The reply's success field selects the
		// toast: 0 failed, 1 succeeded, 2 already done. On 1 the new assist count is stored and
		// the row is redrawn if visible.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone_id", StringUtils.getAndroidID(mActivity));
		map.put("bc_id", parlor.getId());
		AppContext
				.getHtmlUitls()
				.xUtils((BaseActivity) getActivity(),
						HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"beautycanon.assist", JsonUtil.toJson(map), ""),
						null, new HttpCallback() {
							@Override
							public void onNoConn() {
							}

							@Override
							public void onError(String msg) {
								if (msg.equals("版本不可用")) {
									getVersionControlInfo();
								}
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									JSONObject jsonObject = new JSONObject(
											json.getString("result"));
									int key = jsonObject.getInt("success");
									int assist=jsonObject.getInt("assist");
									switch (key) {
									case 0:
										toast("失败");
										break;
									case 1:
										toast("成功");
										parlor.setAssist(assist);
										// The same visible-row check as the topic click: position
										// must lie within the visible range, and the child index
										// is taken relative to the first visible position.
										int firstVisiblePosition = s_ListView
												.getFirstVisiblePosition();
										int lastVisiblePosition = s_ListView
												.getLastVisiblePosition();
										if (position >= firstVisiblePosition
												&& position <= lastVisiblePosition) {
											View views = s_ListView
													.getChildAt(position
															- firstVisiblePosition);
											topic_Adapter.updateView(views,
													parlor);
										}
										break;
									case 2:
										toast("已经赞过了");
										break;
									default:
										break;
									}
								} catch (Exception e) {
									LogUtils.e("获取服务器jOSN异常", e);
								} finally {
									mLoadingDataPopWindow.dismiss();
								}
							}
						});

	}

	/**
	 * @Description:接口
	 * @return void
	 * @throws
	 */
	public interface myOnTabSelected {
		/**
		 * Implemented by the host. index selects the tab, and smooth is passed through as given.
		 */
		public void myonTabSelected(int index, boolean smooth);
	}

	/**
	 * The host must call this for the "more" headers to do anything.
	 */
	public void setOnTabSelected(myOnTabSelected listener) {
		mTabListener = listener;
	}

	@Override
	public void getVersionControlInfo() {
		if (!isVersionControlInfoShow) {
			mLoadingDataPopWindow.dismiss();
			mLoadingDataPopWindow.dismissAnimation();
			refreshScrollView.onRefreshComplete();
			showVersionControlInfo("对不起，您的版本过低，请更新");
			isVersionControlInfoShow = true;
		}
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onImageClick(int position, View imageView) {
			// position indexes picsList directly, so it must match the order of borderList. The
			// link type picks the target screen, ignoring case, and unknown types do nothing.
			// link_data goes out under both "id" and "url".
			if (cycleViewPager.isCycle()) {
				Pic pic = picsList.get(position);
				String type = pic.getLink_type();
				String link_data = pic.getLink_data();
				if (type.equalsIgnoreCase("question")) {
					setShowView(AnswerDetailsActivity.class, link_data);
				} else if (type.equalsIgnoreCase("activity")) {
					setShowView(HomeFragmentDetailsActivity.class, link_data);
				} else if (type.equalsIgnoreCase("url")) {
					setShowView(WebActivity.class, link_data);
				} else if (type.equalsIgnoreCase("beautyParlor")) {
					setShowView(BeautyParlorDetailsActivity.class, link_data);
				} else if (type.equalsIgnoreCase("beautyParlorService")) {
					setShowView(BeautyParlorDetailsServicActivity.class,
							link_data);
				}
			}
		}

	};

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				cityCode = amapLocation.getCityCode();
				cityName = amapLocation.getCity();
				ShowCityName(cityName);
				SharedPrefUtil.addCity(getActivity(), new City(amapLocation
						.getCityCode(), amapLocation.getCity()));
				initData(true);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				cityCode = city.getCode();
				cityName = city.getName();
				ShowCityName(cityName);
				SharedPrefUtil.addCity(getActivity(), new City(city.getCode(),
						city.getName()));
				initData(true);
				break;
			default:
				break;
			}
		}
	};

}
