/*
 * Shows visits, consumption and revenue for one branch, for either today or this month, plus a
 * cash/card split in a ring view. initView wires the views and calls getShopData. Its callback
 * refills shopList, selects the first branch into id and then calls getShopStatistics. That
 * callback caches shopStatistics and renders it through showRoundStatistics, which calls
 * showRound. The radio group changes type and redraws the cached data without a request. Tapping
 * the shop name opens a popup over shopList, and picking a row changes id and fetches statistics
 * again.
 */
package com.brilezo.activity.sma;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.model.Parlors;
import com.brilezo.model.sma.ShopStatistics;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.ChooseTypesPopupWindow;
import com.brilezo.view.TasksCompletedView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺管理
 * @ClassName: ManageShopActivity
 * 
 */
public class ManageShopActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Id of the branch whose statistics are requested; it stays empty until the branch list
	 * arrives, and statistics are requested only once it is non-empty.
	 */
	private String id="";
	/**店铺名称**/
	private TextView t_ShopName=null;
	/**店铺列表**/
	private List<Map<String, Object>> shopList=null;
	/**切换复选框**/
	private RadioGroup radiogroup=null;
	private RadioButton radioButton1;
	/**选择复选框**/
	private RadioButton radioButton=null;
	/**进度条**/
	private TasksCompletedView progressBar=null;

	private TextView shopData=null,shopPeople=null,shopDeplete=null,shopConsume=null,shopRevenue=null,shopSum=null,tData=null,t_cardPercentage=null,t_cardlLine=null,t_cashPercentage=null,t_cashlLine=null;
	/**
	 * Built anew on each tap of the shop name; sortingItemsOnClick dismisses it through this
	 * field, so the field must still hold the window the click came from.
	 */
	private ChooseTypesPopupWindow popupWindow;
	/**店铺统计数据**/
	private ShopStatistics shopStatistics=null;
	
	/**标志 0是今日，1是本月**/
	private int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_shop);
		initData();
		initView();
	}

	/**
	 * 数据处理
	 */
	private void initData(){
		// This one list instance is handed to every popup and refilled in place by getShopData, so
		// the popup and the click listener see the same rows in the same order.
		shopList=new ArrayList<Map<String, Object>>();
		
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		setLeftBtnClick(true,getStr(R.string.home_manage));
		shopRevenue=(TextView) findViewById(R.id.t_revenue);
		shopSum=(TextView) findViewById(R.id.t_Sum);
		tData = (TextView) findViewById(R.id.t_data);
		shopData=	(TextView) findViewById(R.id.t_data_shop);
		shopPeople=(TextView) findViewById(R.id.t_shop_people);
		shopDeplete=(TextView) findViewById(R.id.t_data_shop_deplete);
		shopConsume=(TextView) findViewById(R.id.t_data_shop_consume);
		t_cardPercentage=(TextView) findViewById(R.id.t_card_percentage);
		t_cardlLine=(TextView) findViewById(R.id.t_cardlline);
		t_cashPercentage=(TextView) findViewById(R.id.t_cash_percentage);
		t_cashlLine=(TextView) findViewById(R.id.t_cashlLine);

		
		t_ShopName=(TextView)findViewById(R.id.home_head_shop);
		t_ShopName.setOnClickListener(this);
		radiogroup= (RadioGroup) findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		// Today starts checked, matching the initial type of 0.
		radioButton1.setChecked(true);
		radioButton=(RadioButton) findViewById(R.id.radioButton2);
		radioButton.setChecked(false);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==radioButton1.getId()){  
						type=0;
					} else if (checkedId == radioButton.getId()) {
						type=1;
					}
				// Redraws from the cached statistics; before the first response shopStatistics is
				// null and nothing is drawn, but the new type is still used once data arrives.
				showRoundStatistics(shopStatistics);
			}
		});

		progressBar = (TasksCompletedView) findViewById(R.id.Round_view);
		//开启异步请求
		getShopData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_head_shop:	                              //点击展开弹出
			// The popup is built from whatever shopList holds at that moment; if the list is still
			// empty it has no rows.
			popupWindow = new ChooseTypesPopupWindow(ManageShopActivity.this,  shopList, sortingItemsOnClick);
			// 显示弹出框
			popupWindow.showAsDropDown(t_ShopName);
			break;
		default:
			break;
		}
	 
	}
	

