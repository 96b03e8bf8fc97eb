/*
 * Runs a keyword search across three tabs (beauty parlors, services and questions). Each tab has
 * its own pull-to-refresh list, adapter, data list, page counter and request counter. onCreate
 * injects the views, then initData builds the lists, wires the pager, fills the search box from
 * the "name" extra and searches parlors. After that, every text edit or finished page change
 * searches the tab at location again. Each search POSTs keyword and page through
 * AppContext.getHtmlUitls(); its callback drops replies to older requests, clears the list on a
 * refresh reply, appends the parsed rows and picks the list, no-data or no-connection view.
 */
package com.brilezo.actvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.AnswersListAdapter;
import com.brilezo.adapter.BeautyParlorListAdapter;
import com.brilezo.adapter.HomeActivitiesAdapter;
import com.brilezo.adapter.SearchServerAdapter;
import com.brilezo.business.Answers;
import com.brilezo.business.BeautyParlor;
import com.brilezo.business.BeautyParlorInfo;
import com.brilezo.business.HomeEvents;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MaxLengthWatcher;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页搜索
 */
public class SearchActivity extends BaseActivity {

    /**
     * Loader built with R.drawable.android_default_head for both of its drawables; it feeds the
     * answers adapter and the answers list's scroll listener.
     */
    private xUtilsImageLoader utilsImageLoader = null;

    /**
     * Loader without default drawables, shared by the parlor and service adapters and by their
     * PauseOnScrollListener instances.
     */
    private xUtilsImageLoader imageLoader = null;

    @ViewInject(R.id.editText_search_id)
    private EditText editTextSearch;

    /**
     * Text sent as "keyword" by every search: first the "name" extra, then the untrimmed box text
     * after each edit.
     */
    private String keyword = "";
    private String city_code = "";
    /**
     * Index of the visible tab (0 parlors, 1 services, 2 questions); the watcher reads it so an
     * edit searches only that tab again.
     */
    private int location = 0;
    @ViewInject(R.id.search_lin_typebar)
    private LinearLayout mLinTypeBar;

    @ViewInject(R.id.search_hsb)
    private HorizontalScrollBar mScrollBar;
    @ViewInject(R.id.search_hsp)
    private MyViewPager mViewPager;
    @ViewInject(R.id.search_type_title_bar)
    private PagerTitleGroupView mTitleGroupView;

    @ViewInject(R.id.search_listview_search)
    private ScrollView mSearchListView;
    /**
     * Shown only by showAnswerSearchListView; it reads the same mAnswersData and adapter state as
     * the questions tab, so both click handlers index into one list.
     */
    @ViewInject(R.id.search_listview_answer_search)//问答单列表
    private PullToRefreshListView mAnsweSingleListView;
    @ViewInject(R.id.search_lin_nodata)
    private LinearLayout mLinNoData;//无数据

//	 ***************** 活动 数据

    private HomeActivitiesAdapter activitiesAdapter = null;
    private ArrayList<HomeEvents.activity> activity = null;

  /***********
     * 美容坊
     ****************/
    @ViewInject(R.id.search_listview_beautyer)
    PullToRefreshListView parlorListView;

    /**
     * 问答
     *********/
    @ViewInject(R.id.search_listview_answer)
    PullToRefreshListView answerListView;

    /**
     * Rows of the questions tab; the adapter is built over this same list, so it is cleared and
     * appended in place and then notifyDataSetChanged is called, rather than being reassigned.
     */
    private List<Answers> mAnswersData = null;
    private AnswersListAdapter mAnswersListAdapter = null;
    /**
     * Questions page counter: set to 1 when a refresh reply arrives, raised before each pull-up
     * request and lowered again when that request errors or finds no connection.
     */
    private int APage = 1;

