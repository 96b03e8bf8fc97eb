/*
 * Shows a paged, pull-to-refresh list of comments on one beauty parlor whose id and title arrive
 * as intent extras. onCreate injects views, builds the adapter over commentData, and loads page 1
 * when an id is present. Pulling down reloads page 1 and pulling up requests the next page. Each
 * response either replaces or extends commentData, and mHandler tells the adapter to redraw. The
 * reply button opens the comment editor for a result with request code 0; a successful return
 * reloads the list and flags BeautyParlorDetailsActivity to refresh when it resumes.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.BeautyParlorDetailsCommentsAdapter;
import com.brilezo.business.BeautyParlorComment;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 美容院评论(列表)
 * 
 */
@SuppressLint("HandlerLeak")
public class BeautyParlorDetailsCommentsActivity extends BaseActivity {
	private BeautyParlorDetailsCommentsAdapter adapter = null;
	private AppContext appContext = null;
	private String titleContent = "";
	/**
	 * Empty until read from the "id" extra; while it stays empty, no comment request is made at
	 * startup.
	 */
	private String id = "";// 美容院id
	/**
	 * Reset to 1 on refresh and incremented before a pull-up request is sent, then rolled back
	 * if that request fails with an error or no connection.
	 */
	private int mPage = 1;
	@ViewInject(R.id.answer_details_listview_show)
	private PullToRefreshListView pullToListView = null;
	@ViewInject(R.id.answer_details_response)
	private ImageView mResponse = null;// 回复按钮
	private xUtilsImageLoader utilsImageLoader = null;
	// 评论列表数据
	private List<BeautyParlorComment> commentData = null;
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_answer_details);
		ViewUtils.inject(this);
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0, which OnClickMethod uses for the comment editor, triggers a reload,
		// and only when the editor reported RESULT_OK.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 0) {//评论美容院成功
				initCommentList();
				// Static flag read by the parlor details screen, so its comment summary is
				// refreshed after a new comment is posted.
				BeautyParlorDetailsActivity.onResumeRefresh = true;
			}
		}
	}
	/**
	 * 评论列表并初始化当前ListView Selection为0
	 */
	private void initCommentList() {
		// Jumps to the top before reloading page 1, so the refreshed first items are the ones in
		// view.
		pullToListView.getRefreshableView().setSelection(0);
		getCommentList(true);
	}
	private void initData() {
		appContext = (AppContext) getApplication();
		this.setLeftBtnClick(true);
		initView();
		try {
			titleContent = getIntent().getStringExtra("title");
			this.setTitleStr(titleContent);
			id = this.getIntent().getStringExtra("id");
			// A missing or empty id skips the first load, leaving the list empty.
			if (!StringUtils.isEmpty(id)) {
				initCommentList();
			}
		} catch (Exception e) {

		}
	}
	@OnClick(R.id.answer_details_response)
	public void OnClickMethod(View v) {
		// When offline, message 0 stops any running refresh animation and toasts the
		// connection-error string.
		if (this.appContext.isNetworkConnected()) {
			if (AppContext.isLogin()) {
				// inType 2 and the id tell the editor to post a parlor comment; request code 0
				// routes its result to onActivityResult.
				startActivityForResult(new Intent(getApplicationContext(), AnswerPublishActivity.class)
				.putExtra("inType", 2)
				.putExtra("title", "评论")
				.putExtra("id", id), 0);
			}else {
				// Without a login the user is sent to the login flow, and no editor is opened.
				AppContext.Login(this, null);
			}
		}else {
			Message _Msg = mHandler.obtainMessage(0, this.getResources().getString( R.string.t_Connection));
			mHandler.sendMessage(_Msg);
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext(), R.drawable.android_default_head, R.drawable.android_default_head);
		}
		commentData = new ArrayList<BeautyParlorComment>();
		adapter = new BeautyParlorDetailsCommentsAdapter(getApplicationContext(), commentData, utilsImageLoader);
		pullToListView.setMode(PullToRefreshBase.Mode.BOTH);
		View v = View.inflate(this, R.layout.noneview, null);
		// Both headers are added before setAdapter, which ListView on older Android versions
		// requires.
		pullToListView.getRefreshableView().addHeaderView(v);
		pullToListView.getRefreshableView().addHeaderView(new View(getApplicationContext()));
		pullToListView.setAdapter(adapter);
		// Image loading pauses while the list is scrolled or flung and resumes when it settles.
		pullToListView.setOnScrollListener(new PauseOnScrollListener(utilsImageLoader.getBitmapUtils(), true, true));
		pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means the gesture was a pull-down, which reloads from page 1;
				// otherwise it was a pull-up, which fetches the next page.
				if (refreshView.isHeaderShown()) {//下拉
					getCommentList(true);
				}else {// 上拉
					getCommentList(false);
				}
			}
		});
		initListener();
	}
	/**
	 * 图片点击
	 */
	private void initListener() {
		adapter.setListItemImageShowOnItemClickListener(new BeautyParlorDetailsCommentsAdapter.ListImageOnItemClickListener() {
			/**
			 * listItemPosition 外层位置<br>
			 * itemImagePosition 列表内部元素位置
			 */
			@Override
			public void onItemClick(int listItemPosition, int itemImagePosition) {
				// The tapped comment's photo URLs go to the picture browser together with the
				// tapped image's index, so it opens on that image.
				ArrayList<String> url = commentData.get(listItemPosition).getComment_photos();
				startActivity(new Intent(getApplicationContext(), PictureBrowseActivity.class).
						putExtra("index", itemImagePosition).
						putStringArrayListExtra("pics", url));
			}
		});
	}
	/**
	 * 获取美容院评论
	 */
	private void getCommentList(final boolean isrefush) {
		HashMap<String,Object> temp = new HashMap<String, Object>();
		temp.put("id", id);
		// Example: with mPage at 1, the first pull-up makes it 2 and sends page 2. A refresh
		// always sends 1, whatever mPage holds.
		if (!isrefush)
			mPage++;
		temp.put("page", isrefush ? 1 : mPage);
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), 
		AppContext.getHtmlUitls().getMapParams("beauty_parlor.comment.list", JsonUtil.toJson(temp),""),
		null,
		new AndroidCallBack.HttpCallback() {
			@Override
			public void onError(String msg) {
				if (!isrefush)
					mPage--;
				pullToListView.onRefreshComplete();
				// With nothing shown yet, the whole list is replaced by a failure view; otherwise
				// the items stay and the message is only toasted.
				if (commentData.size() == 0) {//没有数据时显示加载失败
					pullToListView.showLoadFailView(msg);
				}else {
					Message _Msg = mHandler.obtainMessage(0, msg);
					mHandler.sendMessage(_Msg);
				}
			}
			@Override
			public void onBack(JSONObject json) {
				try {
					ArrayList<BeautyParlorComment> temp = JsonUtil.fromJson(json.getString("result"), new TypeToken<List<BeautyParlorComment>>(){}.getType());
					// A refresh replaces the list and restarts paging at 1 only after a response
					// has parsed, so a failed refresh leaves the old items in place.
					if (isrefush) {
						commentData.clear();
						mPage = 1;
					}
					// A null result counts as an empty page.
					if (temp==null) {
						temp = new ArrayList<BeautyParlorComment>();
					}
					commentData.addAll(temp);
					// The no-data view appears only when the combined list is empty, so an empty
					// pull-up page keeps the existing items visible.
					if (commentData.size()==0) {
						pullToListView.showNoDataView();
					}else {
						pullToListView.showListView();
						Message _Msg = mHandler.obtainMessage(1, commentData);
						mHandler.sendMessage(_Msg);
					}
				} catch (Exception e) {
				}finally{
					// Runs even when parsing throws, so the refresh indicator always stops.
					pullToListView.onRefreshComplete();
				}
			}
			@Override
			public void onNoConn() {
				if (!isrefush)
					mPage--;
				pullToListView.onRefreshComplete();
				pullToListView.showNoConnView();
			}
		});
	}
	/**
	 * Created on the main thread, so list and toast updates posted here run on the UI thread; what
	 * 0 toasts obj and stops refreshing, and what 1 redraws the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pullToListView.onRefreshComplete();
				toast(msg.obj.toString());
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
