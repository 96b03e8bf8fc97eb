/*
 * Shows another user's questions in three swipeable tabs: published, answered and followed. Each
 * tab has its own list view, data list, adapter and page counter. Each loader posts
 * "user.hisquestion.list" with a type ("his", "his_answer" or "his_follow"), a page number and the
 * "user_id" extra as his_id. The first tab loads on start, and the other tabs load the first time
 * they are shown while still empty. Pull-down reloads page 1, while pull-up fetches the next page
 * and appends it. Tapping a row opens the question's details, and the adapter callback opens the
 * profile of the row's user.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.AnswersListAdapter;
import com.brilezo.business.Answers;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Ta的问答
 */
public class User_AnswersActivity extends BaseActivity {

	@ViewInject(R.id.my_answers_hsb)
	HorizontalScrollBar mScrollBar;

	@ViewInject(R.id.my_answers_hsp)
	MyViewPager mScrollPager;

	@ViewInject(R.id.my_answers_scroll_title)
	PagerTitleGroupView mTitleGroupView;

	@ViewInject(R.id.my_answers_listview_publish)
	PullToRefreshListView mPublishListView;

	@ViewInject(R.id.my_answers_listview_join)
	PullToRefreshListView mJoinListView;

	@ViewInject(R.id.my_answers_listview_follow)
	PullToRefreshListView mFollowListView;

	private AnswersListAdapter mPublishAdapter;

	private AnswersListAdapter mJoinAdapter;

	private AnswersListAdapter mFollowAdapter;

	private List<Answers> mFollowData;

	private List<Answers> mJoinData;

	private List<Answers> mPublishData;

	/**
	 * Last page loaded per tab: a pull-up raises it before the request and a failure lowers it
	 * again, so a retry asks for the same page.
	 */
	private int mPublishPage = 1;
	private int mJoinPage = 1;
	private int mFollowPage = 1;

	private xUtilsImageLoader utilsImageLoader;

	/**
	 * Index of the visible tab, where 0 is published, 1 answered and 2 followed; the pager sets it
	 * and refreshData reads it.
	 */
	private int mType = 0;

