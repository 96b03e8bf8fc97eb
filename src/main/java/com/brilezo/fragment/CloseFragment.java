/*
 * Lists nearby beauty parlors for the current location. Attaching starts AMap location; a
 * successful fix stores longitude, latitude and city code and loads page 1 through a POST of
 * "beauty_parlor.lbs.list". Pulling down reloads page 1 and pulling up loads the next page, while
 * a pull made before any fix restarts location instead. Results accumulate in mResultData, which
 * the adapter shares, and a tapped row opens the parlor's details. Location updates are removed in
 * onPause and onDestroy.
 */
package com.brilezo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.actvity.BeautyParlorDetailsActivity;
import com.brilezo.adapter.BeautyParlorListAdapter;
import com.brilezo.business.BeautyParlor;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页附近UI实现
 * 
 */
@SuppressLint("HandlerLeak")
public class CloseFragment extends BaseFragment implements AMapLocationListener
{
	/**
	 * Also returned by getFragmentName.
	 */
	public static final String TAG = "附近";

	private Activity mActivity = null;
	@ViewInject(R.id.head_title)
	private TextView titleTextView;

	@ViewInject(R.id.close_list_id)
	private PullToRefreshListView pullToListView;
	private BeautyParlorListAdapter listAdapter;
	private xUtilsImageLoader utilsImageLoader;

	/** 美容院数据 **/
	private List<BeautyParlor> mResultData = null;
	/**
	 * Both coordinates staying 0 is read by onRefresh as "no fix yet".
	 */
	private double longitude = 0;
	private double latitude = 0;
	private String city_code = "";

	/** 当前页码 */
	private int mPage = 1;

	// 高德定位管理
	private LocationManagerProxy mLocationManagerProxy;

