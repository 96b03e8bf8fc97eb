/*
 * Shows the signed-in user's messages in a pull-to-refresh list, pages them in from the server,
 * opens a query screen that matches each message's push type, and clears all messages after the
 * user confirms. onCreate builds the image loader and injects views, then initView wires up the
 * list and either loads page 1 or asks for login first. getServerNewsList and ClearServiceData
 * send POST requests whose callbacks change the shared myNewsData list, which the adapter
 * displays. Some UI updates (toasts, adapter refreshes) go through mHandler. The page counter is
 * advanced before a load-more request and rolled back on error or no connection.
 */
package com.brilezo.actvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.MyMessageListAdapter;
import com.brilezo.model.LoginResult;
import com.brilezo.model.MyMsg;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.zhu.activity.QueryBookActivity;
import com.brilezo.zhu.activity.QueryEmployeeActivity;
import com.brilezo.zhu.activity.QueryInventoryActivity;
import com.brilezo.zhu.activity.QueryMemberActivity;
import com.brilezo.zhu.model.QueryForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MyMessageActivity extends BaseActivity {
	@ViewInject(R.id.news_list) private PullToRefreshListView pullToListView;
	private xUtilsImageLoader utilsImageLoader=null;
	private MyMessageListAdapter adapter=null;
	/**
	 * Set in onPause when the page is left while logged out; onResume then finishes the activity
	 * if the user is still not logged in.
	 */
	private boolean isPDLogin=false;
	private ArrayList<MyMsg> myNewsData=null;
	/**
	 * Last page requested by a load-more; a successful refresh resets it to 1.
	 */
	private int page=1;
	private LoadingDataPopWindow mLoadingDataPopWindow=null;
	
	
	/**
	 * what 0 shows msg.obj as a toast; what 1 refreshes the adapter after items were appended to
	 * myNewsData; other values are ignored.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				toast(msg.obj.toString());
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		if(utilsImageLoader==null){
			utilsImageLoader=new xUtilsImageLoader(getApplicationContext(),
					R.drawable.android_my_message_sys_msg,
					R.drawable.android_my_message_sys_msg);
		}
		// Must run before initView, because pullToListView is only assigned by this @ViewInject
		// injection, which also binds onItemClick.
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView(){
		setLeftBtnClick(true);
		setTitleStr(getStr(R.string.my_message));
		setHeadOclickListener(R.drawable.message_clear, clickListener,true);
		mLoadingDataPopWindow=new LoadingDataPopWindow(this);
		myNewsData=new ArrayList<MyMsg>();
		pullToListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading of the shared BitmapUtils while the list scrolls and flings.
		pullToListView.setOnScrollListener(new PauseOnScrollListener(utilsImageLoader.getBitmapUtils(),
				true,true));
		// The adapter holds the same myNewsData list, so later adds and clears appear once
		// notifyDataSetChanged is called.
		adapter=new MyMessageListAdapter(getApplicationContext(), myNewsData,utilsImageLoader);
		pullToListView.setAdapter(adapter);
		pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means a pull-down, which reloads page 1; otherwise the pull-up
				// footer asks for the next page.
				if(refreshView.isHeaderShown()){
					getServerNewsList(true);
				}else{
					getServerNewsList(false);
				}
			}
		});
		
		// When logged out, loading waits for a successful login; after a failed login nothing
		// loads and onResume closes the page.
		if(!AppContext.isLogin()){
			AppContext.Login(MyMessageActivity.this, new LoginActivity.LoginResultListener() {
				
				@Override
				public void loginSuccess() {
					getServerNewsList(true);
				}
				
				@Override
				public void loginFail() {
				}
			});
		}else{
			getServerNewsList(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 未登录时离开本页即是去了登录页: 回来(onResume)仍未登录则关闭
		if(!AppContext.isLogin()){
			isPDLogin=true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isPDLogin){
			if(!AppContext.isLogin()){//登录页返回后仍未登录则关闭
				this.finish();
			}
		}
	}
	
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				mLoadingDataPopWindow.showAnimation();
				ClearServiceData();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing is only offered when at least one message is shown.
			if(myNewsData.size()>0)
				getExit();
		}
	};
	
	private void getExit() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.Message_clear);
		// Both buttons share dialogButtonClickListener; the positive button starts the loading
		// animation, which every ClearServiceData callback dismisses.
		builder.setPositiveButton("是", dialogButtonClickListener);
		builder.setNegativeButton("否",dialogButtonClickListener);
		builder.create().show();
	}
	
	@OnItemClick(R.id.news_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions count the ListView's header views, so they are subtracted to index
		// myNewsData; with one header, position 1 maps to item 0.
		int size = pullToListView.getRefreshableView().getHeaderViewsCount();
		MyMsg myNews=myNewsData.get(position - size);
		// Types 1, 3, 4 and 5 open a query screen for the message's shop with a preset QueryForm;
		// type 6 opens MyAnswersActivity; any other type does nothing.
		switch (myNews.getPush_type()) {
		case 1:{
				Intent intent=new Intent(MyMessageActivity.this, QueryBookActivity.class);
				intent.putExtra("branchId", myNews.getShop_id());
				intent.putExtra("queryForm", new QueryForm(4, "今日预约"));
				startActivity(intent);
			}break;
		case 3:{// 新增员工
				Intent intent=new Intent(MyMessageActivity.this, QueryEmployeeActivity.class);
				intent.putExtra("branchId", myNews.getShop_id());
				intent.putExtra("queryForm", new QueryForm(3, "员工列表"));
				startActivity(intent);
			}break;
		case 4:{// 库存报警
				Intent intent=new Intent(MyMessageActivity.this, QueryInventoryActivity.class);
				intent.putExtra("branchId", myNews.getShop_id());
				intent.putExtra("queryForm", new QueryForm(2, "库存清单"));
				startActivity(intent);
			}break;
		case 5:{// 生日提醒
				Intent intent=new Intent(MyMessageActivity.this, QueryMemberActivity.class);
				intent.putExtra("branchId", myNews.getShop_id());
				intent.putExtra("queryForm", new QueryForm(0, "会员列表"));
				startActivity(intent);
			}break;
		case 6://问答回复
			this.setShowView(MyAnswersActivity.class, null);
			break;
		default:
			break;
		}
	}
		
		
	private void setShowView(Class<?> cls,String id){
		startActivity(new Intent(getApplicationContext(), cls)
				.putExtra("id", id));
				}
				
			
	/**
	 * 获取服务器消息数据
	 */
	private void getServerNewsList(final boolean isrefush){
		Map<String, Object> map = new HashMap<String, Object>();
		// A pull-down refresh asks for page 1. A pull-up load-more moves to the next page
		// before the request is sent.
		if(!isrefush){
			page++;
		}
		// Example: after one load-more, page is 2; a refresh then sends 1, but page stays 2 until
		// onBack resets it.
		map.put("page", isrefush ? 1 : page);
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), 
			AppContext.getHtmlUitls().getMapParams("user.message.list", JsonUtil.toJson(map), ""), 
				null,
				new AndroidCallBack.HttpCallback() {
				@Override
				public void onError(String msg) {
					// Undoes the increment so the next load-more asks for the same page again.
					if(!isrefush){
						page--;
					}
					pullToListView.onRefreshComplete();
					// With nothing shown, the whole list becomes a failure view; otherwise the
					// loaded items stay and the error is toasted.
					if(myNewsData.size()==0){
						pullToListView.showLoadFailView(msg);
					}else{
						Message _Msg = mHandler.obtainMessage(0,msg);
						mHandler.sendMessage(_Msg);
					}
				}
				@SuppressWarnings({ "unchecked"})
				@Override
				public void onBack(JSONObject json) {
					try{
						// The old items are cleared only once a response arrives, so they stay
						// visible while a refresh is in flight.
						if(isrefush){
							myNewsData.clear();
							page=1;
						}
						// The "result" field is a JSON string holding an array of MyMsg.
						ArrayList<MyMsg> temp =(ArrayList<MyMsg>) JsonUtil.fromJson(json.getString("result"), new TypeToken<List<MyMsg>>(){}.getType());
						if(temp!=null&&!temp.isEmpty()){
							myNewsData.addAll(temp);
							pullToListView.showListView();
							Message _Msg = mHandler.obtainMessage(1,myNewsData);
							mHandler.sendMessage(_Msg);
						}else{
							// An empty result shows the no-data view when the list is empty;
							// otherwise the existing items stay and a toast is shown.
							if(myNewsData.size()==0){
								pullToListView.showNoDataView();
							}else{
								Message _Msg = mHandler.obtainMessage(0,getResources().getString(R.string.new_Dataexception));
								mHandler.sendMessage(_Msg);
							}
							
						}
					}catch (Exception e) {
						// Parse failures show a failure view only when nothing is displayed;
						// otherwise they are silent.
						if(myNewsData.size()==0){
							pullToListView.showLoadFailView(getResources().getString(R.string.new_Dataexception));
						}
					} finally{
						// Runs on every onBack path, ending the refresh animation and syncing the
						// adapter with myNewsData.
						pullToListView.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onNoConn() {
					if(!isrefush){
						page--;
					}
					pullToListView.onRefreshComplete();
					// Shows the no-connection view whether or not items are already loaded.
					pullToListView.showNoConnView();
				}
		});
	}
	
	
	
	

	/**
	 * 清空我的消息
	 */
	private void ClearServiceData(){
		Map<String, Object> map = new HashMap<String, Object>();
		// Reads the user id from AppContext; this runs only after the confirm dialog's positive
		// button.
		map.put("user_id", AppContext.getUserInfo().getUser_id());
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), 
			AppContext.getHtmlUitls().getMapParams("user.message.clear", JsonUtil.toJson(map), ""), 
				null,
				new AndroidCallBack.HttpCallback() {
				@Override
				public void onError(String msg) {
					// Errors only hide the loading animation; the list is left unchanged and no
					// message is shown.
					mLoadingDataPopWindow.dismissAnimation();
				}
				@Override
				public void onBack(JSONObject json) {
					try{
						LoginResult temp =(LoginResult) JsonUtil.fromJson(json.getString("result"), new TypeToken<LoginResult>(){}.getType());
						// The local list is cleared only when success is "1"; any other response
						// leaves the items in place, and a null success throws and is swallowed by
						// the catch.
						if(temp!=null&&temp.success.equals("1")){
							myNewsData.clear();
							toast(temp.message);
							
						}
					}catch (Exception e) {} finally{
						// Runs on every onBack path, so the loading animation is always hidden.
						mLoadingDataPopWindow.dismissAnimation();
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onNoConn() {
					mLoadingDataPopWindow.dismissAnimation();
					toast("网络未连接");
				}
		});
	}
}
