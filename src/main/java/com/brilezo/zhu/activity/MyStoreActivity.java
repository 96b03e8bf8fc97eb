/*
 * Shows a shop's home page in a WebView and, after the bill icon is tapped, replaces it with a
 * three-page pager of financial flows, statements and a fixed list of queries. The flow and
 * statement lists are fetched page by page over HTTP and loaded lazily: each has an init flag so
 * its first fetch happens once, either from the bill click or from the first switch to its page.
 * Each list keeps its own page counter, which a successful non-empty reply moves one past the page
 * just loaded; pull-down reloads page 1 and pull-up asks for the stored page. Tapping a query row
 * opens the matching query screen with the branch id and the selected entry.
 */
package com.brilezo.zhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.utils.Constants;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;
import com.brilezo.zhu.adapter.FinancialFlowListAdapter;
import com.brilezo.zhu.adapter.FinancialStatementListAdapter;
import com.brilezo.zhu.adapter.QueryFormListAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.FinancialFlow;
import com.brilezo.zhu.model.QueryForm;
import com.brilezo.zhu.model.Statement;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName MyStoreActivity
 * @Description 我的店铺
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyStoreActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; BRANCHID is also the key used to pass the branch id on
	 * to the query screens.
	 */
	public static final String BRANCHID = "branchId";
	public static final String BRANCHNAME = "branchName";

	@ViewInject(R.id.my_store_pager)
	private MyViewPager mViewPager;
	@ViewInject(R.id.my_store_title_bar)
	private PagerTitleGroupView mTitleGroupView;
	@ViewInject(R.id.my_flow_listview_all)
	PullToRefreshListView flowListView;
	@ViewInject(R.id.my_statements_listview_notpay)
	PullToRefreshListView statementListView;
	@ViewInject(R.id.my_list_search)
	PullToRefreshListView queryListView;
	@ViewInject(R.id.my_store_horS)
	private HorizontalScrollBar mScrollBar;

	@ViewInject(R.id.activity_my_store_webview)
	private WebView webView;
	@ViewInject(R.id.activity_my_store_bill)
	private ImageView storeImageView;
	@ViewInject(R.id.activity_my_store_backbtn)
	private ImageView backImageView;
	@ViewInject(R.id.activity_my_store_title)
	private TextView titleTextView;
	@ViewInject(R.id.activity_my_store_head)
	RelativeLayout headBar;

	private xUtilsImageLoader utilsImageLoader = null;
	private List<FinancialFlow> flowList = null;
	private FinancialFlowListAdapter flowListAdapter = null;
	/**
	 * Next flow page to request on pull-up; starts at 1 and is set to the loaded page + 1 after
	 * each non-empty reply.
	 */
	private int flowPage = 1;
	/**
	 * Set once the first flow fetch has been started, so returning to page 0 does not fetch again.
	 */
	private boolean flowInit = false;
	private List<Statement> statementList = null;
	private FinancialStatementListAdapter statementListAdapter = null;
	/**
	 * Same roles as flowPage and flowInit, for the statement list.
	 */
	private int statementPage = 1;
	private boolean statementInit = false;
	private List<QueryForm> queryList = null;
	private QueryFormListAdapter queryListAdapter = null;
	private String shopId;
	private String shopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext(),
					R.drawable.android_default_head,
					R.drawable.android_default_head);
		}
		shopId = getIntent().getStringExtra(BRANCHID);
		shopName = getIntent().getStringExtra(BRANCHNAME);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Picks the base URL string resource: server_data_new_url when Constants.TEST is true,
	 * text_data_new_url otherwise.
	 */
	private String getUrl() {
		if (Constants.TEST) {
			return AppContext.context.getResources().getString(
					R.string.server_data_new_url);
		} else {
			return AppContext.context.getResources().getString(
					R.string.text_data_new_url);
		}
	}

	private void initView() {
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTextView.setText(shopName);
		// The home page URL carries the user token, branch id and user identity as query
		// parameters after the base URL from getUrl.
		String url = getUrl() + "Mobilenew/home?user_token="
				+ AppContext.getUserInfo().getUser_token() + "&branch_id="
				+ shopId + "&user_identity="
				+ AppContext.getUserInfo().getUser_identity();
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置Web视图
		webView.setWebViewClient(new WebViewClient() {
			// Loads every clicked link in this same WebView and returns true so navigation stays
			// inside it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		storeImageView.setVisibility(View.VISIBLE);
		// The icon hides itself on tap, so this switch from web page to pager normally happens
		// once.
		storeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.setVisibility(View.GONE);
				storeImageView.setVisibility(View.GONE);
				headBar.setBackgroundResource(R.color.my_rose_red);
				mViewPager.setVisibility(View.VISIBLE);
				mScrollBar.setVisibility(View.VISIBLE);
				mTitleGroupView.setVisibility(View.VISIBLE);
				// initData must run before the fetch because the reply writes into flowList and
				// flowListAdapter, which it creates; flowInit is set so the page-0 listener does
				// not fetch the same first page again.
				initData();
				flowInit = true;
				getFinancialFlow(true);
			}
		});
		// Ties the scroll bar and title group to the pager and registers itemListener for page
		// changes.
		mViewPager.setHorizontalScrollBar(mScrollBar);
		mViewPager.setPagerTitleGroupView(mTitleGroupView);
		mViewPager.addOnChangeItemListener(itemListener);
	}

	/**
	 * item改变监听
	 */
	MyViewPager.OnChangeItemListener itemListener = new MyViewPager.OnChangeItemListener() {

		@Override
		public void onChangeFinished(int currentPage) {
			// Pages 0 and 1 fetch their first page the first time they are shown; page 2 holds
			// local entries and sends no request.
			switch (currentPage) {
			case 0:
				if (!flowInit) {
					flowInit = true;
					getFinancialFlow(true);
				}
				flowListView.showListView();
				break;
			case 1:
				if (!statementInit) {
					statementInit = true;
					getStatement(true);
				}
				statementListView.showListView();
				break;
			case 2:
				queryListView.showListView();
				break;
			}
		}
	};

	/**
	 * 获取查询列表
	 */
	private List<QueryForm> getQueryFormList() {
		// Fixed JSON for the five query entries, ids 0 to 4, in the same order as the cases in the
		// item click handler.
		String json = "["
				+ "{\"id\":0,\"queryName\":\"会员列表\"},"
				+ "{\"id\":1,\"queryName\":\"产品列表\"},"
				+ "{\"id\":2,\"queryName\":\"库存清单\"},"
				+ "{\"id\":3,\"queryName\":\"员工列表\"},"
				+ "{\"id\":4,\"queryName\":\"今日预约\"}" 
				+ "]";
		List<QueryForm> list = (List<QueryForm>) JsonUtil.fromJson(json,
				new TypeToken<List<QueryForm>>() {}.getType());
		return list;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each list below gets an empty header row from noneview and pulling in both directions.
		// The adapters are built on the lists created here, and the fetches change these same
		// lists in place before calling notifyDataSetChanged.
		flowList = new ArrayList<FinancialFlow>();
		flowListView.getRefreshableView().addHeaderView(
				View.inflate(getApplicationContext(), R.layout.noneview, null));
		flowListView.setMode(PullToRefreshBase.Mode.BOTH);
		flowListAdapter = new FinancialFlowListAdapter(MyStoreActivity.this,
				flowList);
		flowListView.setAdapter(flowListAdapter);
		flowListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down asks for page 1 and replaces the rows on success. Pull-up
						// asks for flowPage as it stands, which already points past the last page
						// loaded.
						if (refreshView.isHeaderShown()) {
							getFinancialFlow(true);
						} else {
							getFinancialFlow(false);
						}
					}
				});

		statementList = new ArrayList<Statement>();
		statementListView.getRefreshableView().addHeaderView(
				View.inflate(getApplicationContext(), R.layout.noneview, null));
		statementListView.setMode(PullToRefreshBase.Mode.BOTH);
		statementListAdapter = new FinancialStatementListAdapter(
				MyStoreActivity.this, statementList);
		statementListView.setAdapter(statementListAdapter);
		statementListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// Same pull rules as the flow list: pulling down reloads page 1, pulling up
					// asks for statementPage.
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshView.isHeaderShown()) {
							getStatement(true);
						} else {
							getStatement(false);
						}
					}
				});

		queryList = new ArrayList<QueryForm>();
		queryListView.getRefreshableView().addHeaderView(
				View.inflate(getApplicationContext(), R.layout.noneview, null));
		queryListView.setMode(PullToRefreshBase.Mode.BOTH);
		queryListAdapter = new QueryFormListAdapter(MyStoreActivity.this, queryList);
		queryListView.setAdapter(queryListAdapter);
		// The query list is filled once from local data and never fetched; it has no refresh
		// listener.
		queryList.addAll(getQueryFormList());
		queryListAdapter.notifyDataSetChanged();
		queryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below 2 are leading rows rather than entries, so the entry index is
				// position - 2; for example, position 4 gives index 2, 库存清单, and opens
				// QueryInventoryActivity.
				if (position - 2 >= 0) {
					Intent intent = null;
					switch (position - 2) {
					case 0:
						// 会员列表
						intent = new Intent(MyStoreActivity.this, QueryMemberActivity.class);
						break;
					case 1:
						// 产品列表
						intent = new Intent(MyStoreActivity.this, QueryProductActivity.class);
						break;
					case 2:
						// 库存清单
						intent = new Intent(MyStoreActivity.this, QueryInventoryActivity.class);
						break;
					case 3:
						// 员工列表
						intent = new Intent(MyStoreActivity.this, QueryEmployeeActivity.class);
						break;
					case 4:
						// 今日预约	
						intent = new Intent(MyStoreActivity.this, QueryBookActivity.class);
						break;
					default:
						// 员工列表
						intent = new Intent(MyStoreActivity.this, QueryEmployeeActivity.class);
						break;
					}
					intent.putExtra(BRANCHID, shopId);
					// The chosen QueryForm goes to the next screen as a Serializable extra under
					// "queryForm".
					intent.putExtra("queryForm", (Serializable) queryList.get(position - 2));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取财务流水
	 * 
	 * @param addTop 是否先清空列表
	 */
	private void getFinancialFlow(final boolean addTop) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
		paramsMap.put("branch_id", shopId);
		// addTop forces page 1; otherwise the stored flowPage is sent, for example 3 after pages 1
		// and 2 have loaded.
		paramsMap.put("page", (addTop ? 1 : flowPage) + "");

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		// The whole parameter map is sent as JSON in a single data parameter.
		map.put("data", gson.toJson(paramsMap));
		HttpListener httpListener = new HttpListener() {
			Gson gson = new Gson();

			@Override
			public void onFailure(HttpException exception, String message) {
				// A failure ends the pull animation and keeps whatever rows are already shown.
				super.onFailure(exception, message);
				flowListView.showListView();
				flowListView.onRefreshComplete();
			}

			@Override
			public void onNoConn() {
				// The no-connection view replaces the list only when nothing has loaded yet, so
				// earlier rows stay visible.
				if (flowList.size() == 0) {
					flowListView.showNoConnView();
				}
				flowListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String result) {
				// The refresh state is closed before parsing, so a parse error still ends the pull
				// animation.
				flowListView.showListView();
				flowListView.onRefreshComplete();
				try {
					BackMsg<List<FinancialFlow>> backMsg = gson.fromJson(result,
							new TypeToken<BackMsg<List<FinancialFlow>>>() {
							}.getType());
					// Only a non-empty result with status 10000 changes the list or the page
					// counter; an empty page leaves flowPage where it was, so the next pull-up
					// asks for that page again.
					if (backMsg.getStatus() == 10000 && backMsg.getResult() != null && backMsg.getResult().size() != 0) {
						// Example: a pull-down reply sets flowPage to 2; a later pull-up that
						// loads page 2 sets it to 3.
						flowPage = (addTop ? 1 : flowPage) + 1;
						if (addTop) {
							// Clearing only after a good reply keeps the old rows when a pull-down
							// refresh returns nothing.
							flowList.clear();
						}
						flowList.addAll(backMsg.getResult());
						flowListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		};
		HttpRequestFactory.createHttpRequest().HttpGET(
				"AppShopManage/financerun?", map, httpListener, "");
	}

	/**
	 * 获取账单
	 * 
	 * @param addTop 是否先清空列表
	 */
	private void getStatement(final boolean addTop) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
		paramsMap.put("branch_id", shopId);
		// Statements follow the same paging as flows, using statementPage.
		paramsMap.put("page", (addTop ? 1 : statementPage) + "");

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", gson.toJson(paramsMap));

		HttpListener httpListener = new HttpListener() {
			Gson gson = new Gson();

			@Override
			public void onFailure(HttpException exception, String message) {
				super.onFailure(exception, message);
				statementListView.showListView();
				statementListView.onRefreshComplete();
			}

			@Override
			public void onNoConn() {
				// As with flows, the no-connection view appears only while the list is empty.
				if (statementList.size() == 0) {
					statementListView.showNoConnView();
				}
				statementListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String result) {
				statementListView.showListView();
				statementListView.onRefreshComplete();
				try {
					BackMsg<List<Statement>> backMsg = gson.fromJson(result,
							new TypeToken<BackMsg<List<Statement>>>() {
							}.getType());
					// A non-empty reply with status 10000 sets statementPage to the loaded page +
					// 1, clears the list first when addTop is set, then appends the rows.
					if (backMsg.getStatus() == 10000 && backMsg.getResult() != null && backMsg.getResult().size() != 0) {
						statementPage = (addTop ? 1 : statementPage) + 1;
						if (addTop) {
							statementList.clear();
						}
						statementList.addAll(backMsg.getResult());
						statementListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}
		};
		HttpRequestFactory.createHttpRequest().HttpGET("AppShopManage/statement?",
				map, httpListener, "");
	}
}
