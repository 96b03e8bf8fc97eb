/*
 * Lets the user pick a city and returns it to the caller. The caller's current city code and name
 * arrive as extras and are shown at the top. The list of open cities is fetched once at startup
 * with an empty parameter map, appended to list, and shown through mHandler. Tapping the located
 * city or any list row finishes with RESULT_OK, carrying "cityCode" and "cityName" extras.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.CityAdapter;
import com.brilezo.model.City;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CityActivity extends BaseActivity {
	private AppContext appContext;
	private List<City> list = null;
	/**
	 * Starts as the "cityCode" extra and is overwritten when a row is tapped.
	 */
	private String cityCode ="";
	@ViewInject(R.id.city_list_id)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.location_cityName_id)
	private TextView textViewCityName;
	private CityAdapter cityListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_view);
		ViewUtils.inject(this);
		initData();
	}
	private void initData() {
		list = new ArrayList<City>();
		intiView();
	};
	private void intiView() {
		setLeftBtnClick(true);
		setTitleStr(getStr(R.string.city_title));
		cityCode = getIntent().getStringExtra("cityCode");
		textViewCityName.setText(getIntent().getStringExtra("cityName"));
		cityListAdapter = new CityAdapter(this, list);
		pullToRefreshListView.setAdapter(cityListAdapter);
		// Pull gestures are off, so the list loads only once, from initDisplay.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		initDisplay();
	}
	private void initDisplay(){
		appContext = (AppContext) getApplication();
		getServerCity();
	}
	/**
	 * 定位返回点击事件
	 * @param v
	 */
	@OnClick( {R.id.location_city_id} )
	public void clickMethod(View v){
		switch (v.getId()) {
		case R.id.location_city_id://定位返回
			// Returns the city the caller passed in, unchanged.
			setCityCode(cityCode,textViewCityName.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * 获取开通城市列表
	 */
	private void getServerCity() {
		Map<String,Object> map = new HashMap<String, Object>();
		AppContext.getHtmlUitls().xUtils( CityActivity.this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), 
		AppContext.getHtmlUitls().getMapParams("common.opencity.list",JsonUtil.toJson(map), ""),
		null,
		new AndroidCallBack.HttpCallback() {
			@Override
			public void onError(String msg) {
				toast(msg);
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.showNoDataView(msg);
			}
			@Override
			public void onBack(JSONObject json) {
				try {
					ArrayList<City> arrayList = JsonUtil.fromJson(json.getString("result"), new TypeToken<List<City>>(){}.getType());
					// A null or empty result only toasts a data error; the list stays as it was.
					if (arrayList == null || arrayList.isEmpty()) {
						Message _Msg = mHandler.obtainMessage(0,getStr(R.string.new_Dataexception));
						mHandler.sendMessage(_Msg);
					}else{
						// Appends rather than replaces, which is enough because the list is loaded
						// only once.
						list.addAll(arrayList);
						Message _Msg = mHandler.obtainMessage(1, list);
						mHandler.sendMessage(_Msg);
					}
				} catch (Exception e) {
					// A parse failure both toasts the error and replaces the list with a no-data
					// view.
					LogUtils.e("获取服务器jOSN异常", e);
					mHandler.sendMessage(mHandler.obtainMessage(0, getStr(R.string.new_Dataexception)));
					pullToRefreshListView.showNoDataView(getStr(R.string.new_Dataexception));
				}finally{
					// Runs on success and failure alike, stopping the indicator and redrawing the
					// adapter.
					pullToRefreshListView.onRefreshComplete();
					cityListAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNoConn() {
				pullToRefreshListView.showNoConnView();
			}
		});
	}
	@OnItemClick(R.id.city_list_id)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// ListView positions count header views; for example, with one header, position 1 maps to
		// list index 0.
		int size = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();//列表头部个数
		String cityName = list.get(position-size).getName();
		cityCode = list.get(position-size).getCode();
		setCityCode(cityCode,cityName);
	}
	/**
	 * 返回选择结果
	 * @param param 城市编码, 城市名
	 */
	private void setCityCode(String... param){
		// param[0] is the city code and param[1] the city name; the result is set before finish so
		// the caller receives it.
		setResult(Activity.RESULT_OK, new Intent().putExtra("cityCode", param[0]).putExtra("cityName", param[1]));
		finish();
	}
	/**
	 * what 0 toasts obj as text; what 1 rebuilds the rows and swaps the empty view for the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(CityActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				cityListAdapter.notifyDataSetInvalidated();
				pullToRefreshListView.showListView();
				break;
			default:
				break;
			}
		}
	};
}