private void showRoundStatistics(ShopStatistics statistics){
	if (statistics!=null) {
	 if (type==0) {
		 shopData.setText("今日到店");
		 shopDeplete.setText("今日消耗");					 
		 shopRevenue.setText("今日营收");
		 tData.setText(StringUtils.getDataDay());
		 ShopStatistics.Statistics statistics1=statistics.getToday();
		 if (statistics1!=null) {
			 int Momber=statistics1.getMember();//今日到店
			 // Revenue is cash plus the union amount: cash 12.5 and union 3.25 give 15.75, which
			 // the one-decimal pattern shows as 15.8.
			 double sun= statistics1.getCash()+statistics1.getUnion();//今日营收
			 double Consume=statistics1.getConsume();//今日消耗
			 shopSum.setText(""+new DecimalFormat("0.0").format(sun));
			 shopPeople.setText(Momber+"人");
			 shopConsume.setText(new DecimalFormat("0.00").format(Consume)+"元");
			 // Cash is passed first and the union amount second; showRound labels the second
			 // argument as the card amount.
			 showRound(statistics.getToday().getCash(),statistics.getToday().getUnion());
		}			 
	} else {
				 						 
		 shopData.setText("本月到店");
		 shopDeplete.setText("本月消耗");					 
		 shopRevenue.setText("本月营收");
		 tData.setText(StringUtils.getDataYearMonth());
		 ShopStatistics.Statistics Month=statistics.getMonth();
		 if (Month!=null) {
			 int Momber=Month.getMember();//本月到店
			 double sun= Month.getCash()+Month.getUnion();//本月营收
			 double Consume=Month.getConsume();//本月消耗
			 shopSum.setText(""+new DecimalFormat("0.0").format(sun));
			 shopPeople.setText(Momber+"人");
			 shopConsume.setText(new DecimalFormat("0.00").format(Consume)+"元");		
			 showRound(Month.getCash(),Month.getUnion());
			}	
		   }
		  }
	}
	
 private void showRound(float cashProgress,float cardProgress ){
	 // When both amounts add up to zero, the grey icons, grey colours and fixed zero labels are
	 // used, so no rounding is done.
	 if (cashProgress+cardProgress==0) {
		shopRevenue.setTextColor(ContextCompat.getColor(this, R.color.color_20));
		shopSum.setTextColor(ContextCompat.getColor(this, R.color.color_20));
		tData.setTextColor(ContextCompat.getColor(this, R.color.color_20));
		Drawable cardDrawable= ContextCompat.getDrawable(this, R.drawable.android_sma_credit_gray);
		 int cardWidth = cardDrawable.getMinimumWidth();
		 int cardheight = cardDrawable.getMinimumHeight();
		 // setCompoundDrawables draws a drawable only within bounds that are already set, so the
		 // bounds are set to its minimum size first.
		 cardDrawable.setBounds(0, 0, cardWidth, cardheight);
		 t_cardPercentage.setCompoundDrawables(null, null, null, cardDrawable);
		 t_cardPercentage.setTextColor(ContextCompat.getColor(this, R.color.color_20));
		 t_cardPercentage.setText("刷卡0元");
		 Drawable cashDrawable= ContextCompat.getDrawable(this, R.drawable.android_sma_cash_gray);
		 int cashWidth = cashDrawable.getMinimumWidth();
		 int cashheight = cashDrawable.getMinimumHeight();
		 cashDrawable.setBounds(0, 0, cashWidth, cashheight);
		 t_cashPercentage.setCompoundDrawables(null,cashDrawable, null, null);
		 t_cashPercentage.setTextColor(ContextCompat.getColor(this, R.color.color_20));
		 t_cashPercentage.setText("现金0元");
		 t_cardlLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_20));
		 t_cashlLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_20));
	} else {

		shopRevenue.setTextColor(ContextCompat.getColor(this, R.color.color_10));
		shopSum.setTextColor(ContextCompat.getColor(this, R.color.color200));
		tData.setTextColor(ContextCompat.getColor(this, R.color.color_13));
		Drawable cardDrawable= ContextCompat.getDrawable(this, R.drawable.android_sma_credit);
		int cardWidth = cardDrawable.getMinimumWidth();
		int cardheight = cardDrawable.getMinimumHeight();
		cardDrawable.setBounds(0, 0, cardWidth, cardheight);
		t_cardPercentage.setCompoundDrawables(null, null, null, cardDrawable);
		t_cardPercentage.setTextColor(ContextCompat.getColor(this, R.color.color_17));
		// The amount is rounded half-up to one decimal: a card amount of 3.25 is shown as 3.3.
		t_cardPercentage.setText("刷卡"+new BigDecimal(cardProgress).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()+"元");
		Drawable cashDrawable= ContextCompat.getDrawable(this, R.drawable.android_sma_cash);
		 int cashWidth = cashDrawable.getMinimumWidth();
		 int cashheight = cashDrawable.getMinimumHeight();
		 cashDrawable.setBounds(0, 0, cashWidth, cashheight);
		 t_cashPercentage.setCompoundDrawables(null,cashDrawable, null, null);
		 t_cashPercentage.setTextColor(ContextCompat.getColor(this, R.color.color_19));
		 t_cashPercentage.setText("现金"+new BigDecimal(cashProgress).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()+"元");
		 t_cardlLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_17));
		 t_cashlLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_19));
 }
  // Both branches end by giving the ring the cash and card amounts; in the grey case these add up
  // to zero.
  progressBar.setProgress(cashProgress,cardProgress);
 }	 

