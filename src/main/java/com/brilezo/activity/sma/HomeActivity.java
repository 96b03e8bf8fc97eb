/*
 * Builds the home grid menu from two parallel resource arrays, one of icons and one of names, and
 * opens a screen or finishes the activity depending on which cell is tapped. onCreate first tints
 * the status bar, then fills the menu rows, then binds them to the grid, and that order matters
 * because the adapter reads the rows list when it is built.
 */
package com.brilezo.activity.sma;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.brilezo.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 店长助手 主页
 * @ClassName: HomeActivity
 * 
 */
public class HomeActivity extends BaseActivity {
	private MyGridView myGridView=null;
	private SimpleAdapter adapter=null;
	private ArrayList<HashMap<String, Object>> meumList=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// initData must run before initView, because the adapter built in initView binds to
		// meumList, and meumList stays null until initData fills it.
		initSystemBar(this);
		initData();		
		initView();
	}
	
	
	/**
	 * 沉浸式状态栏
	 * @param activity 当前执行的Activity对象
	 */
	public static void initSystemBar(Activity activity) {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat, so the flag is set only there; the tint
		// manager then colours the area behind the status bar with circle_color.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			//设置状态栏背景透明
			HomeActivity.setTranslucentStatus(activity,true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.circle_color);//通知栏所需颜色
		
	}
	
	/**
	* 设置或清除透明状态栏标志
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private  static void setTranslucentStatus(Activity activity, boolean on) {
	        Window win = activity.getWindow();
	        WindowManager.LayoutParams winParams = win.getAttributes();
	        // Only the translucent-status bit is touched: OR sets it and AND with its complement
	        // clears it, leaving every other window flag unchanged; the change takes effect only
	        // once the params are passed back through setAttributes.
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        if (on) {
	            winParams.flags |= bits;
	        } else {
	            winParams.flags &= ~bits;
	        }
	        win.setAttributes(winParams);
	}
	
	/**
	 * 数据处理
	 */
	private void initData(){
		meumList =new ArrayList<HashMap<String, Object>>();
		TypedArray typeArr =getResources().obtainTypedArray(R.array.feed_icons);
		String[] titleArr=getResources().getStringArray(R.array.feed_names);
		// The loop runs over the names array, so icon entry i is paired with name i by index; an
		// icon entry that is not a resource yields 0.
		for (int i = 0; i < titleArr.length; i++) {
			HashMap<String, Object> map =new HashMap<String, Object>();
			// The keys "icon" and "title" must match the from-array given to the SimpleAdapter in
			// initView, or the cells stay blank.
			map.put("icon", typeArr.getResourceId(i, 0));
			map.put("title", titleArr[i]);
			meumList.add(map);
		}
		// The typed array is released only after every icon id has been read; it must not be used
		// after recycle.
		typeArr.recycle();

	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		myGridView=(MyGridView) findViewById(R.id.gridview);
		//建立适配器指定初始化对象
		adapter=new SimpleAdapter(this, meumList, R.layout.activity_home_gridview_itme, new String[] { "icon", "title" },new int[] { R.id.iv_item, R.id.tv_item }){
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				
				View view=super.getView(position, convertView, parent);
				return view;
			}
			
		};
		//设置适配器对象
		myGridView.setAdapter(adapter);
		//设置单击事件
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int index, long rowId) {
				Intent intent;
				// index is the grid position, which follows the order of feed_names, so reordering
				// that array changes which screen each cell opens; positions above 3 do nothing.
				switch (index) {
				case 0: //网络商城
					intent =new Intent(getApplicationContext(),OnlineAtoreActivity.class);
					startActivity(intent);
					break;
				case 1://店铺管理
					intent=new Intent(HomeActivity.this,ManageShopActivity.class);
					startActivity(intent);
					break;
				case 2:	//记账本
					intent=new Intent(HomeActivity.this,AccountBookActivity.class);
					startActivity(intent);
					break;
				case 3:	//退出
					finish();
					break;
				default:
					break;
				}
			}
		});
		
	}

}