    /************** 服务 ****************/
    @ViewInject(R.id.search_default_img)
    private ImageView vImageView;
    /**
     * Rows of the services tab, owned here and shown by serverAdapter; filled only by
     * getsearchServerList.
     */
    private List<BeautyParlorInfo.Services> mServicesData = null;
    private SearchServerAdapter serverAdapter = null;// 项目适配器
    /**
     * Services page counter: 1 once a refresh is answered, plus one on each pull-up load.
     */
    private int sPage = 1; // 项目分页

    private BeautyParlorListAdapter parlorListAdapter=null;
    @ViewInject(R.id.search_listview_service)
    PullToRefreshListView serviceListView;

    /**
     * Rows of the parlor tab, owned here and shown by parlorListAdapter; filled only by
     * getsearchBeauterList.
     */
    private List<BeautyParlor> mParlorData = null;
    /**
     * Parlor page counter, kept by the same rules as APage and sPage.
     */
    private int bPage = 1;
    // Latest request number of each list; responses of older requests are ignored.
    private int bSeq = 0, sSeq = 0, aSeq = 0;
    @ViewInject(R.id.title_bar_right)
    private TextView mTitleRight;
    /**
     * Assigned in onCreate before initData attaches OnTouchlistener to the lists, so the listener
     * finds it set.
     */
    InputMethodManager manager;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // ADJUST_PAN pans the window to keep the focused search box in view instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 界面整体上移
        // 初始化图片加载器
        if (utilsImageLoader == null) {
            utilsImageLoader = new xUtilsImageLoader(getApplicationContext(),
                    R.drawable.android_default_head,
                    R.drawable.android_default_head);
        }
        if (imageLoader == null) {
            imageLoader = new xUtilsImageLoader(getApplicationContext());
        }
        // Fills the @ViewInject fields and binds the @OnClick and @OnItemClick methods; it has to
        // follow setContentView and come before initData, which uses those views.
        ViewUtils.inject(this); // 注入视图
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // initView runs initListView, so the adapters and refresh listeners exist before the first
        // search below writes into their lists.
        initView();
        initLitener();

