/*
 * Shows the details of one activity: an HTML introduction in a WebView header above a list of
 * linked beauty parlors. onCreate injects the views, then initData reads the "id" extra, starts
 * the detail request and builds the list and header in intiView. getServerParlor posts the request
 * on a new thread; its callbacks replace homeEventsInfo and rebuild the title, WebView and
 * adapter. The share button, item clicks and the error callback all read homeEventsInfo, so each
 * does nothing or falls back until a response has been parsed.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.HomeAdvertiStirngListAdapter;
import com.brilezo.business.HomeEventsInfo;
import com.brilezo.business.Share;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.ShareUitl;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 
 * 描述:首页-整形类 点击进入的具体活动
 */
@ContentView(R.layout.activity_home_details_middle)
@SuppressLint("HandlerLeak")
public class HomeFragmentDetailsActivity extends BaseActivity {

	private AppContext appContext;							//全局变量

	@ViewInject(R.id.homelist_deails_middle_id)
	private PullToRefreshListView pullToListView;			//容器

	/**
	 * Activity id from the launching intent; it is sent as the request's "id" parameter and
	 * appended to the shared detail URL.
	 */
	private String id = "";

	private int mPage = 1;
	
	private xUtilsImageLoader utilsImageLoader = null;		//加载图片

	/**
	 * Null until the first response parses; later responses replace it whole rather than
	 * appending.
	 */
	private HomeEventsInfo homeEventsInfo = null;			//数据模型  扩展 
	
	/**
	 * Header row inflated in intiView; it holds the WebView and scrolls with the list.
	 */
	private View mainView = null;

	private WebView wvContent = null;

	private HomeAdvertiStirngListAdapter serverAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, because initData and the request callbacks use
		// pullToListView.
		ViewUtils.inject(this);
		initData();
	}

	protected void onDestroy() {
		super.onDestroy();
	}



	/***
	 * 视图
	 */
	private void intiView() {

		//主要视图  
		mainView = getLayoutInflater().inflate(
				R.layout.activity_home_details, null);
		//初始化加载
		if (utilsImageLoader == null) {
			// Created only once, and shared with both the scroll listener and the list adapter.
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext());
		}
		//关闭刷新
		pullToListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		//添加头部视图
		pullToListView.getRefreshableView().addHeaderView(mainView);
		//滑动
		pullToListView.setOnScrollListener(new PauseOnScrollListener(
				utilsImageLoader.getBitmapUtils(), true, true));
		//上半部视图
		wvContent = (WebView) mainView.findViewById(R.id.homedetails_content_id);
		
		//刷新调用
		pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// A header pull reloads with the refresh flag set; a footer pull sends the same
				// request with it cleared.
				if (refreshView.isHeaderShown()) {
					getServerParlor(true);
				} else {
					getServerParlor(false);
				}
			}
		});


	}

	/**
	 * 视图加载
	 */
	private void initData() {
		appContext = (AppContext) getApplication();

		//返回Button
		setLeftBtnClick(true);

		//分享
		setmTitleShare(true, R.drawable.android_share, clickListener);
		
		try {
			// If reading the extra throws, the exception is swallowed and no request is made, but
			// the view is still built.
			id = getIntent().getStringExtra("id");

			if (!StringUtils.isEmpty(id)) {
				getServerParlor(true);
			}
		} catch (Exception e) {

		}
		intiView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng keeps one SSO handler per request code; a result only reaches it when the code
		// matches one of its handlers.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
	}

	/***
	 * 友盟分享
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sharing needs a connection and loaded details; the details' intro becomes the share
			// text.
			if (appContext.isNetworkConnected()) {

				if (homeEventsInfo != null) {
					new ShareUitl(HomeFragmentDetailsActivity.this, new Share(getStr(R.string.app_name)
							+ "--活动详情",homeEventsInfo.getIntro(),
							getStr(R.string.Default_img),getStr(R.string.BeautyParlorDetails_url)+id)).showWindow();
				}

			} else {
				toast(getStr(R.string.t_Connection));
			}
		}
	};
	
	
	/**
	 * 获取活动
	 */
	private void getServerParlor(boolean isrefush) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				// The request posts method "user.activity.intro" with a JSON body such as
				// {"id":"12"} to the shared data URL.
				AppContext.getHtmlUitls().xUtils(
						HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"user.activity.intro", JsonUtil.toJson(map), ""), null,
								new AndroidCallBack.HttpCallback() {
									@Override
									public void onError(String msg) {
										pullToListView.onRefreshComplete();
										// The fail view appears only when no parlors are showing
										// yet; otherwise a toast keeps the current content on
										// screen.
										if(homeEventsInfo==null||homeEventsInfo.getBeauty_parlors().size()==0){
											pullToListView.showLoadFailView(msg);
											
										}else{
											toast(msg);
										}
									}

									@Override
									public void onBack(JSONObject json) {
										try {
											HomeEventsInfo temp = JsonUtil
													.fromJson(json.getString("result"),
															HomeEventsInfo.class);
											if (temp != null) {
												// Whether or not this is a refresh, the new result
												// replaces the old one in full.
												if(isrefush) {homeEventsInfo=null;}
												homeEventsInfo = temp;

												setTitleStr(homeEventsInfo
														.getTitle());

												// The intro is HTML, loaded as a string with a null
												// base URL.
												wvContent
												.loadDataWithBaseURL(
														null,
														homeEventsInfo.getIntro(),
														"text/html",
														"UTF-8", null);
												wvContent
												.setBackgroundColor(Color.TRANSPARENT);
												
												// A new adapter is built on each response instead of
												// updating the old one.
												serverAdapter = new HomeAdvertiStirngListAdapter(
														getApplicationContext(),
														homeEventsInfo.getBeauty_parlors(),
														utilsImageLoader);
												
												pullToListView
												.setAdapter(serverAdapter);
												pullToListView.showListView();

											}else{
												pullToListView.showNoDataView();
											}

										} catch (Exception e) {
											// A parse error shows the no-data view only when
											// nothing was loaded before; otherwise the old content
											// stays.
											if (homeEventsInfo == null) {
												pullToListView.showNoDataView();
											}
											
											
										}finally{
											// The refresh indicator is stopped in the finally
											// block, so it also stops when parsing fails.
											if (serverAdapter != null) {
												serverAdapter.notifyDataSetInvalidated();
											}
											pullToListView.onRefreshComplete();
										}

									}

									@Override
									public void onNoConn() {
										pullToListView.showNoConnView();
										
									}
								});

			}
		}).start();
	}

	/**
	 * 获取详细按钮
	 */
	@OnItemClick(R.id.homelist_deails_middle_id)
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		if (appContext.isNetworkConnected()) {

			// List positions count the header rows first. With one header, index 0 is the header
			// and is ignored, and index 1 maps to parlor 0.
			int size = pullToListView.getRefreshableView().getHeaderViewsCount();
			if (homeEventsInfo == null || index < size) {
				return;
			}

			List<HomeEventsInfo.beautyParlors> list = homeEventsInfo.getBeauty_parlors();
			String Id = list.get(index-size).getId();
			String name = list.get(index-size).getName();
			startActivity(new Intent(getApplicationContext(),
					BeautyParlorDetailsActivity.class)
			.putExtra("parlorName", name).putExtra("id", Id));
		} else {
			toast(getResources().getString(R.string.t_Connection));
		}

	}

}
