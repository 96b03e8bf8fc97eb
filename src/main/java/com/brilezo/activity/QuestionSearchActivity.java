/*
 * Implements a question search screen. A typed keyword, a tapped hot word and two popup filters
 * (type and order) all end in getQuestionData, which posts a "search.question" request and fills a
 * pull-to-refresh list. keyword, type, order, q_Page and searchSeq are shared by these paths;
 * searchSeq makes a newer refresh discard responses to older requests. onCreate starts a one-shot
 * location request whose result goes into locationCity, and onPause or onDestroy stops it. Hot
 * words fill an overlay in two-column rows, and typing, tapping the overlay or choosing a word
 * hides it. updateData copies changed counts from a question detail back into the matching list
 * row.
 */
package com.brilezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase.Status;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase.Mode;
import com.quatalix.component.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.QuestionAdapter;
import com.brilezo.model.City;
import com.brilezo.model.HotWords;
import com.brilezo.model.QuestionDetail;
import com.brilezo.model.QuestionIntro;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.LogUtil;
import com.brilezo.view.ChooseTypesPopupWindow;
import com.brilezo.view.ClearEditText;
import com.brilezo.view.HorizontalScrollBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionSearchActivity extends BaseActivity implements AMapLocationListener,OnClickListener{
	
     

	 // 声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;	
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption = null;	
		
	/**
	 * Filled by onLocationChanged on a successful fix; stays null if the fix fails or never
	 * arrives.
	 */
	private City locationCity = null;	
	
	private LinearLayout chooseTypesButton = null;	 
	private LinearLayout chooseSortingButton = null;
	private View view_id = null;
	
	private InputMethodManager manager;
	
	//分类
	private List<Map<String, Object>> listSorting = null; 
	//排列
	private List<Map<String, Object>> listClassification = null;	
	private ChooseTypesPopupWindow popupWindow ;
	private TextView t_Sorting;
	private TextView t_Classification;
	
	 /**
	  * The default matches the first listClassification entry, so the list starts in "new" order.
	  */
	 private String order = "new";    //排列
	 /**
	  * Holds the "type" value (0 or 1) of the chosen listSorting entry; the default 0 matches the
	  * first entry.
	  */
	 private int type = 0;         //分类
	 
	 private PullToRefreshListView questionsListView = null;
	 private List<QuestionIntro> questionIntroList = null;
	 private QuestionAdapter questionAdapter= null;
	 /**
	  * The last page that was actually received; load-more asks for q_Page + 1.
	  */
	 private int q_Page = 1;
	 /**
	  * A generation counter raised by each refresh; a response is applied only if it carries the
	  * current value.
	  */
	 private int searchSeq = 0;
	 /**
	  * The clicked row's adapter position, header views included; it stays -1 until the first
	  * click, and updateData does nothing while it is negative.
	  */
	 private int questionPosition = -1;
	 
	 private LinearLayout layoutWords; 
	 private HorizontalScrollBar mScrollPager;
	 private LinearLayout windowLayout;
	private ClearEditText SearchEditText;
	private String keyword="";
	private LinearLayout layoutType = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_search);
	    // initData must run before initView, because initView builds the adapter from
	    // questionIntroList, which initData creates; in the other order the adapter would get
	    // null.
	    initLocationChanged();
	    initData();
		initView(); 		
	}
	
	/**
	 * Fires on every edit, including setText in setSearchEditText, so a hot-word tap starts two
	 * refreshes; each raises searchSeq, so only the last response is applied.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
          keyword = SearchEditText.getText().toString();	
          windowLayout.setVisibility(View.GONE);
          // Each keystroke restarts the search at page 1 with the new keyword.
          getQuestionData(true);
		}
	};
	

	private void initView() {
		
		 // The soft input mode set on the next line is replaced by the one set at the end of
		 // initView.
		 manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	     this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		layoutWords = (LinearLayout)findViewById(R.id.search_words_id);	
		layoutType = (LinearLayout)findViewById(R.id.layout_vicinity_detail_bottom_id);
		
		SearchEditText = (ClearEditText) findViewById(R.id.search_clearEditText_id);
		SearchEditText.setHint(getStr(R.string.search_hint));
		
		mScrollPager = (HorizontalScrollBar)findViewById(R.id.search_mScrollPager_id);
		
		chooseTypesButton = (LinearLayout) findViewById(R.id.search_types_layout_id);		
		chooseTypesButton.setOnClickListener(this);
		
		chooseSortingButton = (LinearLayout) findViewById(R.id.search_sorting_layout_id);
		chooseSortingButton.setOnClickListener(this);
		
		view_id = findViewById(R.id.v_id);
		t_Sorting = (TextView) findViewById(R.id.search_sorting);
		t_Classification = (TextView) findViewById(R.id.search_classification);
		
		// The adapter shares questionIntroList, so the list shows whatever that list holds after
		// the notify calls in getQuestionData.
		questionAdapter = new QuestionAdapter(this,questionIntroList,2);
		questionsListView = (PullToRefreshListView) findViewById(R.id.search_questionList_id);
		// BOTH lets a pull down reload page 1 and a pull up fetch the next page.
		questionsListView.setMode(Mode.BOTH);
		questionsListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);  
		// The listener returns false, so hiding the keyboard does not stop list scrolling or item
		// clicks.
		questionsListView.getRefreshableView().setOnTouchListener(OnTouchListener);
		questionsListView.setAdapter(questionAdapter); 
		setMyOnChangeItemListener();		
		questionsListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestionData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestionData(false);
			}			
		});
		
		windowLayout = (LinearLayout)findViewById(R.id.LinearLayout_window_id);
		// Tapping the overlay dismisses it and the keyboard, then searches with the current
		// keyword.
		windowLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				windowLayout.setVisibility(View.GONE);
				CommonUtils.hideSoftInput(QuestionSearchActivity.this);	
				setInitData();
			}
		});		
		
		SearchEditText.addTextChangedListener(watcher);
		SearchEditText.setFocusable(true);    
		SearchEditText.setFocusableInTouchMode(true);    
		// The field takes focus, and the mode set below shows the keyboard when the screen opens.
		SearchEditText.requestFocus(); 
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void setInitData() {
		getQuestionData(true);
	}

	/**
	 * Loads hot words and fills both filter lists, which the popups in onClick read later.
	 */
	private void initData() {
		setRightBtnClick(true);
		//获取数据
		questionIntroList = new ArrayList<QuestionIntro>();
		listSorting = new ArrayList<Map<String, Object>>(); 
		listClassification = new ArrayList<Map<String, Object>>();
		
		getHotWords();
		
		getSortingData();		
		getClassificationData();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		// After the onPause call the client is already null, so this call does nothing.
		removeLocationChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		removeLocationChanged();
	}	
	
	@Override
	protected void updateData(Object obj) {
		// Maps the clicked adapter position to a list index by removing header views: with one
		// header and questionPosition 3, the index is 2.
		QuestionDetail questionDetail = (QuestionDetail) obj;
		if(questionDetail != null && questionPosition >= 0){
			
			int size = questionsListView.getRefreshableView().getHeaderViewsCount();			
			// The list may have been refreshed to a shorter one since the click; an index past its
			// end is ignored.
			if (questionPosition - size >= questionIntroList.size()) {
				return;
			}
			QuestionIntro questionIntro = questionIntroList.get(questionPosition - size);
			
			// Fields are copied only if the row still holds the same question, since a refresh can
			// put another question at that index.
			if(questionIntro.getQuestion_id() == questionDetail.getQuestion_id()){
				
				questionIntro.setIs_collection(questionDetail.getIs_collection());
				questionIntro.setAnswer_num(questionDetail.getAnswer_num());
				questionIntro.setQuestion_browsers(questionDetail.getQuestion_browsers());
				
				int firstVisiblePosition = questionsListView.getRefreshableView().getFirstVisiblePosition(); 
				int lastVisiblePosition = questionsListView.getRefreshableView().getLastVisiblePosition();  				
				// Only a visible row has a child view; for questionPosition 3 with first visible
				// 2, the child index is 1. Off-screen rows are drawn from the updated object when
				// they scroll in.
				if(questionPosition >= firstVisiblePosition && questionPosition <= lastVisiblePosition ){
					View views = questionsListView.getRefreshableView().getChildAt(questionPosition - firstVisiblePosition);
					questionAdapter.updateView(views,questionIntro);
				}
			}
		
		}		
	}
	
	/*****
	 * 停止定位
	 */
	private void  removeLocationChanged(){
    	
    	if(locationClient !=null){
    		locationClient.onDestroy();
    		locationClient = null;
    		locationOption = null;
    	}
		
	}
	
    /******
     * 定位
     */
	private void initLocationChanged(){
		// One high-accuracy fix with address data is requested; the listener gets a single result.
		locationClient = new AMapLocationClient(this);
		// 初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位选项
        locationClient.setLocationOption(locationOption);
        //开始定位
        locationClient.startLocation();		
	}
	
	
	/****
	 * 监听问题item点击
	 */
	private void setMyOnChangeItemListener(){

		questionsListView.setOnItemClickListener(new OnItemClickListener() {				    
			@Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				questionPosition = position;
				
				// position changes from an adapter position to a list index here; questionPosition
				// keeps the adapter position for updateData.
				position = questionPosition - questionsListView.getRefreshableView().getHeaderViewsCount();
				
				// An empty list means there is no row behind this click, so nothing opens.
				if (questionIntroList == null || questionIntroList.isEmpty()) {
					return;
				}
				int q_Id = questionIntroList.get(position).getQuestion_id();
				
				int size = questionsListView.getRefreshableView().getHeaderViewsCount();			
				QuestionIntro questionIntro = questionIntroList.get(questionPosition - size);
				
				// The browse count goes up locally before opening the detail, so the row shows the
				// new count at once.
				questionIntro.setQuestion_browsers(questionIntro.getQuestion_browsers() + 1);
				int firstVisiblePosition = questionsListView.getRefreshableView().getFirstVisiblePosition(); 
				int lastVisiblePosition = questionsListView.getRefreshableView().getLastVisiblePosition();  										
				if(questionPosition >= firstVisiblePosition && questionPosition <= lastVisiblePosition ){
					View views = questionsListView.getRefreshableView().getChildAt(questionPosition - firstVisiblePosition);
					questionAdapter.updateView(views,questionIntro);
				}
				
				// The detail screen gets the question id under "id".
				startActivity(new Intent(getApplicationContext(), QuestionDetailActivity.class).putExtra("id", q_Id));			
								
            }  
		});    
	}	
	
	/*****
	 * 问答列表
	 * @param isRefresh 是否从第一页重新加载
	 */
	private void getQuestionData(final boolean isRefresh) {
		
		// Marks the list as loading before each request, refresh or load-more.
		questionsListView.setCurrentStatus(Status.LOADING);
		Map<String, Object> params = new HashMap<String, Object>();
		
		
		params.put("type", type);
		params.put("order", order);		
		params.put("user_id", AppContext.getUserInfo().getUser_id());
		params.put("keyword", keyword);
		// A refresh always restarts at page 1. Loading more asks for the page after the last one
		// loaded, and q_Page only advances once that page arrives.
		final int page = isRefresh ? 1 : q_Page + 1;
		// A refresh starts a new search generation; responses from older generations are ignored.
		final int seq = isRefresh ? ++searchSeq : searchSeq;
		// Example: with q_Page 3, a pull up sends page 4. If searchSeq is 5 and the user then
		// types, the refresh gets seq 6 and the page-4 response (seq 5) is dropped without moving
		// q_Page.
		params.put("page", page);
		OkHttpUtil.getInstance().post().host(Host.API).method("search.question").params(params).build().enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(questionsListView) {
			
			@Override
			public void onSuccess(List<QuestionIntro> list) {
				if (seq != searchSeq) {
					return;
				}
				// Set only after the seq check, so a dropped response never moves the page.
				q_Page = page;

				try {
					
				if (isRefresh) {
					// Old rows are cleared only when the new page 1 arrives, so the previous
					// results stay visible while it loads.
					questionIntroList.clear();
	        		//清空数据
					questionAdapter.notifyDataSetInvalidated();
	        	}   
                
				// An empty or null page 1 hides layoutType. An empty load-more page leaves it as it
				// is, since earlier results are still shown.
				if (list != null && !list.isEmpty()) { 
					
					questionIntroList.addAll(list);
					layoutType.setVisibility(View.VISIBLE);
					
				}else if (isRefresh) {
					layoutType.setVisibility(View.GONE);
				}
				
				} catch (Exception e) {
					LogUtil.e("获取搜索问答异常"+e);
				} finally {
					
					// Runs after an exception as well, so the adapter stays in step with whatever
					// the list now holds.
					questionAdapter.notifyDataSetChanged();
				}
				

			}
		});		
	}
	
	
	/*****
	 * 加载热词
	 */
	private void getHotWords(){
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Runs once, from initData; the rows are appended to layoutWords and never cleared.
		OkHttpUtil.getInstance().post().manageRequest(this).host(Host.API).method("question.hotwords").syncUI("加载中...").params(params).build().enqueue(new HttpCallback<CallbackMsg, List<HotWords>>() {
			@Override
			public void onSuccess(List<HotWords> list) {
			
				try {
					
					if (list != null && !list.isEmpty()) {	
						
						// The row count is the word count divided by two, rounded up: 5 words give
						// 1 + 2 = 3 rows, and 4 words give 0 + 2 = 2 rows.
						int size = list.size()%2 + list.size()/2;	
						
						for (int i = 0; i< size; i++) {
							
							// Each row is a fresh inflated view with its own left and right
							// labels.
							View view =  getLayoutInflater().inflate(R.layout.activity_search_words_item,null);
							
							final TextView wordsLeft = (TextView) view.findViewById(R.id.words_left_id);	
							final TextView wordsRight = (TextView) view.findViewById(R.id.words_right_id);	
							
							// Each click listener captures its own label, so the word sent to the
							// search is the one shown on the tapped label.
							wordsRight.setOnClickListener(new OnClickListener() {						
								@Override
								public void onClick(View v) {									
									CommonUtils.hideSoftInput(QuestionSearchActivity.this);
									setSearchEditText(getText(wordsRight));
								}
							});
							
							wordsLeft.setOnClickListener(new OnClickListener() {									
								@Override
								public void onClick(View v) {									
									CommonUtils.hideSoftInput(QuestionSearchActivity.this);
									setSearchEditText(getText(wordsLeft));
								}
							});
							
							// Only the last row of an odd-sized list is half filled. For 5 words,
							// row i=2 shows list index 4 on the left and hides the right.
							if (i == (size - 1) && (list.size()%2 ==1)) {
								// Row i shows words i*2 and i*2+1.
								wordsLeft.setText(list.get(i*2).getTitle());
								wordsRight.setVisibility(View.INVISIBLE);
							} else {
								
								wordsLeft.setText(list.get(i*2).getTitle());
								wordsRight.setText(list.get(i*2 + 1).getTitle());								
							}
							
							layoutWords.addView(view);
						}
						
					} else {
						
						// With no hot words there is nothing to show, so the overlay is hidden at
						// once.
						windowLayout.setVisibility(View.GONE);
						
					}
					
			  } catch (Exception e) {

		         }		  	       
			}
		});	
	
	}
	
	/**********************************************************************
    * 
    *  定位结果的回调接口
    * 
    ************************************************************************/        
    @Override
	public void onLocationChanged(AMapLocation aMapLocation) {
			// On success the city code, name and coordinates become a City; on failure the user
			// sees a toast and the error code, info and detail go to the log.
			if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				
				locationCity = new City(aMapLocation.getCityCode(),aMapLocation.getCity(),aMapLocation.getLongitude(),aMapLocation.getLatitude());
				
				LogUtil.i("定位成功\n" + locationCity.toString());
			    
			} else {
				toast("定位失败");
				//显示错误信息ErrCode是错误码，errInfo是错误信息
				LogUtil.e("定位失败\n" + "错误码:" + aMapLocation.getErrorCode() + "\n" 
				+ "错误信息:" + aMapLocation.getErrorInfo() + "\n"
				+ "错误描述:" + aMapLocation.getLocationDetail() + "\n");
			}				
	   }
    
    /**
     * 触摸列表时隐藏软键盘
     */
    private OnTouchListener OnTouchListener = new OnTouchListener() {			
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hides the keyboard on any touch in the list, so results are not covered while
			// scrolling.
			manager.hideSoftInputFromWindow(v.getWindowToken(),
	                 0);
			return false;
		}
	};
    
    /*************************************
    *  下面是PopupWindow中监听的点击事件
    * *************************************/
		/**
		 * 列表item点击事件--分类
		 */		
	  AdapterView.OnItemClickListener sortingItemsOnClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {					
				// position indexes listSorting directly; it has two entries, matching the two
				// popup rows.
				Map<String, Object> map = listSorting.get(position);				
				type = (Integer) map.get("type");
				
				t_Sorting.setText(map.get("itemText").toString());	
				
				popupWindow.dismiss();										
				// A new filter restarts at page 1, since pages of the old filter would not follow
				// on.
				getQuestionData(true);				
			}
		 };
		
		/**
		 * 列表item点击事件--排列
		 */		
	  AdapterView.OnItemClickListener classificationItemsOnClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {					
				Map<String, Object> map = listClassification.get(position);			
				// trim removes whitespace around the order value before it is sent to the server.
				order =  map.get("order").toString().trim();
				  
				t_Classification.setText(map.get("itemText").toString());	
				popupWindow.dismiss();										
				
				getQuestionData(true);
			}
		 };	
		
		
		 /**
		  *  点击事件
		  */
		   @Override
			public void onClick(View v) {		 
				// A new popup is built on each tap; popupWindow keeps the latest one so the item
				// listeners can dismiss it.
				switch (v.getId()) {
				case R.id.search_types_layout_id:
					
					// The type button shows listSorting, and its item handler sets type.
					popupWindow = new ChooseTypesPopupWindow(QuestionSearchActivity.this, listSorting, sortingItemsOnClick);				
					popupWindow.showAsDropDown(view_id);
					break;
					
				case R.id.search_sorting_layout_id:
		
					// The order button shows listClassification, and its item handler sets order.
					popupWindow = new ChooseTypesPopupWindow(QuestionSearchActivity.this, listClassification, classificationItemsOnClick);				
					popupWindow.showAsDropDown(view_id);
					break;

				default:
					break;
				}
				
				
			}

		   
	  /***
	   * 搜索词
	   * @param keyword
	   */
	private void setSearchEditText(String keyword){
		
		this.keyword = keyword;
		SearchEditText.setText(keyword);
		// Puts the cursor after the word: for "abc" the selection goes to 3.
		SearchEditText.setSelection(keyword.length());
		
		windowLayout.setVisibility(View.GONE);		
		// This search runs after the one the watcher started through setText; the seq check keeps
		// only the later response.
		setInitData();
	}
	
	  
	
	/*****
	 * 获取分类数据
	 */
	private void getSortingData(){
		
		// Type 0 is the unfiltered entry and is also the default of type.
		Map<String, Object> map1 = new HashMap<String, Object>();			
		map1.put("type", 0);	
		map1.put("itemText", "全部");
		
		
		Map<String, Object> map2 = new HashMap<String, Object>();	
		map2.put("type", 1);	
		map2.put("itemText", "专家已回");
		
		listSorting.add(map1);
		listSorting.add(map2);
		
	}
	
	
	/*****
	 * 获取排列数据
	 */
	private void getClassificationData(){
		
		// The order strings are sent as-is in the "order" parameter, and "new" matches the default
		// of order.
		Map<String, Object> map1 = new HashMap<String, Object>();			
		map1.put("order", "new");	
		map1.put("itemText", "最新");
		
		Map<String, Object> map2 = new HashMap<String, Object>();	
		map2.put("order", "hot");	
		map2.put("itemText", "最热");
		
		listClassification.add(map1);
		listClassification.add(map2);
		
	}
	
	
}
