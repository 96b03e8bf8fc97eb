/*
 * Shows one question and its paged list of answers, fetched by the id passed in the intent, and
 * lets the user answer, follow the question, like answers and share. onCreate wires views and
 * listeners, then starts two independent POST requests: getQuestionDetails and getAnswerList. Each
 * success bumps mLoadfinish, and showLoadData renders only once the counter reaches 2 and both
 * data fields are set. Follow and like requests guard against repeat taps through the shared
 * mIconClickeds map, whose key is removed again on every callback path. A login prompt precedes
 * actions that need a user, and a successful login reloads everything.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.AnswerDetailsListAdapter;
import com.brilezo.business.QuestionAnswerDetails;
import com.brilezo.business.QuestionDetails;
import com.brilezo.business.ResultState;
import com.brilezo.business.Share;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.ShareUitl;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ImageShowGridView;
import com.brilezo.view.MyGridView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 问答详情页
 */
public class AnswerDetailsActivity extends BaseActivity
{
	/** 问题详情 */
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	/** 左侧按钮 */
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	/** 右侧按钮，分享 */
	@ViewInject(R.id.collect)
	private ImageView mTitleShare;
	/** 回复问题按钮 */
	@ViewInject(R.id.answer_details_response)
	private ImageView mResponse;
	/** 回答列表显示 */
	@ViewInject(R.id.answer_details_listview_show)
	private PullToRefreshListView mPullToRefreshListView;
	