private void showShopView(String name){
	if (!isEmpty(name)) {
		int length=name.length();
		// Names longer than 8 characters are cut short: "ABCDEFGHIJ" is shown as "ABCDEFGH...". An
		// empty name leaves the previous text in place.
		if (length>8) {
			t_ShopName.setText(name.substring(0, 8)+"...");
		}else {
			t_ShopName.setText(name);
		}
		
	}
	
}


/**
 * <p>Title:获取运营店铺分店的列表 </p>
 */
private void getShopData() {
		t_ShopName.setVisibility(View.VISIBLE);
		Map<String, Object> params = new HashMap<>();
		OkHttpUtil.getInstance().post().
				manageRequest(this).host(Host.API)
				.method("shop.branch.list")
				.syncUI("加载中...")
				.params(params)
				.build()
				.enqueue(new HttpCallback<CallbackMsg, List<Parlors>>(){
					@Override
					public void onSuccess(List<Parlors> parlorsList) {
						try {
							// The list is cleared before the empty check, so an empty response
							// leaves the popup with no branches while id keeps the branch chosen
							// earlier.
							shopList.clear();
							if (parlorsList==null||parlorsList.isEmpty()) {
								return;
							}
							for (Parlors parlors : parlorsList) {
								Map<String,Object> map=new HashMap<>();
								// The keys "itemText" and "id" are the ones the popup rows and
								// sortingItemsOnClick read back.
								map.put("itemText", parlors.getName());	//店铺名称
								map.put("id",parlors.getId());				//店铺id
								shopList.add(map);
							}
							// The first branch in the response becomes the default selection.
							id=parlorsList.get(0).getId();				//获取返回列表中第一个店铺的id
							showShopView(parlorsList.get(0).getName());
						} catch (Exception e) {
							LogUtil.e("获取店铺分店列表异常=========="+e);
						} finally{
							// finally runs even after the early return or an exception, so
							// statistics are requested whenever id is non-empty, including an id
							// kept from an earlier selection.
							if (!isEmpty(id)) {
								 getShopStatistics();
							}
						}
					
					}
				});
	
	}


/**
 * 统计今日、本月数据
 */
public void getShopStatistics () {
		 Map<String,Object> params =new HashMap<>();
         // The request always uses the id current at call time, set either by the branch list or
         // by a popup selection.
         params.put("shop_id", id);
         OkHttpUtil.getInstance().post().
         manageRequest(this).host(Host.API)
         .method("shop.manage.statistics")
         .syncUI("加载中...")
         .params(params)
         .build()
         .enqueue(new HttpCallback<CallbackMsg, ShopStatistics>() {
			@Override
			public void onSuccess(ShopStatistics result) {
				// The cache is replaced before rendering, so later radio switches redraw this
				// response; a null result leaves the cache null and nothing is drawn.
				shopStatistics=null;
				try {
					    shopStatistics=result;
					showRoundStatistics(shopStatistics);
					LogUtil.i("=============获取分店 今日 | 本月 消费金额统计"+result.toString());
				} catch (Exception e) {
					LogUtil.i("消费金额统计异常："+e);
				}
			
			}
         	});
}

/**选择店铺后刷新统计**/
AdapterView.OnItemClickListener sortingItemsOnClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // position indexes shopList, the same list handed to the popup, so both follow the branch
        // order of the last response.
        Map<String, Object> map= shopList.get(position);
        id	= map.get("id").toString();
        showShopView(map.get("itemText").toString());		//显示选中的店铺名称
        // type is left unchanged, so the newly chosen branch is shown for the same period as
        // before.
        getShopStatistics();
        popupWindow.dismiss();

    }
};


}
