/*
 * Shows one beauty parlor's details. The parlor id and name come from the launching intent. A
 * detail layout is inflated into a pull-to-refresh scroll view, and up to three POST requests go
 * through AppContext's HTML helper: parlor info, the first page of comments, and the comment
 * total. Their callbacks fill the text rows, medal badges, favourite row, picture carousel,
 * service list and a short review list. The info callback stores beautyParlorInfo; the share and
 * click listeners read it, and each of them does nothing for parlor-based actions until it is
 * non-null. One click listener routes taps by view id, and every branch first requires a network
 * connection.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.BeautyParlorDetailsCommentsAdapter;
import com.brilezo.adapter.DetailsServerAdapter;
import com.brilezo.business.BeautyParlorComment;
import com.brilezo.business.BeautyParlorInfo;
import com.brilezo.business.BeautyParlorInfo.Services;
import com.brilezo.model.LoginResult;
import com.brilezo.business.Share;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.ShareUitl;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.BaseViewPager.CycleViewPager;
import com.brilezo.view.BaseViewPager.ViewFactory;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyListView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BeautyParlorDetailsActivity extends BaseActivity {

	/**
	 * Public static flag checked on every resume and then reset to false, so a true value causes
	 * exactly one reload of the comment total and reviews; parlor info is not reloaded.
	 */
	public static boolean onResumeRefresh = false;
	
	/**
	 * Used only to read the display width when sizing the carousel box.
	 */
	private WindowManager windowManager = null;

	/**
	 * One loader created in initViews and shared by both list adapters.
	 */
	private xUtilsImageLoader utilsImageLoader = null;
	/**
	 * Carousel pages built by showDetailsAds, with a wrap-around copy at each end.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();

	private AppContext appContext;

	/**
	 * Content layout inflated in initViews; every findViewById lookup in this class goes through
	 * it.
	 */
	private View myView = null;
	/**
	 * parlorId comes from the "id" extra and is sent with each request; parlorName is replaced by
	 * the server's name once info arrives.
	 */
	private String parlorId = "", parlorName = "";

	/**
	 * Null until the info request parses successfully; listeners check it before using it.
	 */
	private BeautyParlorInfo beautyParlorInfo = null;
	/**
	 * Backing list owned by serverAdapter; it is cleared and refilled in place so the adapter sees
	 * the changes after notifyDataSetChanged.
	 */
	private List<Services> serviceslist = null;
	private DetailsServerAdapter serverAdapter = null;
	private MyListView servicesListView = null;

	/**
	 * Backing list of reviewAdapter; each load clears it and adds at most the first three
	 * comments.
	 */
	private List<BeautyParlorComment> reviewData = null;
	private BeautyParlorDetailsCommentsAdapter reviewAdapter = null;
	private MyListView reviewListView = null;

	private LoadingDataPopWindow mLoadingDataPopWindow = null;

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.pull_details_scrollview)
	PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Target of the single badge row: empty when both medals are "1", otherwise the guarantee or
	 * experience URL chosen in setBeautyParlorInfoText.
	 */
	private String url = "";

	private LinearLayout layoutAddress = null;
	private TextView textViewAddress = null;
	private LinearLayout layoutTel = null;
	private TextView textViewTel = null;
	private LinearLayout layoutIntro = null;
	private TextView textViewIntro = null;
	/**
	 * layoutRefund_Verify is the single-badge row shown when exactly one medal is "1";
	 * layoutRefund and layoutVerify open the guarantee and experience pages directly.
	 */
	private RelativeLayout layoutRefund_Verify = null,layoutRefund=null,layoutVerify=null;
	private TextView textViewName = null;
	/**
	 * Made visible only when both medal values are "1".
	 */
	private LinearLayout isLayoutRefund_Verify = null;
	private TextView textViewServices=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_details);		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Must run after setContentView, so the injected views exist, and before initViews, which
		// uses pullToRefreshScrollView.
		ViewUtils.inject(this);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mLoadingDataPopWindow was created in initViews during onCreate, which runs before any
		// onResume.
		if (onResumeRefresh) {
			mLoadingDataPopWindow.show();
			getServerParlorTotal();
			getCommentList(true);
		}
		onResumeRefresh=false;
	}

	/*
	 * 初始化各类控件
	 */
	private void initViews() {

		// Title bar: back button enabled and a share icon wired to clickListener.
		setLeftBtnClick(true);
		setmTitleShare(true, R.drawable.android_share, clickListener);

		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(this);
		}
		appContext = (AppContext) getApplication();

		// Inflated with no parent, then added as the scroll view's child below.
		myView = getLayoutInflater().inflate(
				R.layout.activity_beautyparlor_details, null);

		// Asks the scroll view's parent not to intercept its touch events.
		pullToRefreshScrollView.getRefreshableView()
				.requestDisallowInterceptTouchEvent(true);
		pullToRefreshScrollView.addView(myView);
		// Pull gestures are disabled, and the listener below performs no reload.
		pullToRefreshScrollView.setMode(Mode.DISABLED);
		pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
		pullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshView.isHeaderShown();
					}
				});

		FrameLayout layout_box = (FrameLayout) myView
				.findViewById(R.id.details_cycleim_box_id);
		ViewGroup.LayoutParams param = layout_box.getLayoutParams();
		// Box width is the display width and height is width / 1.6304348; for example, 1080 px
		// wide gives about 662.4, truncated to 662.
		param.width = windowManager.getDefaultDisplay().getWidth();
		param.height = (int) ((float) param.width / 1.6304348f);
		layout_box.setLayoutParams(param);

		servicesListView = (MyListView) myView.findViewById(R.id.servic_list_id);
		serviceslist = new ArrayList<Services>();
		serverAdapter = new DetailsServerAdapter(
				getApplicationContext(), serviceslist, utilsImageLoader);
		servicesListView.setAdapter(serverAdapter);
		servicesListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (appContext.isNetworkConnected()) {
					// Item positions count header rows, so the header count is subtracted; with
					// one header, a tap at position 1 maps to serviceslist index 0.
					int size=servicesListView.getHeaderViewsCount();					
					String aId = serviceslist.get(position-size).getId();
					startActivity(new Intent(getApplicationContext(),
							BeautyParlorDetailsServicActivity.class).putExtra(
									"id", aId));
				} else {
					// Offline: a toast only, and no screen is opened.
					toast(getString(R.string.t_Connection));
				}
			}
		});

		reviewListView = (MyListView) myView.findViewById(R.id.review_list);
		reviewData = new ArrayList<BeautyParlorComment>();
		reviewAdapter = new BeautyParlorDetailsCommentsAdapter(
				getApplicationContext(), reviewData, utilsImageLoader);
		reviewListView.setAdapter(reviewAdapter);

		layoutAddress = (LinearLayout) myView
				.findViewById(R.id.b_details_address_d);
		layoutAddress.setOnClickListener(listener);

		textViewAddress = (TextView) myView.findViewById(R.id.b_details_address);

		layoutTel = (LinearLayout) myView.findViewById(R.id.b_details_tel_d);
		layoutTel.setOnClickListener(listener);

		textViewTel = (TextView) myView.findViewById(R.id.b_details_tel);

		layoutIntro = (LinearLayout) myView.findViewById(R.id.b_details_intro_d);
		layoutIntro.setOnClickListener(listener);

		textViewIntro = (TextView) myView.findViewById(R.id.b_details_intro);

		layoutRefund_Verify = (RelativeLayout) myView
				.findViewById(R.id.b_details_refund_verify_d);
		layoutRefund_Verify.setOnClickListener(listener);

		textViewName = (TextView) myView
				.findViewById(R.id.b_details_refund_verify);

		isLayoutRefund_Verify = (LinearLayout) myView
				.findViewById(R.id.b_details_refund_verify_isView);
		
		layoutRefund=(RelativeLayout)myView.findViewById(R.id.refund_id);
		layoutRefund.setOnClickListener(listener);
		layoutVerify=(RelativeLayout)myView.findViewById(R.id.verify_id);
		layoutVerify.setOnClickListener(listener);

		textViewServices=(TextView)myView.findViewById(R.id.t_name_id);
		
		LinearLayout layout=(LinearLayout)myView.findViewById(R.id.LinearLayout_review_id);
		layout.setOnClickListener(listener);
		
		// Requests start only when the id extra is non-empty; any exception here just hides the
		// loading popup.
		try {			
			parlorId = getIntent().getStringExtra("id");
			parlorName=getIntent().getStringExtra("parlorName");
			if(!StringUtils.isEmpty(parlorName)){
				setTitleStr(parlorName);				
			}
			if (!StringUtils.isEmpty(parlorId)) {
				// Both request callbacks dismiss this popup when they finish.
				mLoadingDataPopWindow.showDelayed();
				getServerParlor(true);
				getCommentList(true);
			}
		} catch (Exception e) {
			mLoadingDataPopWindow.dismiss();
		}

	}

	// 显示广告数据
	private void showDetailsAds(List<String> list) {
		
		// Builds size + 2 pages: the last picture, every picture in order, then the first picture,
		// so the pager can wrap. For example, [A,B,C] becomes [C,A,B,C,A]. The caller passes only
		// non-empty lists, because size - 1 and index 0 are read.
		CycleViewPager cycleViewPager = (CycleViewPager) myView
				.findViewById(R.id.details_Cycleimg_id);
		cycleViewPager.setRefreshScrollView(pullToRefreshScrollView);

		int size = list.size();

		views.add(ViewFactory.getImageView(getApplicationContext(),
				list.get(size - 1)));
		for (int i = 0; i < size; i++) {
			views.add(ViewFactory.getImageView(getApplicationContext(),
					list.get(i)));
		}

		views.add(ViewFactory.getImageView(getApplicationContext(),
				list.get(0)));

		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, null);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter(true);

		// With a single picture, scrolling and the auto-advance set earlier are turned off;
		// otherwise both stay on.
		if (size == 1) {
			cycleViewPager.setScrollable(false);
			cycleViewPager.setWheel(false);
		}else{
			cycleViewPager.setScrollable(true);
			cycleViewPager.setWheel(true);
		}
		cycleViewPager.setIsonImageClick(false);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the social SDK's SSO handler registered for this request code, if
		// there is one.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/*
	 * 分享事件
	 */
	private OnClickListener clickListener = new View.OnClickListener() {
		// Shares only when online and after parlor info has loaded; the link is the details_url
		// string followed by parlorId.
		public void onClick(View v) {
			if (appContext.isNetworkConnected()) {
				if (beautyParlorInfo != null) {
					new ShareUitl(BeautyParlorDetailsActivity.this, new Share(
							getStr(R.string.app_name)+ "--美容院详情",
							beautyParlorInfo.getName(),
							beautyParlorInfo.getCover(),
							getStr(R.string.details_url) + parlorId))
							.showWindow();
				}
			} else {
				toast(getString(R.string.t_Connection));
			}
		}
	};

	/*
	 * 美容院收藏功能
	 */
	private void shopCoolect(BeautyParlorInfo beautyParlorInfo) {
		// Shows the favourite row. When is_favorite is 1, the row shows the _n icon and stops
		// responding to clicks, so the same parlor cannot be added again from here; otherwise it
		// shows the _d icon and stays clickable.
		LinearLayout layout = (LinearLayout) myView
				.findViewById(R.id.details_coolect);
		layout.setVisibility(View.VISIBLE);
		layout.setOnClickListener(listener);
		TextView textView = (TextView) myView
				.findViewById(R.id.details_coolenct_im);
		if (beautyParlorInfo.getIs_favorite() == 1) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.android_coolenct_n);
			// setCompoundDrawables uses the drawable's own bounds, so they must be set first or
			// the icon draws with zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
			layout.setClickable(false);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.android_coolenct_d);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
			layout.setClickable(true);
		}
		textView.setText(beautyParlorInfo.getFavorite_num() + "");
	}

	/*
	 * 设置点评人数
	 */
	private void setUser(String number) {
		// Fills the reviewer-count text; called with comment_num from the info request and with
		// total from the total request.
		TextView textViewUser = (TextView) myView
				.findViewById(R.id.t_beautyparlor_user_id);
		textViewUser.setText(String.format(getString(R.string.beautyparlor_details_text),
				number));

	}

	/*
	 * 设置美容院详情数据
	 */
	private void setBeautyParlorInfoText(BeautyParlorInfo beautyParlorInfo) {
		shopCoolect(beautyParlorInfo);
		parlorName = beautyParlorInfo.getName();
		setTitleStr(beautyParlorInfo.getName());
		// Reads the field rather than the parameter; in the shown caller both are the same object.
		setUser(this.beautyParlorInfo.getComment_num());		
		textViewAddress.setText(beautyParlorInfo.getAddress());
		textViewTel.setText(beautyParlorInfo.getTel());
		textViewIntro.setText(beautyParlorInfo.getIntro());

		String refund = beautyParlorInfo.getMedal_refund();
		String verify = beautyParlorInfo.getMedal_verify();
		// Badge logic runs only when both medal values are non-empty, compared case-insensitively
		// to "1". Both "1" shows the combined layout and clears url. Refund alone selects the
		// guarantee badge and URL. Verify alone selects the experience badge and URL. If neither
		// is "1", drawable stays null and the badge row is left unchanged.
		if (!isEmpty(refund) && !isEmpty(verify)) {

			if (refund.equalsIgnoreCase("1") && verify.equalsIgnoreCase("1")) {

				isLayoutRefund_Verify.setVisibility(View.VISIBLE);
				url = "";

			} else {
				Drawable drawable = null;
				if (refund.equalsIgnoreCase("1")) {
					url = getStr(R.string.url_guarantee);
					drawable = getResources().getDrawable(R.drawable.ad3_ensure);
					textViewName.setText(getStr(R.string.nearby_title_guarantee));
				} else {
					if (verify.equalsIgnoreCase("1")) {
						drawable = getResources().getDrawable(
								R.drawable.ad3_verify);
						textViewName.setText(getStr(R.string.nearby_title_depth));
						url = getStr(R.string.url_experience);
					}
				}
				if (drawable != null) {
					layoutRefund_Verify.setVisibility(View.VISIBLE);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					textViewName.setCompoundDrawables(drawable, null, null, null);
				}
			}
		}
	}

	/*
	 * 美容院详情
	 */
	private void getServerParlor(final boolean isrefush) {
		// Posts "beauty_parlor.info" with the parlor id and the current user's id, then parses the
		// "result" string into BeautyParlorInfo.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", parlorId);
		map.put("user_id", AppContext.getUserInfo().getUser_id());
		AppContext
				.getHtmlUitls()
				.xUtils(HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext
								.getHtmlUitls()
								.getMapParams("beauty_parlor.info",
										JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {

							@Override
							public void onError(String msg) {
								mLoadingDataPopWindow.dismissAnimation();
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									// Clearing before parsing means a failed parse leaves the
									// service list empty when the adapter is notified in finally.
									if (isrefush)
										serviceslist.clear();
									beautyParlorInfo = JsonUtil
											.fromJson(json.getString("result"),
													BeautyParlorInfo.class);
									if (beautyParlorInfo != null) {
										setBeautyParlorInfoText(beautyParlorInfo);
										List<Services> list = beautyParlorInfo.getServices();
										// Pictures are shown only when there is at least one,
										// since showDetailsAds needs a non-empty list.
										if (beautyParlorInfo.getPics() != null
												&& !beautyParlorInfo.getPics().isEmpty())
											showDetailsAds(beautyParlorInfo.getPics());
										if (list != null && !list.isEmpty()) {
											textViewServices.setVisibility(View.VISIBLE);
											serviceslist.addAll(list);
										} else {
											textViewServices.setVisibility(View.GONE);
										}
									}
								} catch (Exception e) {

								} finally {
									// Runs after both success and parse failure, so the popup
									// closes and the list redraws either way.
									if (mLoadingDataPopWindow.isShowing()) {
										mLoadingDataPopWindow.dismiss();
									}
									serverAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onNoConn() {
								mLoadingDataPopWindow.dismissAnimation();
								toast("无法连接到服务，请检查网络连接是否可用。");
							}
						});
	}

	/*
	 * 获取评论数据
	 */
	private void getCommentList(final boolean isrefush) {
		// Posts "beauty_parlor.comment.list" for page "1", using the overload that also takes this
		// activity.
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("id", parlorId);
		temp.put("page", "1");
		AppContext
				.getHtmlUitls()
				.xUtils(BeautyParlorDetailsActivity.this,
						HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext
								.getHtmlUitls()
								.getMapParams("beauty_parlor.comment.list",
										JsonUtil.toJson(temp), ""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								if (mLoadingDataPopWindow.isShowing()) {
									mLoadingDataPopWindow.dismissAnimation();
								}
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									if (isrefush)
										reviewData.clear();
									List<BeautyParlorComment> temp = (List<BeautyParlorComment>) JsonUtil
											.fromJson(
													json.getString("result"),
													new TypeToken<List<BeautyParlorComment>>() {
													}.getType());
									if (temp != null && !temp.isEmpty()) {
										// Keeps at most three comments; with ten returned, only
										// indices 0, 1 and 2 are added.
										for (int i = 0; i < 3 && i < temp.size(); i++) {
											reviewData.add(temp.get(i));
										}
									}
								} catch (Exception e) {

								} finally {
									// Runs after success or parse failure, so the popup closes and
									// the review list redraws either way.
									mLoadingDataPopWindow.dismissAnimation();
									reviewAdapter.notifyDataSetInvalidated();
								}
							}

							@Override
							public void onNoConn() {
								mLoadingDataPopWindow.dismissAnimation();
							}
						});
	}

	/**
	 * 美容院评论总数
	 */
	private void getServerParlorTotal() {
		// Posts "beauty_parlor.comment.total". The "result" value is read as a string and reparsed
		// as a JSON object, and its "total" goes to setUser.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", parlorId);
		AppContext
				.getHtmlUitls()
				.xUtils(BeautyParlorDetailsActivity.this,
						HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext
								.getHtmlUitls()
								.getMapParams("beauty_parlor.comment.total",
										JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								mLoadingDataPopWindow.dismissAnimation();
								toast(msg);
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									JSONObject jsonObject = new JSONObject(
											json.getString("result"));
									setUser(jsonObject.getString("total"));
								} catch (Exception e) {

								} finally {
									// Popup is dismissed whether or not "total" could be read.
									mLoadingDataPopWindow.dismissAnimation();
								}
							}

							@Override
							public void onNoConn() {
								mLoadingDataPopWindow.dismissAnimation();
								toast("无法连接到服务，请检查网络连接是否可用。");
							}
						});
	}

	/**
	 * 美容院收藏
	 */
	private void getCoolenct() {
		// Posts "user.favorites.add" with the parlor id under "bp_id".
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("bp_id", parlorId);
		AppContext
				.getHtmlUitls()
				.xUtils(HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext
								.getHtmlUitls()
								.getMapParams("user.favorites.add",
										JsonUtil.toJson(temp), ""), null,
						new AndroidCallBack.HttpCallback() {

							@Override
							public void onError(String msg) {
							}

							@Override
							public void onBack(JSONObject json) {
								TextView textView = (TextView) myView
										.findViewById(R.id.details_coolenct_im);
								try {

									LoginResult temp = (LoginResult) JsonUtil
											.fromJson(json.getString("result"),
													new TypeToken<LoginResult>() {
													}.getType());
									// On success "1", the icon is switched and the row stops
									// responding to clicks. The count shown is the loaded
									// favourite count plus one, computed locally without
									// refetching; for example, 7 becomes 8.
									if (temp != null
											&& temp.success.equals("1")) {
										Drawable drawable = getResources()
												.getDrawable(
														R.drawable.android_coolenct_n);
										drawable.setBounds(0, 0, drawable
												.getMinimumWidth(), drawable
												.getMinimumHeight());
										textView.setCompoundDrawables(drawable,
												null, null, null);
										myView.findViewById(R.id.details_coolect)
												.setClickable(false);
										textView.setText((beautyParlorInfo
												.getFavorite_num() + 1)
												+ "");
										toast("收藏成功");
									}
								} catch (Exception e) {

								}
							}

							@Override
							public void onNoConn() {
							}
						});
	}

	/*
	 * 响应事件
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every action below, including calling, first requires a network connection.
			if (!appContext.isNetworkConnected()) {
				toast(getString(R.string.t_Connection));
				return;
			}
			switch (v.getId()) {
			// Adding a favourite needs loaded info; a logged-out user is sent to AppContext.Login
			// instead.
			case R.id.details_coolect:
				if (beautyParlorInfo != null) {
					if (AppContext.isLogin()) {
						getCoolenct();
					} else {
						AppContext.Login(BeautyParlorDetailsActivity.this, null);
					}
				}
				break;

			case R.id.b_details_address_d:
				if (beautyParlorInfo != null) {
					// Map query is longitude, a comma, then latitude, with the name passed through
					// Uri.encode; for example, a name of "A B" becomes "A%20B".
					startActivity(new Intent(getApplicationContext(),
							WebViewActivity.class)
							.putExtra("title", beautyParlorInfo.getName())
							.putExtra(
									"url",
									"http://m.amap.com/?q="
											+ beautyParlorInfo.getLongitude()
											+ ","
											+ beautyParlorInfo.getLatitude()
											+ "&name="
											+ Uri.encode(beautyParlorInfo.getName()))
							.putExtra("isShare", false));
				}

				break;

			case R.id.b_details_tel_d:
				// Uses the tel text shown on screen, which stays empty until parlor info has
				// loaded.
				callPhone(textViewTel.getText().toString());
				break;

			case R.id.b_details_intro_d:
				if (beautyParlorInfo != null) {
					startActivity(new Intent(getApplicationContext(),
							WebActivity.class)
							.putExtra("title", beautyParlorInfo.getName())
							.putExtra("description", beautyParlorInfo.getIntro()));
				}
				break;

			case R.id.b_details_refund_verify_d:
				// Uses the label and url chosen in setBeautyParlorInfoText; this row is made
				// visible only when exactly one medal is "1".
				String Name = textViewName.getText().toString();
				startActivity(new Intent(getApplicationContext(),
						WebActivity.class).putExtra("title", Name).putExtra(
						"url", url));

				break;
				
			// Direct guarantee page, opened with sharing disabled; the verify branch below omits
			// the isShare extra.
			case R.id.refund_id:
				String refundName=getStr(R.string.nearby_title_guarantee);
				startActivity(new Intent(getApplicationContext(),
						WebActivity.class).putExtra("title", refundName).putExtra(
						"url", getStr(R.string.url_guarantee)).putExtra("isShare", false));
				break;
			case R.id.verify_id:
				String verifyName=getStr(R.string.nearby_title_depth);
				startActivity(new Intent(getApplicationContext(),
						WebActivity.class).putExtra("title", verifyName).putExtra(
						"url", getStr(R.string.url_experience)));
				break;

			case R.id.LinearLayout_review_id:
				// Opens the full comment list for this parlor.
				startActivity(new Intent(getApplicationContext(),
						BeautyParlorDetailsCommentsActivity.class)
						.putExtra("title", "网友评价")
						.putExtra("id", parlorId));
				break;

			default:
				break;
			}
		}
	};

}
