/*
 * Shows the user's questions in three pull-to-refresh lists on a swipeable pager: published,
 * joined and followed. All three request the same "user.question.list" method and differ only by a
 * "type" value ("my", "answer", "follow") and a page number. Each list keeps its own data list,
 * adapter and next-page counter. On creation only the list for mType, which is 0 (published),
 * loads; the other two load on their first swipe while they are still empty. Pulling down reloads
 * page 1 and replaces the data, pulling up requests the next page and appends, and tapping a row
 * opens the question.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
 * 我的问答界面
 */
public class MyAnswersActivity extends BaseActivity {

	/** 标题 */
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	/** 返回按钮 */
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	/** 悬浮条ViewPager */
	@ViewInject(R.id.my_answers_hsp)
	private MyViewPager mScrollPager;
	/** 悬浮条 */
	@ViewInject(R.id.my_answers_hsb)
	private HorizontalScrollBar mScrollBar;
	/** 悬浮条标题集合 */
	@ViewInject(R.id.my_answers_scroll_title)
	private PagerTitleGroupView mTitleGroupView;
	/** 显示我发布的 */
	@ViewInject(R.id.my_answers_listview_publish)
	PullToRefreshListView mPublishListView;
	/** 显示我参与的 */
	@ViewInject(R.id.my_answers_listview_join)
	PullToRefreshListView mJoinListView;
	/** 显示我关注的 */
	@ViewInject(R.id.my_answers_listview_follow)
	PullToRefreshListView mFollowListView;
	/** 我发起的数据集合 */
	private List<Answers> mPublishData;
	/** 我参与的数据集合 */
	private List<Answers> mJoinData;
	/** 我关注的数据集合 */
	private List<Answers> mFollowData;
	/** 我的发布数据适配器 */
	private AnswersListAdapter mPublishAdapter;
	/** 我的参与数据适配器 */
	private AnswersListAdapter mJoinAdapter;
	/** 我的关注数据适配器 */
	private AnswersListAdapter mFollowAdapter;
	/** 网络请求图片 */
	private xUtilsImageLoader utilsImageLoader;

	/**
	 * Next page to request when loading more for each list; it starts at 1 and is increased only
	 * after a non-empty response.
	 */
	private int mPublishPage = 1;
	private int mJoinPage = 1;
	private int mFollowPage = 1;


	/*** 类型 */
	private int mType = 0;// 0.我发布的;1.我参与的;2.我关注的;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_answers);
		ViewUtils.inject(this);

		setTitleStr(getResources().getString(R.string.my_question_answer));
		setLeftBtnClick(true);

		initView();
		initListener();
		refreshData();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		// 初始化悬浮
		mScrollPager.setHorizontalScrollBar(mScrollBar);
		mScrollPager.setPagerTitleGroupView(mTitleGroupView);

		// A single image loader is shared by all three adapters.
		if(utilsImageLoader == null){
			utilsImageLoader=new xUtilsImageLoader(getApplicationContext(),R.drawable.android_default_head,R.drawable.android_default_head);
		}
		// The adapters hold these list objects, so they are only cleared and appended in place and
		// never reassigned.
		mPublishData = new ArrayList<Answers>();
		mJoinData = new ArrayList<Answers>();
		mFollowData = new ArrayList<Answers>();

		mPublishAdapter = new AnswersListAdapter(MyAnswersActivity.this, mPublishData,utilsImageLoader);
		mJoinAdapter = new AnswersListAdapter(MyAnswersActivity.this, mJoinData,utilsImageLoader);
		mFollowAdapter = new AnswersListAdapter(MyAnswersActivity.this, mFollowData,utilsImageLoader);

