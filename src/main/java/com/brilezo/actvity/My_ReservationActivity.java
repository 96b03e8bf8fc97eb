/*
 * Shows the signed-in user's appointments in a pull-to-refresh list, loaded page by page from the
 * AppointmentManage/getappointment endpoint using the user's token. Pulling down reloads page 1
 * and replaces the list, while pulling up appends the next page. The bPage counter is shared by
 * both paths: it is advanced before a load-more request and stepped back when that request fails.
 * Tapping a row opens the product details, and the adapter's own callback opens the comment screen
 * for that appointment.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.ReservationAdapter;
import com.brilezo.business.MyReservation;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约
 */
@ContentView(R.layout.activity_my_reservation)
public class My_ReservationActivity extends BaseActivity {

	/**
	 * Highest page loaded so far; a load-more request sends bPage + 1, so from 3 it sends 4.
	 */
	private int bPage = 1;
	
	@ViewInject(R.id.my_reservation_ListView)
	PullToRefreshListView pullToRefreshListView;;
	
	private xUtilsImageLoader imageLoader=null;
	private ReservationAdapter adapter=null;
	private List<MyReservation> myReservationsList=null;
	
	/**
	 * Static flag that any code can set; the next onResume then reloads page 1 once and clears it.
	 */
	public static boolean isb = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView, because initView uses the injected
		// pullToRefreshListView.
		ViewUtils.inject(this);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isb){
			getAppointment(true);
			isb = false;
		}
	}
	

	private void initView() {
		setTitleStr(getResources().getString(R.string.my_reservation));
		// The adapter holds this same list instance and later loads change it in place, so it must
		// not be reassigned.
		myReservationsList=new ArrayList<>();
		if (imageLoader == null) {
			imageLoader = new xUtilsImageLoader(getApplicationContext());
		}
		setLeftBtnClick(true);
		
		adapter=new ReservationAdapter(getApplicationContext(), myReservationsList, imageLoader);
		pullToRefreshListView.setAdapter(adapter);
		// Image loading pauses while the list is scrolled or flung.
		pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader.getBitmapUtils(), true, true));
		// BOTH enables both pull directions; the header is shown only for a pull-down, which is
		// how onRefresh tells a reload from a load-more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					getAppointment(true);
				} else {
					getAppointment(false);
				}
			}
		});
		
		adapter.setMyAdapterListener(new ReservationAdapter.myAdapterListener() {
			
			@Override
			public void onItemClick(MyReservation m) {
				startActivity(new Intent(getApplicationContext(), AnswerPublishActivity.class)
				.putExtra("inType", 2)
				.putExtra("title", getString(R.string.nearby_title_comments))
				.putExtra("id", m.getBp_id())
				.putExtra("myReservation", m));
			}
		});
		getAppointment(true);
	}

	@OnItemClick(R.id.my_reservation_ListView)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Positions count header views, so with one header a tap at position 3 reads item 2;
			// any exception, such as a header tap, is ignored.
			int size = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
			String productId = myReservationsList.get(position-size).getProduct_id();
			startActivity(new Intent(getApplicationContext(), BeautyParlorDetailsServicActivity.class)
			.putExtra("id", productId));
		} catch (Exception e) {}
	}

	private void getAppointment(final boolean isrefush) {
		Map<String, Object> maps = new HashMap<>();
		// A refresh asks for page 1 and any other call asks for the next page.
		if (!isrefush)
			bPage++;
		maps.put("page", isrefush ? 1 : bPage);
		maps.put("user_token", AppContext.getUserInfo().getUser_token());
		Map<String, Object> map = new HashMap<>();
		// All query parameters travel as a single JSON string under the "data" key.
		map.put("data", JsonUtil.toJson(maps));

		AppContext.getHtmlUitls().get_Http(
				HttpRequest.HttpMethod.GET,
				"AppointmentManage/getappointment?", map,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onNoConn() {
						// Undoes the earlier increment so the next pull-up asks for the same page
						// again.
						if (!isrefush)
							bPage--;
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onError(String msg) {
						if (!isrefush)
							bPage--;
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							if (isrefush) {
								myReservationsList.clear();
								// A successful reload starts paging over, so the next load-more
								// asks for page 2.
								bPage = 1;
							}
							ArrayList<MyReservation> list= (ArrayList) JsonUtil.fromJson(json.getString("data"), new TypeToken<List<MyReservation>>(){}.getType());
							if(list==null) list=new ArrayList<MyReservation>();
							// An empty page shows the no-data view when nothing is listed yet;
							// otherwise it shows a toast and keeps the current rows.
							if(list.size()!=0){
								myReservationsList.addAll(list);
								pullToRefreshListView.showListView();
							}else{
								if(myReservationsList.size()==0){
									pullToRefreshListView.showNoDataView("您暂时未预约");
								}else{
									toast(getResources().getString(R.string.new_Dataexception));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response on load-more steps the page back, as a network
							// failure does.
							if (!isrefush)
								bPage--;
						} finally {
							// Runs after both success and JSON failure, so the list view matches
							// the list contents and the refresh indicator is cleared after 100 ms.
							adapter.notifyDataSetChanged();
							pullToRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									pullToRefreshListView.onRefreshComplete();
								}
							}, 100);
						}
					}
				});
	}
}