	/** 标识数据是否加载完全 */
	private int mLoadfinish = 0;
	/** 列表页数 */
	private int mPage = 1;
	/** 问题ID */
	private String mQuestionId = "";
	/** 问题回答内容 */
	@ViewInject(R.id.answer_pubish_edit_answer)
	private EditText mEditText;
	/** 问题回答图片 */
	@ViewInject(R.id.answer_pubish_mgv_addpic)
	private MyGridView mAddPic;
	/** 问题详情数据 */
	private QuestionDetails mResultQuestionData;
	/** 回答列表数据 */
	private List<QuestionAnswerDetails> mReusltAnswerData;
	/** 回答列表适配器 */
	private AnswerDetailsListAdapter mDetailsListAdapter;
	/** 问题头部 */
	private View mListHeaderView;
	/**
	 * Empty-state block inside the list header, looked up again on every showLoadData pass; its
	 * height is computed there so it fills the space below the question.
	 */
	private RelativeLayout mAnswerNodata;
	/** 点击的标识 */
	private HashMap<String, Integer> mIconClickeds;
	/**
	 * Prefix that keeps the question's follow key from colliding with answer ids in mIconClickeds.
	 */
	private String QuestionTag = "tq";
	/** 图片加载工具 */
	private xUtilsImageLoader utilsImageLoader;
	/** 用于判断话题详情是否需要刷新数据 */
	public static boolean mRefreshData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_details);
		ViewUtils.inject(this);
		mTitle.setText(getResources().getString(R.string.answer_details));
		mTitleBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		setLeftBtnClick(true);
		mTitleShare.setVisibility(View.VISIBLE);
		mTitleShare.setImageResource(R.drawable.android_share);
		mIconClickeds = new HashMap<String, Integer>();
		// Without a non-empty "id" extra, no adapter, listener or request is set up, and the list
		// stays empty.
		mQuestionId = getIntent().getStringExtra("id");
		if (mQuestionId != null && !"".equals(mQuestionId))
		{
			initView();
			initListener();
			refreshAllData();
		}
	}
	
	/**
	 * 刷新全部数据
	 */
	private void refreshAllData()
	{
		// Restarting the counter at 0 makes showLoadData wait until both new responses have
		// arrived before it renders.
		mLoadfinish = 0;
		getQuestionDetails();
		getAnswerList(true);
	}
	/** 
	 * 初始化回答列表适配器
	 */ 
	private void initView()	
	{
		// BOTH enables pull-down to refresh and pull-up to load the next page; onRefresh tells
		// them apart through isHeaderShown.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		if (utilsImageLoader == null)
		{
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext(), R.drawable.android_default_head, R.drawable.android_default_head);
		}
		// The adapter holds this same list instance, so the later clear and addAll calls followed
		// by notifyDataSetChanged are what update the rows.
		mReusltAnswerData = new ArrayList<QuestionAnswerDetails>();
		mDetailsListAdapter = new AnswerDetailsListAdapter(this, mReusltAnswerData, utilsImageLoader);
		mPullToRefreshListView.setAdapter(mDetailsListAdapter);
	}
	/** 
	 * 初始化监听器
	 */ 
	private void initListener()	
	{
		// Opens the picture browser on the tapped answer's picture list, starting at the tapped
		// picture's index.
		mDetailsListAdapter.setListItemImageShowOnItemClickListener(new AnswerDetailsListAdapter.ListImageOnItemClickListener()
		{
			@Override
			public void onItemClick(int listItemPosition, int itemImagePosition)
			{
				Intent intent = new Intent();
				intent.setClass(AnswerDetailsActivity.this, PictureBrowseActivity.class);
				intent.putExtra("index", itemImagePosition);
				intent.putStringArrayListExtra("pics", mReusltAnswerData.get(listItemPosition).getAnswer_pics());
				startActivity(intent);
			}
		});
		/** 点赞按钮 */
		mDetailsListAdapter.setRightBottomIconClickListener(new AnswerDetailsListAdapter.RightBottomIconClickListener()
		{
			@Override
			public void onClick(TextView tv, int position)
			{
				// A guest is sent to log in first, and the like is not sent; after a successful
				// login the whole page reloads, so the current like state comes back from the
				// server.
				if(!AppContext.isLogin()){
					AppContext.Login(AnswerDetailsActivity.this, new LoginActivity.LoginResultListener() {
						
						@Override
						public void loginSuccess() {
							refreshAllData();
						}
						
						@Override
						public void loginFail() {
							
						}
					});
				}else{
					// Records the answer id with its position before the request, so
					// answerParise's reply can find the row, and a second tap meanwhile is
					// dropped.
					if (!isReseponsed(mReusltAnswerData.get(position).getAnswer_id())) {
						mIconClickeds.put(mReusltAnswerData.get(position).getAnswer_id(), position);
						answerParise(tv, position);
					}
				}
			}
		});
		mDetailsListAdapter.setMyAdapterListener(new AnswerDetailsListAdapter.AdapterListener() {
			
			@Override
			public void onItemClick(QuestionAnswerDetails answers) {
				// The author's own answers open the current user's profile; other authors open a
				// profile screen given their id, cover and nickname.
				if(answers.getUser_id().equalsIgnoreCase(AppContext.getUserInfo().getUser_id())){
					startActivity(new Intent(AnswerDetailsActivity.this, UserInfoActivity.class));
				}else{
					startActivity(new Intent(AnswerDetailsActivity.this, User_informationActivity.class)
					.putExtra("u_id", answers.getUser_id()).putExtra("cover", answers.getUser_cover()).putExtra("nickname", answers.getUser_nickname()));
				}
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down reloads the question and the first answer page without resetting
				// mLoadfinish; pull-up only requests the page held in mPage.
				if (refreshView.isHeaderShown())
				{
					getQuestionDetails();
					getAnswerList(true);
				}
				else
				{
					getAnswerList(false);
				}
			}
		});
		
	}
	
	@OnClick({ R.id.answer_details_response, R.id.collect })
	public void OnClickMethod(final View v)
	{
		switch (v.getId())
		{
		case R.id.answer_details_response:
			try{
				// A guest is asked to log in with no result listener, and the answer screen is not
				// opened on this tap.
				if(!AppContext.isLogin()){
					AppContext.Login(AnswerDetailsActivity.this, null);
					break;
				}
				if (mResultQuestionData != null)
				{
					// Request code 1 is the value onActivityResult checks to reload after a new
					// answer is published.
					startActivityForResult(new Intent(getApplicationContext(), AnswerPublishActivity.class).putExtra("inType", 1)
							.putExtra("id", mResultQuestionData.question_id)
							.putExtra("title", getResources().getString(R.string.response)), 1);
				}
			}catch (Exception e) {
			}
			break;
		case R.id.collect:// 分享
			AppContext appContext = (AppContext)this.getApplication();
			// Sharing needs a network connection, and also both loads done and question data
			// present, because the share text and image come from the question.
			if(!appContext.isNetworkConnected()){
				toast(getStr(R.string.t_Connection));
				return;
			}
			if(mLoadfinish>=2 && mResultQuestionData != null){
				Share share = new Share(getStr(R.string.app_name)+"--问题详情", mResultQuestionData.question_content, mResultQuestionData.user_cover, getStr(R.string.AnswerDetails_url)+mQuestionId);
				new ShareUitl(this,share).showWindow();
			}else{
				return;
			}
		}
	}
	
	private boolean isReseponsed(String id)
	{
		// True while a request for this key is still waiting for a reply.
		return mIconClickeds.get(id) != null;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// A refresh asked for while this screen was in the background runs once here, then the
		// flag is cleared.
		if (mRefreshData)
		{
			refreshAllData();
		}
		mRefreshData = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the answer screen scrolls back to the top and reloads the
		// question and page 1. Any other result is handed to the Umeng social SSO handler
		// registered for that request code, if one exists.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			mPullToRefreshListView.getRefreshableView().setSelection(0);
			getQuestionDetails();
			getAnswerList(true);
		}
		else
		{// 第三方授权回调
			UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
			if (ssoHandler != null)
			{
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	/** 
	 * 问题详情和回答列表都加载完成后显示数据
	 */ 
	public void showLoadData()
	{
		// Because pull-down refreshes and later pages add to mLoadfinish without resetting it,
		// once it passes 2 any single later response re-renders the header and list.
		if (mLoadfinish >= 2 && mResultQuestionData != null && mReusltAnswerData != null)
		{
			// The header is inflated and added only once; later passes rebind its child views with
			// the current question data.
			if (mListHeaderView == null)
			{
				mListHeaderView = View.inflate(this, R.layout.answer_details_question, null);
				mPullToRefreshListView.getRefreshableView().addHeaderView(mListHeaderView);
			}
			ImageView head = (ImageView) mListHeaderView.findViewById(R.id.answer_details_question_head);
			TextView name = (TextView) mListHeaderView.findViewById(R.id.answer_details_question_name);
			TextView content = (TextView) mListHeaderView.findViewById(R.id.answer_details_question_content);
			ImageShowGridView pics = (ImageShowGridView) mListHeaderView.findViewById(R.id.answer_details_question_pics);
			TextView time = (TextView) mListHeaderView.findViewById(R.id.answer_details_question_time);
			TextView answerNum = (TextView) mListHeaderView.findViewById(R.id.answer_details_question_answernum);
			final TextView follewnum = (TextView) mListHeaderView.findViewById(R.id.answer_details_question_follwenum);
			mAnswerNodata = (RelativeLayout) mListHeaderView.findViewById(R.id.answer_details_answerlist_nodata);
			// 点击用户头像
			head.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same own-profile versus other-profile choice as for answer authors, using
					// the question's author id.
					if(mResultQuestionData.user_id.equalsIgnoreCase(AppContext.getUserInfo().getUser_id())){
						startActivity(new Intent(AnswerDetailsActivity.this, UserInfoActivity.class));
					}else{
						startActivity(new Intent(AnswerDetailsActivity.this, User_informationActivity.class)
						.putExtra("u_id", mResultQuestionData.user_id).putExtra("cover", mResultQuestionData.user_cover).putExtra("nickname", mResultQuestionData.user_nickname));
					}
				}
			});
			if (mResultQuestionData.user_nickname != null)
			{
				name.setText(mResultQuestionData.user_nickname);
			}
			if (mResultQuestionData.question_content != null)
			{
				content.setText(mResultQuestionData.question_content);
			}
			if (mResultQuestionData.addtime != null)
			{
				time.setText(StringUtils.friendly_time(mResultQuestionData.addtime));
			}
			// The "回答列表" label shows only when answer_num is non-null, non-empty and not "0".
			if (mResultQuestionData.answer_num != null && !"".equals(mResultQuestionData.answer_num)
					&& !"0".equals(mResultQuestionData.answer_num))
			{
				answerNum.setText("回答列表");
				answerNum.setVisibility(View.VISIBLE);
			}
			else
			{
				answerNum.setVisibility(View.GONE);
			}
			
			if (mResultQuestionData.follow_num != null)
			{
				follewnum.setText(StringUtils.getAnswerNum(mResultQuestionData.follow_num));
				// A question already followed gets the followed style and no click listener, so it
				// cannot be followed again from here.
				if ("1".equals(mResultQuestionData.user_is_follow))
				{
					follewnum.setTextColor(getResources().getColor(R.color.answer_details_followed));
					follewnum.setBackgroundResource(R.drawable.android_answer_details_followed);
				}
				else
				{
					follewnum.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (!AppContext.isLogin())
							{
								AppContext.Login(AnswerDetailsActivity.this, new LoginActivity.LoginResultListener()
								{
									@Override
									public void loginSuccess()
									{
										refreshAllData();
									}
									
									@Override
									public void loginFail()
									{
										
									}
								});
							}
							else
							{
								// Only one follow request can be in flight; the key is removed in
								// each questionFollow callback, so a failed attempt can be
								// retried.
								if (!isReseponsed(QuestionTag + mResultQuestionData.question_id))
								{
									mIconClickeds.put(QuestionTag + mResultQuestionData.question_id, 2);
									questionFollow(follewnum);
								}
							}
						}
					});
				}
			}
			// Author avatar, fetched through StringUtils.getRoundImageUrl with 120 as the size
			// argument.
			utilsImageLoader.display(head, StringUtils.getRoundImageUrl(mResultQuestionData.user_cover, 120));
			if (mResultQuestionData.question_pics != null && mResultQuestionData.question_pics.size() > 0)
			{
				pics.setVisibility(View.VISIBLE);
				mDetailsListAdapter.showQuestionPics(pics, mResultQuestionData.question_pics);
				pics.setImageShowItemClickListener(new ImageShowGridView.ImageShowItemClickListener()
				{
					@Override
					public void onItemClick(View v, int position)
					{
						Intent intent = new Intent();
						intent.setClass(AnswerDetailsActivity.this, PictureBrowseActivity.class);
						intent.putExtra("index", position);
						intent.putStringArrayListExtra("pics", mResultQuestionData.question_pics);
						startActivity(intent);
					}
				});
			}
			else
			{
				pics.setVisibility(View.GONE);
			}
			// With no answers, the empty block is sized after layout, inside post, so the header
			// body and title bar report their measured heights. Its height is the screen height
			// minus the body height minus the title bar height twice; e.g. 1920 - 600 - 150 - 150
			// = 1020.
			if (mReusltAnswerData.size() == 0)
			{
				mAnswerNodata.post(new Runnable()
				{
					@Override
					public void run()
					{
						LinearLayout lin = (LinearLayout) mListHeaderView.findViewById(R.id.answer_details_question_body);
						LinearLayout linbar = (LinearLayout) findViewById(R.id.answer_details_title_bar);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAnswerNodata.getLayoutParams();
						lp.height = CommonUtils.getScreenHeight(AnswerDetailsActivity.this) - lin.getHeight()- linbar.getHeight()
								- linbar.getHeight();
						mAnswerNodata.setLayoutParams(lp);
						mAnswerNodata.setVisibility(View.VISIBLE);
					}
				});
			}
			else
			{
				// With answers present, the empty block is collapsed to height 0 and hidden so it
				// adds no space above the list.
				mAnswerNodata.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						LinearLayout layout = (LinearLayout) findViewById(R.id.answer_details_title_bar);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAnswerNodata.getLayoutParams();
						lp.height = 0;
						mAnswerNodata.setLayoutParams(lp);
						TextView tv = (TextView) mAnswerNodata.findViewById(R.id.no_data_text);
						tv.setText(getResources().getString(R.string.not_yet_answers));
						mAnswerNodata.setVisibility(View.GONE);
					}
				});
			}
			// The header is bound before the adapter is notified and the refresh spinner stopped,
			// so both parts appear together.
			mPullToRefreshListView.showListView();
			mDetailsListAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	private void getQuestionDetails()
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("id", mQuestionId);
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("question.info", JsonUtil.toJson(temp), ""), null, new AndroidCallBack.HttpCallback()
				{
					@Override
					public void onError(String msg)
					{}
					
					@Override
					public void onBack(JSONObject json)
					{
						try
						{
							String str = json.getString("result");
							// JSON字符串转JavaBean
							QuestionDetails temp = (QuestionDetails) JsonUtil.fromJson(str, new TypeToken<QuestionDetails>()
							{}.getType());
							// A null parse result adds nothing to mLoadfinish, so the page does
							// not render. A parse exception shows a toast instead, and onError
							// does nothing at all.
							if (temp != null)
							{
								mLoadfinish++;
								mResultQuestionData = temp;
								showLoadData();
							}
						}
						catch (Exception e)
						{
							toast("加载失败");
							
						}
					}
					
					@Override
					public void onNoConn()
					{
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}
	
	/** 
	 * 获取答案列表
	 * @param isRefush 是否刷新
	 */
	@SuppressWarnings("unchecked")
	private void getAnswerList(final boolean isRefush)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("question_id", mQuestionId);
		// A refresh always asks for page 1, whatever page was reached before.
		temp.put("page", isRefush ? 1 : mPage);
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("question.answer.list", JsonUtil.toJson(temp), ""), null, new AndroidCallBack.HttpCallback()
				{
					@Override
					public void onError(String msg)
					{
						mPullToRefreshListView.onRefreshComplete();
						// Failure shows the full-page fail view only while the list is empty;
						// otherwise the rows already loaded stay and a toast explains.
						if(mReusltAnswerData.size()==0){
							mPullToRefreshListView.showLoadFailView(msg);
						}else{
							toast(msg);
						}
					}
					
					@Override
					public void onBack(JSONObject json)
					{
						mPullToRefreshListView.onRefreshComplete();
						try
						{
							String str = json.getString("result");
							ArrayList<QuestionAnswerDetails> temp = (ArrayList<QuestionAnswerDetails>) JsonUtil.fromJson(
									str, new TypeToken<List<QuestionAnswerDetails>>()
									{}.getType());
							// A null result counts as an empty page, so the load still counts
							// toward mLoadfinish and an empty question can render.
							if (temp == null)
								temp = new ArrayList<QuestionAnswerDetails>();
							mLoadfinish++;
							if (isRefush)
							{
								// A refresh replaces the list instead of adding to it, and the
								// page counter restarts before the increment below.
								mReusltAnswerData.clear();
								mPage = 1;
							}
							else
							{
								// An empty load-more page with rows already shown means there is
								// nothing further; a toast says so and mPage is left unchanged.
								if (temp.size() == 0 && mReusltAnswerData.size() != 0)
									toast(getResources().getString(R.string.new_Dataexception));
							}
							mReusltAnswerData.addAll(temp);
							// The page number moves on only when this page returned rows. For example,
							// refresh page 1 with 10 rows sets mPage to 2, and the next pull-up
							// asks for page 2. An empty first page leaves mPage at 1.
							if(temp.size() != 0){
								mPage ++;
							}
							showLoadData();
						}
						catch (Exception e)
						{
							if(mReusltAnswerData.size()==0){
								mPullToRefreshListView.showLoadFailView("加载失败");
							}else{
								toast("加载失败");
							}
							
						}
					}
					
					@Override
					public void onNoConn()
					{
						
						mPullToRefreshListView.onRefreshComplete();
						// With no connection, the list area switches to the no-connection view
						// whether or not rows are already loaded.
						mPullToRefreshListView.showNoConnView();
					}
				});
	}
	
	private void questionFollow(final TextView tv)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("question_id", mQuestionId);
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("question.follow", JsonUtil.toJson(temp), ""), null, new AndroidCallBack.HttpCallback()
				{
					
					@Override
					public void onError(String msg)
					{
						// Freeing the key lets the user tap follow again after a failed request.
						mIconClickeds.remove(QuestionTag + mResultQuestionData.question_id);
						toast(msg);
					}
					
					@Override
					public void onBack(JSONObject json)
					{
						try
						{
							// The in-flight key is removed before the result is parsed, whatever
							// success value comes back.
							mIconClickeds.remove(QuestionTag + mResultQuestionData.question_id);
							String str = json.getString("result");
							// JSON字符串转JavaBean
							ResultState rState = (ResultState) JsonUtil.fromJson(str, new TypeToken<ResultState>()
							{}.getType());
							if (rState != null)
							{
								// success "1" means newly followed: the count text goes up by one,
								// the button takes the followed style and loses its listener. "2"
								// means already followed, so only the local flag changes; "0"
								// shows a failure toast.
								if (rState.success != null && !"".equals(rState.success))
								{
									if (rState.success.equals("0"))
									{
										toast("关注失败");
									}
									else if (rState.success.equals("1"))
									{
										tv.setTextColor(getResources().getColor(R.color.answer_details_followed));
										tv.setBackgroundResource(R.drawable.android_answer_details_followed);
										tv.setText(StringUtils.AddOne(tv.getText().toString().trim()));
										tv.setOnClickListener(null);
										mResultQuestionData.user_is_follow = "1";
										toast("关注成功");
									}
									else if (rState.success.equals("2"))
									{
										mResultQuestionData.user_is_follow = "1";
										toast("已经关注");
									}
								}
							}
						}
						catch (Exception e)
						{
							
						}
					}
					
					@Override
					public void onNoConn()
					{
						mIconClickeds.remove(QuestionTag + mResultQuestionData.question_id);
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}
	
	private void answerParise(final TextView tv, final int position)
	{
		// Captured here so onError and onNoConn can free the in-flight key without the response;
		// the same id is also passed as the third argument to getMapParams.
		final String answerId = mReusltAnswerData.get(position).getAnswer_id();
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("answer_id", mReusltAnswerData.get(position).getAnswer_id());
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("question.answer.follow", JsonUtil.toJson(temp), mReusltAnswerData.get(position).getAnswer_id()), null,
				new AndroidCallBack.HttpCallback()
				{
					
					@Override
					public void onError(String msg)
					{
						mIconClickeds.remove(answerId);
						toast(msg);
					}
					
					@Override
					public void onBack(JSONObject json)
					{
						try
						{
							// The response's "attach" field is used as the key into mIconClickeds,
							// and the position stored there picks the row. If the key is absent,
							// unboxing the null throws, the empty catch swallows it, and no row
							// changes.
							String aid = json.getString("attach");
							int p = mIconClickeds.get(aid);
							mIconClickeds.remove(aid);
							String str = json.getString("result");
							// JSON字符串转JavaBean
							ResultState rState = (ResultState) JsonUtil.fromJson(str, new TypeToken<ResultState>()
							{}.getType());
							if (rState != null)
							{
								if (rState.success != null && !"".equals(rState.success))
								{
									// Same success codes as following: "1" restyles the like
									// button, adds one to its count and marks the row; "2" only
									// marks the row; "0" shows a failure toast.
									if (rState.success.equals("0"))
									{
										toast("点赞失败");
									}
									else if (rState.success.equals("1"))
									{
										tv.setTextColor(getResources().getColor(R.color.answer_details_followed));
										tv.setBackgroundResource(R.drawable.android_answer_details_praised);
										tv.setText(StringUtils.AddOne(tv.getText().toString().trim()));
										mReusltAnswerData.get(p).setUser_is_follow("1");
										toast("点赞成功");
									}
									else if (rState.success.equals("2"))
									{
										mReusltAnswerData.get(p).setUser_is_follow("1");
										toast("已经点赞");
									}
								}
							}
						}
						catch (Exception e)
						{
							
						}
					}
					
					@Override
					public void onNoConn()
					{
						// Freeing the key here lets the like be tried again once the connection
						// returns.
						mIconClickeds.remove(answerId);
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}
}
