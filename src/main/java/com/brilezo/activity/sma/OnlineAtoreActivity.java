/*
 * Shows one shop's online store as a three-page pager: interactive records, recommended services
 * (type 1) and shelf services (type "0"), each a paged, pull-to-refresh list. onCreate builds
 * empty lists, then getShopData fetches the merchant's shops. When that succeeds, it picks the
 * first shop's id, attaches the pager layout through showShopView() and loads the interactive
 * list. The fields id and location then decide what a page change, a shop pick from the popup, an
 * activity result or onResume reloads. A select mode (isSwitching) and a long-press position feed
 * getCheckBoxData, whose ids deleteItem sends before reloading page 1.
 */
package com.brilezo.activity.sma;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.activity.CommentActivity;
import com.brilezo.adapter.InteractiveAdapter;
import com.brilezo.adapter.ServingAdapter;
import com.brilezo.model.Interactive;
import com.brilezo.model.Parlors;
import com.brilezo.model.PublishQuestionMsg;
import com.brilezo.model.ServiceDetails;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.ChooseTypesPopupWindow;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上商城
 *
 */
public class OnlineAtoreActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Static, so shared by every instance; onResume reloads the current tab's first page when it
	 * is true and then resets it.
	 */
	static public boolean isRefresh = false;
	
	/**
	 * Index of the current pager page: 0 interactive, 1 recommended, 2 shelves. Shop switches,
	 * activity results and onResume use it to pick which list to reload.
	 */
	private int location = 0; // 位置
	private PullToRefreshScrollView scrollView = null;
	private PullToRefreshListView recommendListView = null; // 师傅推荐
	private ServingAdapter recommendAdapter = null;
	private List<ServiceDetails> recommendList = null;
	/**
	 * Last recommended page that loaded successfully; a pull-up asks for r_page + 1 and a refresh
	 * asks for 1.
	 */
	private int r_page = 1;
	private PullToRefreshListView shelvesListView = null; // 理发定制
	private ServingAdapter shelvesAdapter = null;
	private List<ServiceDetails> shelvesList = null;
	/**
	 * Same paging counter as r_page, for the shelves list.
	 */
	private int s_page = 1;
	private PullToRefreshListView interactiveListView = null; // 互动情况
	private InteractiveAdapter adapter = null;
	private List<Interactive> listData = null;
	/**
	 * Same paging counter, for the interactive list.
	 */
	private int page = 1;
	/**
	 * Rebuilt on every call to cllStatus; it holds the indexes of the checked interactive rows.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>(); // 选中项的位置
	/**
	 * True while the interactive list is in multi-select delete mode; row taps toggle checkboxes
	 * only then.
	 */
	private boolean isSwitching = false; // item list是否变色
	/**
	 * Map handed to the adapter after every interactive load, and cleared when that load is a
	 * refresh.
	 */
	private HashMap<Integer, Boolean> isSelected = null;
	/**
	 * Set when the delete bar opens the dialog. Cancel clears it, and so does the next interactive
	 * load, which skips its first setViewColor(false) while it is true.
	 */
	private boolean isdelete = false; // 是否删除操作。
	
	private List<Map<String, Object>> shopList = null; // 店铺列表
	private ChooseTypesPopupWindow popupWindow; // 一级下拉框界面
	
	private TextView t_ShopName = null; // 美发店
	/**
	 * Selected shop id, sent as bp_id on every list and delete request; it stays empty until
	 * getShopData finds a shop.
	 */
	private String id = "";
	private View viewShop = null; //店铺等ViewPager
	private View noViewShop = null; //没有店铺的view
	private LinearLayout add_box = null; // 添加
	private LinearLayout Deletebox = null; // 删除
	private RelativeLayout add_edit = null; // 管理
	private TextView t_Delete = null; // 删除
	private CheckBox checkBox = null; // 全选
	private MyViewPager mScrollPager;
	private PagerTitleGroupView mTitleGroupView;
	private HorizontalScrollBar mScrollBar;
	
	/**
	 * Long-pressed row index with the header rows taken off; -1 means deletion uses the checkbox
	 * selection instead.
	 */
	private int position=-1;//删除时的postion
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_atore);
		intiData();
		initView();
	}
	
	/**
	 * Creates every list and map before initView, because adapters and network callbacks write
	 * into them without null checks.
	 */
	private void intiData(){
		shopList = new ArrayList<Map<String, Object>>();
		recommendList =new ArrayList<ServiceDetails>();
		shelvesList =new ArrayList<ServiceDetails>();
		listData = new ArrayList<Interactive>();
		isSelected = new HashMap<Integer, Boolean>();
	}
	
	
	/**
	 * The outer scroll view cannot be pulled. Both inflated layouts stay detached until
	 * getShopData's callback adds one of them.
	 */
	private void initView(){
		setLeftBtnClick(true, getStr(R.string.home_shop));
		t_ShopName = (TextView)findViewById(R.id.home_head_shop);
		t_ShopName.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView)findViewById(R.id.online_scrollview);
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Asks parent views not to intercept touches, so the nested lists can receive the scroll
		// gestures.
		scrollView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
		viewShop = getLayoutInflater().inflate(R.layout.activity_online_atore_middle,null);
		noViewShop = getLayoutInflater().inflate(R.layout.refresh_no_data, null);
		getShopData();
	}
	
	/**
	 * 加载连锁门店主界面所有的内容
	 */
	private void showShopView(){
		// Runs from getShopData's success; only after it do the list views and adapters exist,
		// which onResume checks through interactiveListView.
		scrollView.addView(viewShop);
		mScrollPager = (MyViewPager) viewShop.findViewById(R.id.vicinity_viewPager_id);
		mTitleGroupView = (PagerTitleGroupView) viewShop.findViewById(R.id.vicinity_title_groupView_id);
		mScrollBar = (HorizontalScrollBar) viewShop.findViewById(R.id.vicinity_scrollbar_id);
	
		viewShop.findViewById(R.id.layout_submit).setOnClickListener(this);  // 发布
		viewShop.findViewById(R.id.layout_add_text).setOnClickListener(this); // 添加客服
		viewShop.findViewById(R.id.t_cancel).setOnClickListener(this);
		add_edit = (RelativeLayout)viewShop.findViewById(R.id.layout_delete_item); //删除
		add_edit.setOnClickListener(this);
		add_box = (LinearLayout)viewShop.findViewById(R.id.layout_add_delete);
		Deletebox = (LinearLayout)viewShop.findViewById(R.id.layout_delete_box);
		t_Delete = (TextView)viewShop.findViewById(R.id.t_delete);
		t_Delete.setOnClickListener(this);
		checkBox = (CheckBox)viewShop.findViewById(R.id.checkBox_select);
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkBox.isChecked()){
					checkBox.setText("取消全选");
				}else{
					checkBox.setText("全选");
				}
				// Applies the new state to every row and updates the delete button.
				setSelectall(checkBox.isChecked());
			}
		});
		// The adapter is given listData, the same list getInteractiveData fills and
		// getCheckBoxData reads by index.
		adapter = new InteractiveAdapter(getApplicationContext(),listData);
		interactiveListView = (PullToRefreshListView)viewShop.findViewById(R.id.listView_interactive);
		// Pull-down reloads page 1; pull-up requests the next page.
		interactiveListView.setMode(PullToRefreshBase.Mode.BOTH);
		interactiveListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
		interactiveListView.setAdapter(adapter);		
		interactiveListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//更新数据
				getInteractiveData(true);				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getInteractiveData(false);
			}
			
		});
		interactiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(isSwitching){
					// Converts a list-view position into a data index. For example, with one
					// header a tap at position 3 is row 2; the bounds check ignores header and
					// footer rows.
					int positions=position-interactiveListView.getRefreshableView().getHeaderViewsCount();
					if(positions>=0&&positions<listData.size()){
						CheckBox item_checkBox = (CheckBox)view.findViewById(R.id.checkbox_id);
						item_checkBox.toggle();
						// Records the new check state in the adapter's map, then cllStatus syncs
						// the select-all box and the delete button.
						adapter.getIsSelected().put(positions, item_checkBox.isChecked());
						cllStatus();
					}
				}
			}
		});
		//长按删除
		interactiveListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int positions, long id) {
				// Stores the data row for getCheckBoxData. Returning true consumes the long press.
				position=positions-interactiveListView.getRefreshableView().getHeaderViewsCount();
				LogUtil.i("====="+"position"+"========"+position);
				deleteDialog();
				return true;
			}
		});
		
		//师傅推荐
		recommendAdapter = new ServingAdapter(getApplicationContext(),recommendList);
		recommendListView = (PullToRefreshListView)viewShop.findViewById(R.id.recommend_view);
		recommendListView.setMode(PullToRefreshBase.Mode.BOTH);
		recommendListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
		recommendListView.setAdapter(recommendAdapter);		
		recommendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//更新数据
				getShopService(true);				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getShopService(false);
			}
		});
		
		//货架定制
		shelvesAdapter = new ServingAdapter(getApplicationContext(),shelvesList);
		shelvesListView = (PullToRefreshListView)viewShop.findViewById(R.id.shelves_view);
		shelvesListView.setMode(PullToRefreshBase.Mode.BOTH);
		shelvesListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
		shelvesListView.setAdapter(shelvesAdapter);		
		shelvesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//更新数据
				getShopShelves(true);				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getShopShelves(false);
			}
		});
		
		// Registers the detail-opening taps on the recommended and shelves lists.
		OnChangeItemListener();
		
		mScrollPager.setHorizontalScrollBar(mScrollBar);
		mScrollPager.setPagerTitleGroupView(mTitleGroupView);
		// A page change records the page in location and reloads that tab from page 1.
		mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
			public void onChangeFinished(int currentPage) {
				location = currentPage; // 指向位置
				switch (currentPage) {
				case 0: // 互动情况
					getInteractiveData(true);
					break;
				case 1: // 师傅推荐
					getShopService(true);
					break;
				case 2: // 货架定制
					getShopShelves(true);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 长按删除dialog
	 */
	private void deleteDialog(){
		// The positive button is labelled cancel and the negative one delete;
		// dialogButtonClickListener maps them the same way.
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage("删除后此条信息将不在线上店铺中显示");
		dialog.setPositiveButton(R.string.cancel, dialogButtonClickListener);
		dialog.setNegativeButton("删除", dialogButtonClickListener);
		dialog.setLeftBtnTextColor(getResources().getColor(R.color.color_12));
		dialog.create().show();
	}

	/** 添加 listener **/
	private void OnChangeItemListener() {
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Subtracts the header count to index recommendList. The details screen uses
				// request code 0, so an OK result reloads the current tab.
				int positions = position - recommendListView.getRefreshableView().getHeaderViewsCount();
				if (recommendList != null && !recommendList.isEmpty()) {
					String sId = recommendList.get(positions).getId();
					startActivityForResult(new Intent(getApplicationContext(),
							SmaServiceDetailsActivity.class).putExtra("id", sId), 0);
				}
			}
		});
		
		shelvesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int headerViewsCount = shelvesListView.getRefreshableView().getHeaderViewsCount();
				if (shelvesList != null && !shelvesList.isEmpty()) {
					ServiceDetails service = shelvesList.get(position - headerViewsCount);
					// Shelf items without an id are ignored instead of opening details.
					if (service != null && !StringUtils.isEmpty(service.getId())) {
						startActivityForResult(new Intent(getApplicationContext(),
								SmaServiceDetailsActivity.class).putExtra("id", service.getId()), 0);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_text: // 添加客服
			// Request code 0 makes an OK result from the comment screen reload the current tab.
			startActivityForResult(new Intent(getApplicationContext(), CommentActivity.class).putExtra("id", id).putExtra("type",1),0);
			break;
		case R.id.layout_delete_item: // 删除
			// Enters select mode; setViewColor swaps the bars and clears all checks.
			isSwitching = true;
			setViewColor(isSwitching);
			break;
		case R.id.t_cancel: // 取消
			isSwitching = false;
			setViewColor(isSwitching);
			break;
		case R.id.t_delete: // 删除
			// setDeleteColor makes this button unclickable while nothing is checked, so this path
			// runs only with a selection; position stays -1 here, so every checked row is deleted.
			isdelete = true;
			deleteDialog();
			break;
		case R.id.layout_submit: // 发布
			startActivityForResult(new Intent(getApplicationContext(), PublishingServiceActivity.class)
			.putExtra("id", id), 0);
			break;
		case R.id.home_head_shop: // 选择美发店
			// A new popup is built from the current shopList on each tap; sortingItemsOnClick
			// handles the chosen row.
			popupWindow = new ChooseTypesPopupWindow(this,shopList, sortingItemsOnClick);
			// 显示窗口
			popupWindow.showAsDropDown(t_ShopName); // 设置layout在PopupWindow中显示的位置
			break;
		}
	}

	/**
	 * 设置View 显示
	 * @param is 是否变色
	 */
	private void setViewColor(boolean is) {
		// Select mode shows the delete bar and disables pulling, so the list cannot reload while
		// rows are being checked.
		if (is) {
			add_box.setVisibility(View.GONE);
			Deletebox.setVisibility(View.VISIBLE);
			interactiveListView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			add_box.setVisibility(View.VISIBLE);
			Deletebox.setVisibility(View.GONE);
			interactiveListView.setMode(PullToRefreshBase.Mode.BOTH);
			// The manage button is shown only when the interactive list has rows; with an empty
			// list, select mode is also switched off.
			if(listData.size()>0){
				add_edit.setVisibility(View.VISIBLE);			
			}else{
				add_edit.setVisibility(View.GONE);
				isSwitching=false;
			}
		}
		// Both entering and leaving select mode clear every check. Entering therefore greys the
		// delete button, since nothing is checked yet.
		setIsSelected(false);
		checkBox.setText("全选");
		checkBox.setChecked(false);
		adapter.setCheckBox(is);
		setDeleteColor(is);
		dataChanged();
	}

	/**
	 * 设置全选
	 * @param is 全选是否选中
	 */
	private void setSelectall(boolean is){
		// A checked select-all enables the delete button and an unchecked one greys it.
		setIsSelected(is);
		setDeleteColor(!is);
		dataChanged();
	}
	
	/**
	 * 设置全选状态
	 * @param is 是否选中
	 */
	private void setIsSelected(boolean is){
		// Writes only keys 0 to size-1, one for each current row.
		for (int i = 0; i < listData.size(); i++) {
			adapter.getIsSelected().put(i,is);
		}
	}
	
	/**
	 * 获取要删除的记录ID
	 */
	private Object[] getCheckBoxData(){
		List<String> list=new ArrayList<String>();
		// A long press deletes just that row and resets position. Otherwise each checked row is
		// collected, and Boolean.TRUE.equals treats missing keys as unchecked.
		if(position>=0){
			list.add(listData.get(position).getId());
			position=-1;
		}else{
			for (int i = 0; i < listData.size(); i++) {
				if(Boolean.TRUE.equals(adapter.getIsSelected().get(i))){
					list.add(listData.get(i).getId());
				}
			}
		}
		// For example, with rows 0 and 2 checked out of 4, the result holds those two rows' ids.
		return list.toArray();
	}
	
	/**
	 * 改变状态
	 */
	private void cllStatus(){
		listItemID.clear();
		// Nothing changes while the map is empty. Otherwise: none checked greys delete; all
		// checked sets "取消全选"; a partial selection, such as 2 of 5, unchecks select-all but keeps
		// delete active.
		if(adapter.getIsSelected().size()>0){
			for (int i = 0; i < listData.size(); i++) {
				if(Boolean.TRUE.equals(adapter.getIsSelected().get(i))){
					listItemID.add(i);
				}
			}
			if(listItemID.size()==0){
				checkBox.setText("全选");
				checkBox.setChecked(false);
				setDeleteColor(true);
			}else if(listItemID.size()==listData.size()){
				checkBox.setText("取消全选");
				checkBox.setChecked(true);
				setDeleteColor(false);
			}else{
				checkBox.setText("全选");
				checkBox.setChecked(false);
				setDeleteColor(false);
			}
		}
	}
	
	/**
	 * 刷新互动列表
	 */
	private void dataChanged(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置删除键背景与字体颜色
	 * @param is True 变灰 ； False 变色
	 */
	private void setDeleteColor(boolean is){
		if(is){
			t_Delete.setTextColor(ContextCompat.getColor(this, R.color.color_102));
			t_Delete.setBackgroundColor(ContextCompat.getColor(this, R.color.color_20));
			t_Delete.setClickable(false);
		}else{
			t_Delete.setTextColor(ContextCompat.getColor(this, R.color.color_white));
			t_Delete.setBackgroundColor(ContextCompat.getColor(this, R.color.color_3));
			t_Delete.setClickable(true);
		}
	}
	
	/** 删除 Dialog按键响应 **/
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int witch) {
			// Delete runs deleteItem. Cancel resets isdelete and position, so a later batch delete
			// cannot reuse a stale long-pressed row.
			switch (witch) {
			case DialogInterface.BUTTON_NEGATIVE: // 删除
				dialog.dismiss();
				deleteItem(); // 删除
				break;
			case DialogInterface.BUTTON_POSITIVE: // 取消
				dialog.dismiss();
				isdelete = false;
				position = -1;
				break;
			}
		}
	};
	
	/** 一级点击事件 **/
	AdapterView.OnItemClickListener sortingItemsOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 请求
			Map<String, Object> items = shopList.get(position);
			// Here position is the popup row, not the field. The chosen shop's id replaces the
			// activity id before the current tab reloads for that shop.
			OnlineAtoreActivity.this.id = items.get("id").toString();
			String itemText = items.get("itemText").toString();
			showShopView(itemText);
			if (location == 1) {
				getShopService(true);
			} else if (location == 2) {
				getShopShelves(true);
			}else if(location == 0){
				getInteractiveData(true);
			}
			popupWindow.dismiss();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; every startActivityForResult in this class uses request code
		// 0.
		if (-1 == resultCode) {
			if (requestCode == 0) {
				try {
					if (location == 0) { // 互动情况
						getInteractiveData(true);
					} else if (location == 1) { // 师傅推荐
						getShopService(true);
					} else if (location == 2) { // 货架定制
						getShopShelves(true);
					}
				} catch (Exception e) {
					LogUtil.e("上架| 下架 | 新增 回调 ：", e);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check skips the reload until the pager has been built, which needs at least one
		// shop.
		if (isRefresh && interactiveListView != null) {
			if (location == 0) { // 互动情况
				getInteractiveData(true);
			} else if (location == 1) { // 师傅推荐
				getShopService(true);
			} else if (location == 2) { // 货架定制
				getShopShelves(true);
			}
			isRefresh = false;
		}
	}
	
	/**
	 * 显示梳妆店或店铺名
	 * @param shopName 梳妆店或店铺名
	 */
	private void showShopView(String shopName){
		// Names longer than 8 characters are cut. For example, a 10-character name shows its first
		// 8 characters plus "...".
		if(!isEmpty(shopName)){
			int length = shopName.length();
			if(length>8){
				t_ShopName.setText(shopName.substring(0, 8)+"...");
			}else{
				t_ShopName.setText(shopName);
			}
		}
	}
	
	/**
	 * 获取商户店铺
	 */
	private void getShopData(){
		// The shop list request sends no parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		OkHttpUtil.getInstance().post()
		.manageRequest(this)
		.host(Host.API)
		.method("shop.beautyparlor.list")
		.syncUI("加载中...")
		.params(params)
		.build()
		.enqueue(new HttpCallback<CallbackMsg,List<Parlors>>(){
			public void onSuccess(List<Parlors> listData){
				try{
					// Rebuilt from scratch; each map carries itemText and id, the keys
					// sortingItemsOnClick reads.
					shopList.clear();
					t_ShopName.setVisibility(View.GONE);
					if (listData != null && !listData.isEmpty()) {
						for(Parlors parlors:listData){
							Map<String, Object> items = new HashMap<String,Object>();
							items.put("itemText", parlors.getName()); // 添加第几个一级类目的内容
							items.put("id", parlors.getId());
							shopList.add(items);
						}
						// 使用第一个子项来请求数据
						id = listData.get(0).getId();
						showShopView(listData.get(0).getName());
						showShopView();
						t_ShopName.setVisibility(View.VISIBLE);
						
					}else{
						// With no shops, the placeholder is shown and the pager is never built. id
						// stays empty, so the finally block starts no load.
						scrollView.addView(noViewShop);
					}
				}catch (Exception e) {
				}finally{
					// Runs even if building the view threw; an id is set only when at least one
					// shop arrived.
					if(!isEmpty(id)){
						getInteractiveData(true);
					}
				}
				
			}
		});
	}
	
	/**
	 * 获取店铺客服
	 */
	private void getShopService(final boolean isRefresh) {
		recommendListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bp_id", id);
		// Pages start at 1. A refresh restarts at 1, and a pull-up asks for the next page; r_page
		// only moves once that page arrives.
		final int requestPage = isRefresh ? 1 : r_page + 1;
		params.put("page", requestPage);
		// Type 1 selects recommended services; getShopShelves sends "0" as a string for shelves.
		params.put("type", 1);
		OkHttpUtil.getInstance().post()
		.host(Host.API)
		.method("shop.service.list")
		.params(params)
		.build()
		.enqueue(new HttpCallback<CallbackMsg, List<ServiceDetails>>(recommendListView) {

					@Override
					public void onSuccess(List<ServiceDetails> listData) {
						// The counter moves only in onSuccess. For example, r_page 3 and a pull-up
						// request page 4, and success sets r_page to 4.
						r_page = requestPage;
						try {
							// A refresh empties the list before appending. The finally block
							// always notifies the adapter and ends the pull animation, even for an
							// empty page.
							if (isRefresh) {
								recommendList.clear();
								recommendAdapter.notifyDataSetInvalidated();
							}
							if (listData != null && !listData.isEmpty()) {
								recommendList.addAll(listData);
							}
						} catch (Exception e) {
						} finally {
							recommendAdapter.notifyDataSetChanged();
							recommendListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 获取货架定制
	 */
	private void getShopShelves(final boolean isRefresh) {
		shelvesListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bp_id", id);
		// Same page scheme as getShopService, using s_page.
		final int requestPage = isRefresh ? 1 : s_page + 1;
		params.put("page", requestPage);
		params.put("type", "0");
		OkHttpUtil.getInstance().post()
		.host(Host.API)
		.method("shop.service.list")
		.params(params)
		.build()
		.enqueue(new HttpCallback<CallbackMsg, List<ServiceDetails>>(shelvesListView) {

					@Override
					public void onSuccess(List<ServiceDetails> listData) {
						s_page = requestPage;
						try {
							if (isRefresh) { // 刷新
								shelvesList.clear();
								shelvesAdapter.notifyDataSetInvalidated();
							}
							if (listData != null && !listData.isEmpty()) {
								shelvesList.addAll(listData);
							}
						} catch (Exception e) {
						} finally {
							shelvesAdapter.notifyDataSetChanged();
							shelvesListView.onRefreshComplete();
						}
					}
				});
	}
	
	/**
	 * 获取互动情况
	 * @param isRefresh 是否从第一页刷新
	 */
	private void getInteractiveData(final boolean isRefresh){
		interactiveListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bp_id", id);
		// Same page scheme, using page.
		final int requestPage = isRefresh ? 1 : page + 1;
		params.put("page", requestPage);
		OkHttpUtil.getInstance().post()
		.host(Host.API)
		.method("shop.interactive.list")
		.params(params)
		.build()
		.enqueue(new HttpCallback<CallbackMsg, List<Interactive>>(interactiveListView) {
					@Override
					public void onSuccess(List<Interactive> listData) {
						page = requestPage;
						try {
							if (isRefresh) {
								// The callback parameter shadows the field, so the field is
								// qualified. A refresh also drops all selections.
								OnlineAtoreActivity.this.listData.clear();
								isSelected.clear();
								dataChanged();
							}
							if (listData != null && !listData.isEmpty()) {
								OnlineAtoreActivity.this.listData.addAll(listData);
								// Appending unchecks every row, including the new ones, and greys
								// the delete button.
								setSelectall(false);
							}
						} catch (Exception e) {
						} finally {
							interactiveListView.onRefreshComplete();
							adapter.setIsSelected(isSelected);
							// After a delete request, the first reset is skipped and isdelete is
							// cleared for the next load.
							if(!isdelete){
								setViewColor(false);
							}
							isdelete = false;
							// listData here is the page just returned, not the whole list. An
							// empty page resets the bars to normal; otherwise the current mode is
							// re-applied.
							if(listData == null || listData.size()==0){
								setViewColor(false);
							}else{
								setViewColor(isSwitching);
							}
							dataChanged();
						}
					}
				});
	}
	
	/**
	 * 删除记录
	 */
	private void deleteItem(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bp_id", id);
		// getCheckBoxData also resets position to -1, so the long-press choice is used only once.
		params.put("ids", getCheckBoxData());
		OkHttpUtil.getInstance().post()
		.host(Host.API)
		.manageRequest(this)
		.syncUI("删除中...")
		.method("shop.interactive.delete")
		.params(params)
		.build()
		.enqueue(new HttpCallback<CallbackMsg,PublishQuestionMsg>(){

			@Override
			public void onSuccess(PublishQuestionMsg success) {
				try{
					// A success code of 1 reloads page 1; any other code only shows the server
					// message.
					if(success.getSuccess()==1){
						toast(success.getMessage());
						getInteractiveData(true);
					}else{
						toast(success.getMessage());
					}
				}catch (Exception e) {
				}finally{
					dataChanged();
				}
				
			}
			
		});
	}

}