		mPublishListView.setAdapter(mPublishAdapter);
		mJoinListView.setAdapter(mJoinAdapter);
		mFollowListView.setAdapter(mFollowAdapter);
		// Every adapter gets the same callback, which opens a user profile.
		setListener(mPublishAdapter);
		setListener(mJoinAdapter);
		setListener(mFollowAdapter);
	}
	private void setListener(AnswersListAdapter adapter){
		if(adapter!=null){
			adapter.setMyAdapterListener(new AnswersListAdapter.AdapterListener() {

				@Override
				public void onItemClick(Answers answers) {
					// A question by the logged-in user (ids compared case-insensitively) opens the
					// user's own profile screen. Anyone else's opens User_informationActivity with
					// their id, cover and nickname as extras.
					if(answers.getUser_id().equalsIgnoreCase(AppContext.getUserInfo().getUser_id())){
						startActivity(new Intent(MyAnswersActivity.this ,UserInfoActivity.class));
					}else{
						startActivity(new Intent(MyAnswersActivity.this ,User_informationActivity.class)
						.putExtra("u_id", answers.getUser_id())
						.putExtra("cover", answers.getUser_cover())
						.putExtra("nickname", answers.getUser_nickname()));

					}
				}
			});
		}
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {

		//Pager条目改变监听
		mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {

			@Override
			public void onChangeFinished(int currentItem) {
				// Records the type and loads a list only while it is still empty, so swiping back
				// to a tab does not fetch it again.
				mType = currentItem;
				switch(currentItem){
				case 0:
					if(mPublishData.size() == 0){
						getPublishAnswerList(true);
					}
					break;
				case 1:
					if(mJoinData.size() == 0){
						getJoinAnswerList(true);
					}
					break;
				case 2:
					if(mFollowData.size() == 0){
						getFollowAnswerList(true);
					}
					break;
				}
			}
		});

		//ListView上拉下拉刷新监听
		mPublishListView.setMode(PullToRefreshBase.Mode.BOTH);
		mJoinListView.setMode(PullToRefreshBase.Mode.BOTH);
		mFollowListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPublishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means pull-down, which reloads from page 1; a visible footer
				// means pull-up, which loads the next page.
				if (refreshView.isHeaderShown()) {
					getPublishAnswerList(true);
				}else{
					getPublishAnswerList(false);
				}
			}
		});
		mJoinListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					getJoinAnswerList(true);
				}else{
					getJoinAnswerList(false);
				}
			}
		});
		mFollowListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					getFollowAnswerList(true);
				}else{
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
	 * 刷新数据源
	 */
	private void refreshData() {
		// Loads only the list for mType.
		switch(mType){
		case 0:
			getPublishAnswerList(true);
			break;
		case 1:
			getJoinAnswerList(true);
			break;
		case 2:
			getFollowAnswerList(true);
			break;
		}
	}


	@OnItemClick(R.id.my_answers_listview_publish)
	public void onItemClick1(AdapterView<?> parent, View view,int position, long id) {
		// ListView positions count header views, so the header count is subtracted; with one
		// header, position 1 maps to data index 0.
		int size = mPublishListView.getRefreshableView().getHeaderViewsCount();
		String questionId = mPublishData.get(position-size).getQuestion_id();

		startActivity(new Intent(MyAnswersActivity.this ,AnswerDetailsActivity.class).putExtra("id", questionId));
	}

	@OnItemClick(R.id.my_answers_listview_join)
	public void onItemClick2(AdapterView<?> parent, View view,int position, long id) {
		int size = mJoinListView.getRefreshableView().getHeaderViewsCount();
		String questionId = mJoinData.get(position-size).getQuestion_id();
		startActivity(new Intent(MyAnswersActivity.this ,AnswerDetailsActivity.class).putExtra("id", questionId));

	}

	@OnItemClick(R.id.my_answers_listview_follow)
	public void onItemClick3(AdapterView<?> parent, View view,int position, long id) {
		int size = mFollowListView.getRefreshableView().getHeaderViewsCount();
		String questionId = mFollowData.get(position-size).getQuestion_id();

		startActivity(new Intent(MyAnswersActivity.this ,AnswerDetailsActivity.class).putExtra("id", questionId));
	}

	/**
	 * 获取我的发起的内容信息
	 */
	private void getPublishAnswerList(final boolean isRefush) {
		// The request is JSON {type, page} wrapped by getMapParams under the method name. A
		// refresh always asks for page 1, and load-more asks for the stored counter.
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("type","my");
		temp.put("page", isRefush ? 1 : mPublishPage);
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,AppContext.getHtmlUitls().getData_url(), 
				AppContext.getHtmlUitls().getMapParams("user.question.list", JsonUtil.toJson(temp), ""), null, new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
						// The refresh indicator stops first, whatever the outcome.
						mPublishListView.onRefreshComplete();
						// With nothing shown yet, the whole list becomes the failure view; with
						// data already present, the data stays and only a toast appears.
						if(mPublishData.size() == 0){
							mPublishListView.showLoadFailView(msg);
						}else{
							//提示网络
							toast(msg);
						}
					}

					@Override
					public void onBack(JSONObject json) {
						mPublishListView.onRefreshComplete();
						// Parse errors are caught and ignored, which leaves the list as it was
						// because the indicator has already stopped.
						try {
							String str=  json.getString("result");
							// The "result" field is parsed as a list, and a null result is treated
							// as an empty one.
							ArrayList<Answers> mAnswersList=(ArrayList<Answers>) JsonUtil.fromJson(str,new TypeToken<ArrayList<Answers>>() { }.getType()); 
							if(mAnswersList==null) mAnswersList= new ArrayList<Answers>();
							// For a non-empty page, a refresh first clears the data and resets the
							// counter, and then rows are appended and the counter goes up. For
							// example, a refresh returning rows leaves mPublishPage at 2, and the
							// next load-more requests page 2 and leaves it at 3.
							if (mAnswersList.size() !=0) {
								if(isRefush){
									mPublishData.clear();
									mPublishPage = 1;
								}
								mPublishData.addAll(mAnswersList);
								mPublishListView.showListView();
								mPublishAdapter.notifyDataSetChanged();
								mPublishPage++;
							}else{
								// An empty page shows the no-data view if nothing is listed yet,
								// and otherwise a toast with the existing rows kept.
								if (mPublishData.size() == 0) {
									mPublishListView.showNoDataView();
								}else{
									toast(getResources().getString(R.string.new_Dataexception));
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onNoConn() {
						//显示无网络
						mPublishListView.onRefreshComplete();
						// With no connection, the list is replaced by the no-connection view, even
						// when it already has data.
						mPublishListView.showNoConnView();
					}
				});
	}
	/**
	 * 获取我参与的内容信息
	 */
	private void getJoinAnswerList(final boolean isRefush) {
		// Same flow as the published list, with type "answer" and the joined list's own data,
		// adapter and counter.
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("type","answer");
		temp.put("page", isRefush ? 1 : mJoinPage);
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,AppContext.getHtmlUitls().getData_url(), 
				AppContext.getHtmlUitls().getMapParams("user.question.list", JsonUtil.toJson(temp), ""), null, new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
						mJoinListView.onRefreshComplete();
						if(mJoinData.size() == 0){
							mJoinListView.showLoadFailView(msg);
						}else{
							//提示网络
							toast(msg);
						}
					}

					@Override
					public void onBack(JSONObject json) {
						mJoinListView.onRefreshComplete();
						try {
							ArrayList<Answers> mMyAnswersList=(ArrayList<Answers>) JsonUtil.fromJson(json.getString("result"),new TypeToken<List<Answers>>() { }.getType());
							if(mMyAnswersList==null) mMyAnswersList= new ArrayList<Answers>();
							if (mMyAnswersList.size() != 0) {
								if(isRefush){
									mJoinData.clear();
									mJoinPage = 1;
								}
								mJoinData.addAll(mMyAnswersList);
								mJoinListView.showListView();
								mJoinAdapter.notifyDataSetChanged();
								mJoinPage++;
							}else{
								// The same empty-page rule as the published list, with the two
								// branches in reverse order.
								if (mJoinData.size() != 0) {
									toast(getResources().getString(R.string.new_Dataexception));
								}else{
									mJoinListView.showNoDataView();
								}
							}
						} catch (Exception e) {
						}
					}
					@Override
					public void onNoConn() {
						mJoinListView.onRefreshComplete();
						mJoinListView.showNoConnView();
					}
				});
	}
	/**
	 * 获取我关注的内容信息
	 */
	private void getFollowAnswerList(final boolean isRefush) {
		// Same flow again, with type "follow" and the followed list's own state.
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("type","follow");
		// Here the page number is turned into a string before JSON encoding, so it is sent as a
		// JSON string rather than a number.
		temp.put("page", (isRefush ? 1 : mFollowPage)+"");
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,AppContext.getHtmlUitls().getData_url(), 
				AppContext.getHtmlUitls().getMapParams("user.question.list", JsonUtil.toJson(temp), ""), null, new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
						mFollowListView.onRefreshComplete();
						if(mFollowData.size() == 0){
							mFollowListView.showLoadFailView(msg);
						}else{
							//提示网络
							toast(msg);
						}
					}

					@Override
					public void onBack(JSONObject json) {
						mFollowListView.onRefreshComplete();
						try {
							ArrayList<Answers> mMyAnswersList=(ArrayList<Answers>) JsonUtil.fromJson(json.getString("result"),new TypeToken<List<Answers>>() { }.getType());
							if(mMyAnswersList==null) mMyAnswersList= new ArrayList<Answers>();
							// A non-empty page clears the list and resets the counter only on
							// refresh, then appends and increases mFollowPage.
							if (mMyAnswersList.size() != 0) {
								if(isRefush){
									mFollowData.clear();
									mFollowPage = 1;
								}
								mFollowData.addAll(mMyAnswersList);
								mFollowListView.showListView();
								mFollowAdapter.notifyDataSetChanged();
								mFollowPage++;
							}else{
								if (mFollowData.size() != 0) {
									toast(getResources().getString(R.string.new_Dataexception));
								}else{
									mFollowListView.showNoDataView();
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onNoConn() {
						mFollowListView.onRefreshComplete();
						mFollowListView.showNoConnView();
					}
				});

	}


}