	/**
	 * Id of the user whose questions are shown, sent as "his_id" with every request.
	 */
	private String ta_user_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_answers);
		ViewUtils.inject(this); // 初始化注释控件
		setTitleStr("Ta的问答");
		setLeftBtnClick(true);
		initView();
		initListener();

		try {
			// Must be set before refreshData, because the first request already sends it; any
			// exception here is swallowed and leaves the tab unloaded.
			ta_user_id = getIntent().getStringExtra("user_id");

			refreshData();

		} catch (Exception e) {
		}

	}

	/**
	 * 初始化控制
	 */
	private void initView() {
		mScrollPager.setHorizontalScrollBar(mScrollBar);
		mScrollPager.setPagerTitleGroupView(mTitleGroupView);

		// One image loader, using the default head image for both the placeholder and failure
		// cases, is shared by all three adapters.
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext(),
					R.drawable.android_default_head, R.drawable.android_default_head);
		}

		mPublishData = new ArrayList<Answers>();
		mJoinData = new ArrayList<Answers>();
		mFollowData = new ArrayList<Answers>();

		// The loaders later change these same list objects with clear and addAll and then notify
		// the matching adapter.
		mPublishAdapter = new AnswersListAdapter(this, mPublishData,
				utilsImageLoader);
		mJoinAdapter = new AnswersListAdapter(this, mJoinData, utilsImageLoader);
		mFollowAdapter = new AnswersListAdapter(this, mFollowData,
				utilsImageLoader);

		mPublishListView.setAdapter(mPublishAdapter);
		mJoinListView.setAdapter(mJoinAdapter);
		mFollowListView.setAdapter(mFollowAdapter);

		setListener(mPublishAdapter);
		setListener(mJoinAdapter);
		setListener(mFollowAdapter);
	}

	private void setListener(AnswersListAdapter adapter) {
		if (adapter != null) {

			adapter.setMyAdapterListener(new AnswersListAdapter.AdapterListener() {

				@Override
				public void onItemClick(Answers answers) {

					// A row whose user id matches the logged-in user's, ignoring case, opens the
					// user's own profile screen. Any other row opens the public profile with id,
					// cover and nickname.
					if (answers.getUser_id().equalsIgnoreCase(
							AppContext.getUserInfo().getUser_id()))// 进入自己个人中心
					{
						startActivity(new Intent(User_AnswersActivity.this,
								UserInfoActivity.class));
					} else {
						startActivity(new Intent(User_AnswersActivity.this,
								User_informationActivity.class).putExtra(
								"u_id", answers.getUser_id()).putExtra("cover",
								answers.getUser_cover()).putExtra("nickname",
								answers.getUser_nickname()));
					}
				}
			});

		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		mScrollPager
				.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {

					@Override
					public void onChangeFinished(int currentPage) {

						// A tab's first page is fetched only when the tab is shown with no rows,
						// so swiping back to a filled tab sends no request.
						mType = currentPage;

						switch (currentPage) {
						case 0:
							if (mPublishData.size() == 0) {
								getPublishAnswerList(true);
							}
							break;
						case 1:
							if (mJoinData.size() == 0) {
								getJoinAnswerList(true);
							}
							break;
						case 2:
							if (mFollowData.size() == 0) {
								getFollowAnswerList(true);
							}
							break;
						default:
							break;
						}
					}
				});

		// BOTH enables pull-down at the top and pull-up at the bottom; the listeners below turn
		// the first into a page-1 reload and the second into loading the next page.
		mPublishListView.setMode(PullToRefreshBase.Mode.BOTH);
		mJoinListView.setMode(PullToRefreshBase.Mode.BOTH);
		mFollowListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPublishListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// isHeaderShown is true when the top indicator triggered this refresh,
						// meaning a pull-down.
						if (refreshView.isHeaderShown()) {
							getPublishAnswerList(true);
						} else {
							getPublishAnswerList(false);
						}
					}
				});

		mJoinListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (refreshView.isHeaderShown()) {
					getJoinAnswerList(true);
				} else {
					getJoinAnswerList(false);
				}
			}
		});

		mFollowListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (refreshView.isHeaderShown()) {
					getFollowAnswerList(true);
				} else {
					getFollowAnswerList(false);
				}
			}
		});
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
	 * Loads page 1 of the visible tab; it is called only from onCreate, while mType is still 0.
	 */
	private void refreshData() {
		switch (mType) {
		case 0:
			getPublishAnswerList(true);
			break;
		case 1:
			getJoinAnswerList(true);
			break;
		case 2:
			getFollowAnswerList(true);
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.my_answers_listview_publish)
	public void onItemClick1(AdapterView<?> parent, View view, int position,
			long id) {
		// Position counts the inner ListView's header rows, so their number is subtracted to index
		// the data list; with one header, position 1 is data row 0.
		int size = mPublishListView.getRefreshableView().getHeaderViewsCount();
		String questionId = mPublishData.get(position - size).getQuestion_id();
		startActivity(new Intent(this, AnswerDetailsActivity.class).putExtra(
				"id", questionId));
	}

	@OnItemClick(R.id.my_answers_listview_join)
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		int size = mJoinListView.getRefreshableView().getHeaderViewsCount();
		String questionId = mJoinData.get(position - size).getQuestion_id();
		startActivity(new Intent(this, AnswerDetailsActivity.class).putExtra(
				"id", questionId));
	}

	@OnItemClick(R.id.my_answers_listview_follow)
	public void onItemClick3(AdapterView<?> parent, View view, int position,
			long id) {
		int size = mFollowListView.getRefreshableView().getHeaderViewsCount();
		String questionId = mFollowData.get(position - size).getQuestion_id();
		startActivity(new Intent(this, AnswerDetailsActivity.class).putExtra(
				"id", questionId));
	}

	/**
	 * 读取数据
	 */
	private void getPublishAnswerList(final boolean isRefush) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "his");
		// Example: with mPublishPage at 2, a pull-up sends page 3. A pull-down sends page 1 and
		// leaves the counter unchanged until rows arrive.
		if (!isRefush) {
			mPublishPage++;
		}
		map.put("page", isRefush ? 1 : mPublishPage);
		map.put("his_id", ta_user_id);

		AppContext
				.getHtmlUitls()
				.xUtils(
						HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"user.hisquestion.list",
								JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								// Stops the refresh indicator first, whatever the outcome.
								mPublishListView.onRefreshComplete();
								if (!isRefush) {
									// Undoes the increment made before the request, so the next
									// pull-up asks for the same page again.
									mPublishPage--;
								}

								// An empty list shows the full failure view, while a list that
								// already has rows keeps them and only shows a toast.
								if (mPublishData.size() == 0) {
									mPublishListView.showLoadFailView(msg);
								} else {
									toast(msg);
								}
							}

							@Override
							public void onBack(JSONObject json) {
								mPublishListView.onRefreshComplete();

								try {
									String str = json.getString("result");

									// The "result" field holds the JSON array of questions, parsed
									// with a Gson TypeToken. Any parse failure is swallowed,
									// leaving the list as it was.
									ArrayList<Answers> temp = (ArrayList<Answers>) JsonUtil
											.fromJson(
													str,
													new TypeToken<ArrayList<Answers>>() {
													}.getType());

									// A null parse result is treated as an empty page.
									if (temp == null)
										temp = new ArrayList<Answers>();

									if (temp.size() != 0) {
										// Only a non-empty result on a refresh replaces the old
										// rows and resets the counter, so an empty refresh keeps
										// what is shown.
										if (isRefush) {
											mPublishData.clear();
											mPublishPage = 1;
										}
										mPublishData.addAll(temp);
										mPublishListView.showListView();
										mPublishAdapter.notifyDataSetChanged();
									} else if (mPublishData.size() == 0) {
										mPublishListView.showNoDataView();
									} else {
										toast(getResources().getString(
												R.string.new_Dataexception));
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onNoConn() {
								// Without a connection, the page counter is rolled back as in
								// onError, and the no-connection view is shown even if rows were
								// already loaded.
								if (!isRefush) {
									mPublishPage--;
								}
								mPublishListView.onRefreshComplete();
								mPublishListView.showNoConnView();
							}
						});

	}

	/**
	 * 读取数据
	 */
	private void getJoinAnswerList(final boolean isRefush) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		// Same flow as the published tab, differing only in the type "his_answer", its own list
		// and its own page counter.
		map.put("type", "his_answer");
		if (!isRefush) {
			mJoinPage++;
		}
		map.put("page", isRefush ? 1 : mJoinPage);
		map.put("his_id", ta_user_id);

		AppContext
				.getHtmlUitls()
				.xUtils(
						HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"user.hisquestion.list",
								JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								mJoinListView.onRefreshComplete();
								if (!isRefush) {
									mJoinPage--;
								}

								if (mJoinData.size() == 0) {
									mJoinListView.showLoadFailView(msg);
								} else {
									toast(msg);
								}
							}

							@Override
							public void onBack(JSONObject json) {
								mJoinListView.onRefreshComplete();

								try {
									String str = json.getString("result");

									ArrayList<Answers> temp = (ArrayList<Answers>) JsonUtil
											.fromJson(
													str,
													new TypeToken<List<Answers>>() {
													}.getType());

									if (temp == null)
										temp = new ArrayList<Answers>();

									if (temp.size() != 0) {
										if (isRefush) {
											mJoinData.clear();
											mJoinPage = 1;
										}
										mJoinData.addAll(temp);
										mJoinListView.showListView();
										mJoinAdapter.notifyDataSetChanged();
									} else if (mJoinData.size() == 0) {
										mJoinListView.showNoDataView();
									} else {
										toast(getResources().getString(
												R.string.new_Dataexception));
									}

								} catch (Exception e) {
								}

							}

							@Override
							public void onNoConn() {

								if (!isRefush) {
									mJoinPage--;
								}
								mJoinListView.onRefreshComplete();
								mJoinListView.showNoConnView();
							}
						});

	}

	/**
	 * 读取数据
	 */
	private void getFollowAnswerList(final boolean isRefush) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Same flow as the published tab, with the type "his_follow", its own list and its own
		// page counter.
		map.put("type", "his_follow");
		if (!isRefush) {
			mFollowPage++;
		}
		map.put("page", isRefush ? 1 : mFollowPage);
		map.put("his_id", ta_user_id);

		AppContext
				.getHtmlUitls()
				.xUtils(
						HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"user.hisquestion.list",
								JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								mFollowListView.onRefreshComplete();
								if (!isRefush) {
									mFollowPage--;
								}

								if (mFollowData.size() == 0) {
									mFollowListView.showLoadFailView(msg);
								} else {
									toast(msg);
								}
							}

							@Override
							public void onBack(JSONObject json) {
								mFollowListView.onRefreshComplete();

								try {
									String str = json.getString("result");

									ArrayList<Answers> temp = (ArrayList<Answers>) JsonUtil
											.fromJson(
													str,
													new TypeToken<List<Answers>>() {
													}.getType());

									if (temp == null)
										temp = new ArrayList<Answers>();

									if (temp.size() != 0) {
										if (isRefush) {
											mFollowData.clear();
											mFollowPage = 1;
										}
										mFollowData.addAll(temp);
										mFollowListView.showListView();
										mFollowAdapter.notifyDataSetChanged();
									} else if (mFollowData.size() == 0) {
										mFollowListView.showNoDataView();
									} else {
										toast(getResources().getString(
												R.string.new_Dataexception));
									}

								} catch (Exception e) {
								}
							}

							@Override
							public void onNoConn() {
								if (!isRefush) {
									mFollowPage--;
								}
								mFollowListView.onRefreshComplete();
								mFollowListView.showNoConnView();
							}
						});

	}

}