        // Any exception in this block is caught and dropped, so every step after the failing one
        // is skipped, including attaching both text watchers.
        try {
            keyword = getIntent().getStringExtra("name");
            city_code = getIntent().getStringExtra("cityCode");
            // Set before the watcher is added, so filling the box here does not fire the watcher
            // and send a second parlor search.
            editTextSearch.setText(keyword);
            showResultListView();
            // Puts the cursor at the length of the trimmed text; for "ab  " it lands at 2, before
            // the trailing spaces.
            editTextSearch.setSelection(editTextSearch.getText().toString().trim().length());
            // The first search goes to the parlor tab, which matches location's starting value of
            // 0.
            getsearchBeauterList(true);

            editTextSearch.addTextChangedListener(watcher);
            editTextSearch.addTextChangedListener(new MaxLengthWatcher(20, editTextSearch));
        } catch (Exception e) {
        }
    }
    /**
     * Builds the three tab lists the same way: an adapter over a data list this activity keeps,
     * pull-down refresh and pull-up paging, image loading paused during scrolls, and the
     * keyboard-hiding touch listener.
     */
    private void initListView(){
    	//美容坊
		mParlorData = new ArrayList<BeautyParlor>();
		parlorListAdapter = new BeautyParlorListAdapter(getApplicationContext(),mParlorData, imageLoader);
		parlorListView.setOnScrollListener(new PauseOnScrollListener(imageLoader.getBitmapUtils(), true, true));
		// BOTH enables the header and the footer pull; onRefresh tells them apart with
		// isHeaderShown.
		parlorListView.setMode(PullToRefreshBase.Mode.BOTH);
		parlorListView.setAdapter(parlorListAdapter);
		parlorListView.getRefreshableView().setOnTouchListener(OnTouchlistener);
		parlorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull searches again from page 1; otherwise the footer was pulled, and
				// the next page is appended.
				if (refreshView.isHeaderShown()) {
					getsearchBeauterList(true);
				} else {
					getsearchBeauterList(false);
				}
			}
		});
		//服务
		mServicesData = new ArrayList<BeautyParlorInfo.Services>();
		serverAdapter=new SearchServerAdapter(SearchActivity.this, mServicesData, imageLoader);
		// Adds an empty header row from R.layout.noneview; onItemClickServer subtracts
		// getHeaderViewsCount, so positions still match mServicesData.
		serviceListView.getRefreshableView().addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));
		serviceListView.setOnScrollListener(new PauseOnScrollListener(imageLoader.getBitmapUtils(), true, true));
		serviceListView.setMode(PullToRefreshBase.Mode.BOTH);
		serviceListView.setAdapter(serverAdapter);
		serviceListView.getRefreshableView().setOnTouchListener(OnTouchlistener);
		serviceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					getsearchServerList(true);
				} else {
					getsearchServerList(false);
				}
			}
		});
		//答问
		mAnswersData = new ArrayList<Answers>();
		mAnswersListAdapter = new AnswersListAdapter(SearchActivity.this, mAnswersData, utilsImageLoader);

		// The same empty header as the services list; onItemClickmAnswersData removes it from the
		// position in the same way.
		answerListView.getRefreshableView().addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));
		answerListView.setOnScrollListener(new PauseOnScrollListener(utilsImageLoader.getBitmapUtils(), true, true));
		answerListView.setMode(PullToRefreshBase.Mode.BOTH);
		answerListView.setAdapter(mAnswersListAdapter);
		answerListView.getRefreshableView().setOnTouchListener(OnTouchlistener);
		answerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					getQuickmAnswersDataList(true);
				} else {
					getQuickmAnswersDataList(false);
				}
			}
		});

		// 点击用户时打开个人信息页
		mAnswersListAdapter.setMyAdapterListener(new  AnswersListAdapter.AdapterListener() {
			@Override
			public void onItemClick(Answers answers) {
				// User ids are compared ignoring case; a match opens the own profile screen, and
				// any other user opens User_informationActivity with id, cover and nickname
				// extras.
				if (answers.getUser_id().equalsIgnoreCase(AppContext.getUserInfo().getUser_id())) {
					startActivity(new Intent(SearchActivity.this,UserInfoActivity.class));
				} else {
					startActivity(new Intent(SearchActivity.this,
							User_informationActivity.class).putExtra("u_id", answers.getUser_id())
									.putExtra("cover", answers.getUser_cover())
									.putExtra("nickname",answers.getUser_nickname()));
				}
			}
		});
    }
    private void initView() {
    	initListView();
        
        // The right title button becomes the cancel action that onClick handles by finishing the
        // activity.
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText(getText(R.string.serrch_cancel_t));

        // Links the indicator scroll bar and the title group to the pager that holds the three tab
        // lists.
        mViewPager.setHorizontalScrollBar(mScrollBar);
        mViewPager.setPagerTitleGroupView(mTitleGroupView);
    }

    private void initLitener() {
        mViewPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
            @Override
            public void onChangeFinished(int currentPage) {
            	// The page is recorded first, so later edits in the watcher search this tab, and
            	// then the tab is searched from page 1 with the current keyword.
            	location=currentPage;
                switch (currentPage) {
                    case 0:
                    	getsearchBeauterList(true);
                        break;
                    case 1:
                    	getsearchServerList(true);
                        break;
                    case 2:
                    	getQuickmAnswersDataList(true);
                        break;
                }
            }
        });

    }

    //问答搜索结果
    private void showAnswerSearchListView() {
        // Switches to the single questions list by hiding the tab bar, scroll bar and pager;
        // showResultListView does the reverse.
        mLinNoData.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
        mAnsweSingleListView.setVisibility(View.VISIBLE);
        mLinTypeBar.setVisibility(View.GONE);
        mScrollBar.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    private void showResultListView() {
        // Shows the tabbed results and hides the single questions list, the scroll view and the
        // no-data layout; initData calls it before the first search.
        mLinNoData.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
        mAnsweSingleListView.setVisibility(View.GONE);

        mLinTypeBar.setVisibility(View.VISIBLE);
        mScrollBar.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }


    /**
     * 输入内容监听
     */
    private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			 // Takes the full text, spaces included, so a search goes out on every change,
			 // including deletions down to an empty box.
			 keyword = editTextSearch.getText().toString();
		        // Only the visible tab is searched; the other tabs keep their old rows until a
		        // page change searches them again.
		        if (location >= 0) {
		            switch (location) {
		                case 0://搜索美容坊
		                	getsearchBeauterList(true);
		                    break;
		                case 1: //搜索服务
		                	getsearchServerList(true);
		                    break;
		                case 2:// 搜索问答
		                	getQuickmAnswersDataList(true);
		                    break;	 
		            }
		        }
		
		}
	};
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.title_bar_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right:
                // The title_bar_right button closes the search screen without passing back a
                // result.
                finish();
                break;
        }
    }

    // 美容坊搜索
    private void getsearchBeauterList(final boolean isrefush) {
    	 // Logs the search as an analytics event with the keyword as its label.
    	 MobclickAgent.onEvent(this, getString(R.string.Brilezo_BeautySalonsSearch), keyword);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", keyword);// 关键字
        // A pull-up raises bPage first and sends it; a refresh sends page 1 and leaves bPage alone
        // until the reply resets it. From bPage 3, a pull-up asks for page 4.
        if (!isrefush) {
            bPage++;
        }
        map.put("page", isrefush ? 1 : bPage); // 分页
        // Numbers this request. Typing "ab" sends request 1 for "a" and request 2 for "b"; if the
        // reply to request 1 arrives last, it is dropped because bSeq is already 2, so a slow old
        // reply cannot overwrite newer rows.
        final int seq = ++bSeq;

        AppContext.getHtmlUitls().xUtils(
                HttpRequest.HttpMethod.POST,
                AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams(
                        "search.beauty_parlor",
                        JsonUtil.toJson(map), ""), null,
                new AndroidCallBack.HttpCallback() {

                    @Override
                    public void onError(String msg) {
                    	if (seq != bSeq) return;
                    	parlorListView.onRefreshComplete();
                    	// On a refresh the message goes into the no-data view; on a pull-up the
                    	// counter is lowered, so the next pull-up asks for the same page again
                    	// (bPage 4 back to 3).
                    	if (isrefush) {
                    		parlorListView.showNoDataView(msg);
                    	} else {
                    		bPage--;
                    		toast(msg);
                    	}
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        if (seq != bSeq) return;
                        try {
                            // Rows are cleared only when a refresh reply arrives, so the old rows
                            // stay visible while the request is pending.
                            if (isrefush) {
                            	mParlorData.clear();
                            	bPage = 1;
                            	parlorListAdapter.notifyDataSetChanged();
                            }

                            // Parses the "result" string as a JSON array of BeautyParlor; a
                            // missing "result" key makes getString throw, which lands in the catch
                            // below.
                            ArrayList<BeautyParlor> list = (ArrayList<BeautyParlor>) JsonUtil.fromJson(json.getString("result"),
                                    new TypeToken<List<BeautyParlor>>() {
                                    }.getType());
                            // A non-empty page is appended. An empty one shows the no-data view
                            // when nothing is listed; otherwise the current rows stay and only a
                            // toast appears.
                            if (list != null && !list.isEmpty()) {
                                mParlorData.addAll(list);
                                parlorListView.showListView();
                                
                            } else {
                                if (mParlorData.size() == 0) {
                                	parlorListView.showNoDataView();
                                } else {
                                    toast(getStr(R.string.new_Dataexception));

                                }
                            }
                        } catch (Exception e) {
                            // On a parse failure the current rows are kept, and the no-data view
                            // appears only when there are none.
                            if (mParlorData.isEmpty()) {
                            	parlorListView.showNoDataView();
                            }
                        } finally {
                        	 // Runs for every reply that passed the seq check, so the pull
                        	 // indicator stops and the adapter redraws even after a failure.
                        	 parlorListView.onRefreshComplete();
                             parlorListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNoConn() {
                    	// Lowers the page counter again only for a pull-up, since a refresh never
                    	// raised it, then shows the no-connection view.
                    	if (!isrefush) bPage--;
                    	parlorListView.onRefreshComplete();
                    	parlorListView.showNoConnView();
                    }
                });
    }
    // 搜索服务
    private void getsearchServerList(final boolean isrefush) {
   	 // Same flow as getsearchBeauterList, using sPage, sSeq and the search.beauty_parlor_service
   	 // call; the paging and stale-reply rules are the same.
   	 MobclickAgent.onEvent(this, getString(R.string.Brilezo_ServicesSearch), keyword);
       Map<String, Object> map = new HashMap<String, Object>();
       map.put("keyword", keyword);// 关键字
       if (!isrefush) {
    	   sPage++;
       }
       map.put("page", isrefush ? 1 : sPage); // 分页
       // Requests sent later, whether from typing or a tab change, raise sSeq, so every callback
       // of this call compares against its own seq.
       final int seq = ++sSeq;

       AppContext.getHtmlUitls().xUtils(
               HttpRequest.HttpMethod.POST,
               AppContext.getHtmlUitls().getData_url(),
               AppContext.getHtmlUitls().getMapParams(
                       "search.beauty_parlor_service",
                       JsonUtil.toJson(map), ""), null,
               new AndroidCallBack.HttpCallback() {

                   @Override
                   public void onError(String msg) {
                       if (seq != sSeq) return;
                	   serviceListView.onRefreshComplete();
                       if (isrefush) {
                           serviceListView.showNoDataView(msg);
                       } else {
                           sPage--;
                           toast(msg);
                       }
                   }

                   @Override
                   public void onBack(JSONObject json) {
                       if (seq != sSeq) return;
                       try {
                           if (isrefush) {
                        	   mServicesData.clear();
                        	   sPage = 1;
                        	   serverAdapter.notifyDataSetChanged();
                           }

                           // Parses "result" into BeautyParlorInfo.Services rows; a missing key or
                           // bad JSON goes to the catch, which keeps any existing rows.
                           ArrayList<BeautyParlorInfo.Services> list = (ArrayList<BeautyParlorInfo.Services>) JsonUtil.fromJson(json.getString("result"),
                                   new TypeToken<List<BeautyParlorInfo.Services>>() {
                                   }.getType());
                           if (list != null && !list.isEmpty()) {
                        	   mServicesData.addAll(list);
                        	   serviceListView.showListView();
                               
                           } else {
                               if (mServicesData.size() == 0) {
                            	   serviceListView.showNoDataView();
                               } else {
                                   toast(getStr(R.string.new_Dataexception));

                               }
                           }
                       } catch (Exception e) {
                           if (mServicesData.isEmpty()) {
                               serviceListView.showNoDataView();
                           }
                       } finally {
                    	   serviceListView.onRefreshComplete();
                    	   serverAdapter.notifyDataSetChanged();
                       }
                   }

                   @Override
                   public void onNoConn() {
                	   if (!isrefush) sPage--;
                	   serviceListView.onRefreshComplete();
                	   serviceListView.showNoConnView();
                   }
               });
    
    }
    
    //问答搜索
    private void getQuickmAnswersDataList(final boolean isrefush) {
   	 // The request number is taken first here; as in the other searches, only the reply to the
   	 // latest call updates the questions tab.
   	 final int seq = ++aSeq;
   	 MobclickAgent.onEvent(this, getString(R.string.Brilezo_QuestionsSearch), keyword);
       Map<String, Object> map = new HashMap<String, Object>();
       map.put("keyword", keyword);// 关键字
       if (!isrefush) {
	        	APage++;
	        }
       map.put("page", isrefush ? 1 : APage); // 分页
       AppContext.getHtmlUitls().xUtils(
               HttpRequest.HttpMethod.POST,
               AppContext.getHtmlUitls().getData_url(),
               AppContext.getHtmlUitls().getMapParams(
                       "search.question",
                       JsonUtil.toJson(map), ""), null,
               new AndroidCallBack.HttpCallback() {

                   @Override
                   public void onError(String msg) {
                       if (seq != aSeq) return;
                	   answerListView.onRefreshComplete();
                       if (isrefush) {
                           answerListView.showNoDataView(msg);
                       } else {
                           APage--;
                           toast(msg);
                       }
                   }

                   @Override
                   public void onBack(JSONObject json) {
                       if (seq != aSeq) return;
                       try {
                           if (isrefush) {
                        	   mAnswersData.clear();
                        	   APage = 1;
                        	   mAnswersListAdapter.notifyDataSetChanged();
                           }

                           // Parses "result" into Answers rows for the adapter that also carries
                           // the avatar click listener set in initListView.
                           ArrayList<Answers> list = (ArrayList<Answers>) JsonUtil.fromJson(json.getString("result"),
                                   new TypeToken<List<Answers>>() {
                                   }.getType());
                           if (list != null && !list.isEmpty()) {
                        	   mAnswersData.addAll(list);
                        	   answerListView.showListView();
                               
                           } else {
                               if (mAnswersData.size() == 0) {
                            	   answerListView.showNoDataView();
                               } else {
                                   toast(getStr(R.string.new_Dataexception));
                               }
                           }
                       } catch (Exception e) {
                           if (mAnswersData.isEmpty()) {
                               answerListView.showNoDataView();
                           }
                       } finally {
                    	   answerListView.onRefreshComplete();
						   mAnswersListAdapter.notifyDataSetChanged();
                       }
                   }

                   @Override
                   public void onNoConn() {
                	   // Lowers APage only for a pull-up, then shows the no-connection view on the
                	   // questions list.
                	   if (!isrefush) APage--;
                	   answerListView.onRefreshComplete();
                	   answerListView.showNoConnView();
                   }
               });
    }
    
    //在问答单列表中显示问答搜索结果
    @SuppressWarnings("unused")
	private void getQuickQuestionListS(final boolean isrefush) {
   	 MobclickAgent.onEvent(this, getString(R.string.Brilezo_QuestionsSearch), keyword);
   	 showAnswerSearchListView();
       Map<String, Object> map = new HashMap<String, Object>();
       map.put("keyword", keyword);// 关键字
       if (isrefush) {
	            APage = 1;
	        } else {
	        	APage++;
	        }
       map.put("page", APage); // 分页
       AppContext.getHtmlUitls().xUtils(
               HttpRequest.HttpMethod.POST,
               AppContext.getHtmlUitls().getData_url(),
               AppContext.getHtmlUitls().getMapParams(
                       "search.question",
                       JsonUtil.toJson(map), ""), null,
               new AndroidCallBack.HttpCallback() {

                   @Override
                   public void onError(String msg) {
                	   if (!isrefush) APage--;
                	   mAnsweSingleListView.onRefreshComplete();
                       mAnsweSingleListView.showNoDataView(msg);
                   }

                   @Override
                   public void onBack(JSONObject json) {
                       try {
                           if (isrefush) {
                        	   mAnswersData.clear();
                        	   mAnswersListAdapter.notifyDataSetChanged();
                           }

                           ArrayList<Answers> list = (ArrayList<Answers>) JsonUtil.fromJson(json.getString("result"),
                                   new TypeToken<List<Answers>>() {
                                   }.getType());
                           if (list != null && !list.isEmpty()) {
                        	   mAnswersData.addAll(list);
                        	   mAnsweSingleListView.showListView();
                               
                           } else {
                               if (mAnswersData.size() == 0) {
                            	   mAnsweSingleListView.showNoDataView();
                               } else {
                                   toast(getStr(R.string.new_Dataexception));
                               }
                           }
                       } catch (Exception e) {

                       } finally {
                    	   mAnsweSingleListView.onRefreshComplete();
						   mAnswersListAdapter.notifyDataSetChanged();
                       }
                   }

                   @Override
                   public void onNoConn() {
                	   if (!isrefush) APage--;
                	   mAnsweSingleListView.onRefreshComplete();
                	   mAnsweSingleListView.showNoConnView();
                   }
               });
    
    }
    
    @OnItemClick(R.id.search_listview_beautyer)
	 public void onItemClicks(AdapterView<?> parent, View view, int position,
	  long id) {
	     // Subtracting the list's header count turns the ListView position into a data index;
	     // position 1 with one header gives index 0, and taps on headers or footers fail the range
	     // check and are ignored.
	     int position_temp = position - parlorListView.getRefreshableView().getHeaderViewsCount();
	     if (position_temp >= 0 && position_temp < mParlorData.size()) {
	    	   String parlorId = mParlorData.get(position_temp).getId(); 
	    	   String parlorName = mParlorData.get(position_temp).getName(); 
	    	   Intent intent = new Intent(SearchActivity.this, BeautyParlorDetailsActivity.class);
	    	   intent.putExtra("id", parlorId);
	    	   intent.putExtra("parlorName", parlorName);
	    	   startActivity(intent);
	     }
	 }
	//项目
    @OnItemClick(R.id.search_listview_service)
	 public void onItemClickServer(AdapterView<?> parent, View view, int position,
	  long id) {
	     int position_temp = position - serviceListView.getRefreshableView().getHeaderViewsCount();
	     if (position_temp >= 0 && position_temp < mServicesData.size()) {
	    	   String serviceId = mServicesData.get(position_temp).getId(); 
	    	   String serviceName = mServicesData.get(position_temp).getName(); 
	    	    // Opens the service detail screen with its name as the "title" extra and isSearch
	    	    // set to true.
	    	    startActivity(new Intent(getApplicationContext(), BeautyParlorDetailsServicActivity.class).
						putExtra("title", serviceName).putExtra("id", serviceId).putExtra("isSearch", true));
	     }
	 }
    //问答 
    @OnItemClick(R.id.search_listview_answer)
	public void onItemClickmAnswersData(AdapterView<?> parent, View view, int position,
	 long id) {
	     // Removes the noneview header row added in initListView before indexing mAnswersData,
	     // then opens the question by its question id.
	     int position_temp = position - answerListView.getRefreshableView().getHeaderViewsCount();
	     if (position_temp >= 0 && position_temp < mAnswersData.size()) {
	    	 String questionId = mAnswersData.get(position_temp).getQuestion_id(); 
	    	 Intent intent = new Intent(SearchActivity.this, AnswerDetailsActivity.class);
	    	 intent.putExtra("id", questionId);
	    	 startActivity(intent);
	     }
	 }
    
    @OnItemClick(R.id.search_listview_answer_search)
	public void onItemClickes(AdapterView<?> parent, View view, int position,
	 long id) {
	     // Indexes the same mAnswersData as the questions tab, since both lists show that one data
	     // list.
	     int position_temp = position - mAnsweSingleListView.getRefreshableView().getHeaderViewsCount();
	     if (position_temp >= 0 && position_temp < mAnswersData.size()) {
	    	 String questionId = mAnswersData.get(position_temp).getQuestion_id(); 
	    	 Intent intent = new Intent(SearchActivity.this, AnswerDetailsActivity.class);
	    	 intent.putExtra("id", questionId);
	    	 startActivity(intent);
	     }
	 }
    
    // 触摸列表时收起软键盘
    private View.OnTouchListener OnTouchlistener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hides the keyboard of this window.
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Returning false leaves the event unconsumed, so the list still scrolls and handles
			// item clicks after the keyboard is hidden.
			return false;
		}
	};
}