	// 0: 提示消息  1: 刷新列表
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A message with what 0 toasts msg.obj as text and one with what 1 redraws the list.
			switch (msg.what)
			{
				case 0:
					Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					listAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	private void init()
	{
		// Runs from onAttach and again from onRefresh when no fix exists, registering this
		// fragment as listener each time.
		mLocationManagerProxy = LocationManagerProxy.getInstance(mActivity);

		/*
		 * 第一个参数是定位provider，第二个参数是定位间隔时间，第三个参数距离间隔单位是米，第四个参数是定位监听者
		 * setGpsEnable设置true表示混合定位中包含gps定位
		 */
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	// --------------------------------------------------UI
	// Start-------------------------------------

	public static CloseFragment newInstance()
	{
		return new CloseFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
		// Location starts as soon as the fragment attaches, before its views are created.
		init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_close, container, false);
		// Injection fills the @ViewInject fields and binds the @OnItemClick handler, so it must
		// run before initViews touches those fields.
		ViewUtils.inject(this, view); // 注入view和事件
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The loader is kept when the view is recreated, but the list and adapter below are
		// rebuilt each time.
		if (utilsImageLoader == null)
		{
			utilsImageLoader = new xUtilsImageLoader(mActivity.getApplicationContext());
		}
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initViews(View view)
	{
		// The adapter holds this same list, so later changes to mResultData only need
		// notifyDataSetChanged to show.
		mResultData = new ArrayList<BeautyParlor>();
		listAdapter = new BeautyParlorListAdapter(mActivity, mResultData, utilsImageLoader);
		listAdapter.setView(true);
		pullToListView.setAdapter(listAdapter);
		titleTextView.setText(getResources().getString(R.string.nearby_title));
		// BOTH enables the pull-down header and the pull-up footer; onRefresh tells them apart
		// with isHeaderShown.
		pullToListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list scrolls and while it flings.
		pullToListView.setOnScrollListener(new PauseOnScrollListener(utilsImageLoader.getBitmapUtils(), true, true));
		pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 尚未定位成功时重新定位
				if (longitude == 0 && latitude == 0)
				{
					init();
				}
				else
				{
					if (refreshView.isHeaderShown())
					{
						getServerBeautyList(true);
					}
					else
					{
						getServerBeautyList(false);
					}
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		removeProxy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Updates stop on every pause, and onResume does not restart them; only a pull made before
		// any fix calls init again.
		removeProxy();
	}

	private void removeProxy()
	{
		if (mLocationManagerProxy != null)
		{
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName()
	{
		return TAG;
	}

	// --------------------------------------------------UI
	// End-------------------------------------

	@Override
	public void onLocationChanged(Location location)
	{
	}

	/**
	 * These LocationListener callbacks do nothing; only the AMapLocation version below acts on a
	 * fix.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		// Error code 0 is treated as a good fix; anything else, or a null location, takes the
		// failure branch.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0)
		{
			LogUtils.i("经度：" + amapLocation.getLatitude() + "\n纬度" + amapLocation.getLongitude() + "=======" + amapLocation.getProvider());
			longitude = amapLocation.getLongitude();
			latitude = amapLocation.getLatitude();
			city_code = amapLocation.getCityCode();

			// Jumps to the top before replacing the contents with page 1 for the new position.
			pullToListView.getRefreshableView().setSelection(0);
			getServerBeautyList(true);
		}
		else
		{
			pullToListView.onRefreshComplete();
			pullToListView.showLoadFailView(getResources().getString(R.string.location_err));
			LogUtils.i("AmapErr Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
		}
	}

	/**
	 * 获得附近美容院
	 * 
	 * @param isrefush
	 */
	private void getServerBeautyList(final boolean isrefush)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// A refresh asks for page 1; otherwise the page is raised before the request, e.g. from
		// 2 to 3.
		if (!isrefush)
		{
			// Raised before the request so the server is asked for the next page; every failure
			// path lowers it again, e.g. a failed page 3 returns mPage to 2 and the next pull asks
			// for 3 again.
			mPage++;
		}
		map.put("page", isrefush ? 1 : mPage);
		map.put("city_code", city_code);

		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("beauty_parlor.lbs.list", JsonUtil.toJson(map), ""), null, new AndroidCallBack.HttpCallback()
				{
					@Override
					public void onError(String str)
					{
						pullToListView.onRefreshComplete();
						if (!isrefush)
							mPage--;
						// The fail view replaces the list only while it is empty; otherwise the
						// toast leaves the loaded parlors in place.
						if (mResultData.size() == 0)
						{
							pullToListView.showLoadFailView(str);
						}
						else
						{
							toast(str);
						}
					}

					@Override
					public void onBack(JSONObject json)
					{
						// Status 110 shows a message that the city is not covered yet and leaves
						// the list data unchanged.
						if (json.optInt("status") == 110)
						{
							pullToListView.showLoadFailView("美人儿别急,\n此城市正在创建中,一起期待吧!");
							listAdapter.notifyDataSetChanged();
							pullToListView.onRefreshComplete();
						}
						else
						{
							try
							{
								ArrayList<BeautyParlor> temp = (ArrayList<BeautyParlor>) JsonUtil.fromJson(json.getString("result"), new TypeToken<List<BeautyParlor>>()
								{
								}.getType());
								// A missing result is treated as an empty page.
								if (temp == null)
								{
									temp = new ArrayList<BeautyParlor>();
								}
								if (temp.size() != 0)
								{
									// A refresh clears the old entries before adding, so page 1
									// replaces the list rather than appending to it.
									if (isrefush)
									{
										mResultData.clear();
										mPage = 1;
										// 刷新设置到第一个
										pullToListView.getRefreshableView().setSelection(0);
									}
									mResultData.addAll(temp);
									pullToListView.showListView();
								}
								else
								{
									// An empty page adds nothing; the toast appears only when
									// earlier entries exist, and an empty refresh keeps the old
									// list.
									if (mResultData.size() != 0)
										toast(getResources().getString(R.string.new_Dataexception));
								}
							}
							catch (Exception e)
							{
								LogUtils.e("获取服务器jOSN异常", e);
								// A parse failure on a next-page load rolls the page number back
								// as onError does.
								if (!isrefush)
									mPage--;
							}
							finally
							{
								// Runs on success and on parse failure alike, so the list is
								// redrawn and the refresh indicator always stops.
								listAdapter.notifyDataSetChanged();
								pullToListView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onNoConn()
					{
						// 提示无网络
						pullToListView.onRefreshComplete();
						if (!isrefush)
							mPage--;
						// With no connection, the no-connection view is shown even when the list
						// already has entries.
						pullToListView.showNoConnView();
					}
				});
	}

	/**
	 * 点击某个Item
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.close_list_id)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// ListView positions count header views, so they are subtracted, e.g. one header makes
		// position 1 index 0 of mResultData.
		int size = pullToListView.getRefreshableView().getHeaderViewsCount();
		String parlorId = mResultData.get(position - size).getId();
		String parlorName = mResultData.get(position - size).getName();
		LogUtils.i("获取附近美容院：" + parlorId + "\n" + parlorName);
		startActivity(new Intent(mActivity, BeautyParlorDetailsActivity.class).putExtra("id", parlorId).putExtra("parlorName", parlorName));
	}

}
