/*
 * Lets a user book an appointment. The form collects a date, a time, a name and a phone. When the
 * intent's type is "2" it also needs one service, picked from a paged list in a dialog. onCreate
 * runs intView before initData, because initData toggles the service row that intView looks up.
 * Each date or time pick is checked together with the other field before it is accepted.
 * servicesData, isSelected and services are shared by the dialog, the adapter and the item clicks.
 * Submitting validates the form, checks the network and posts everything to
 * beauty_parlor.appointment.
 */
package com.brilezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.brilezo.util.Constants;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.Attention;
import com.brilezo.model.ServiceDetails;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.ClearEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView textViewDate;// 预约日期
	private TextView textViewTime = null;// 预约时间
	private DatePicker datePicker = null;// 日期选择器
	private TimePicker timePicker = null;// 时间选择器

	private ClearEditText clearEditTextPeople;// 预约人姓名
	private ClearEditText clearEditTextPhone = null;// 预约人联系人电话

	private RelativeLayout linearLayout = null;
	private SimpleDraweeView servicesCoer = null;
	private TextView servicesName = null;
	private TextView servicesPrice = null;

	/**
	 * Sent as bp_id and as the id for the service list query. For type "2" with a service extra,
	 * it is replaced by that service's beauty parlor id.
	 */
	private String id = "";
	/**
	 * Only "2" shows the service row and makes a chosen service required on submit.
	 */
	private String type = "";

	/**
	 * The currently chosen service, or null for none. It is set from the intent and by item
	 * clicks, and read when marking rows and building the request.
	 */
	private ServiceDetails services = null;

	// 选择服务弹窗变量
	private int page = 1;
	private PullToRefreshListView pullToRefreshListView = null;
	private SelectServingAdapter adapter = null;
	/**
	 * The same list instance the adapter reads, so clearing or appending here shows up on the next
	 * notify.
	 */
	private List<ServiceDetails> servicesData = null;
	/**
	 * Maps a servicesData index to its checked state. Every index is rewritten on each successful
	 * load, and an item click leaves at most one entry true.
	 */
	private Map<Integer, Boolean> isSelected = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		intView();
		initData();
	}

	private void intView() {
		setLeftBtnClick(true);
		setTitleStr("预约");

		textViewDate = (TextView) findViewById(R.id.reservation_date_id);
		textViewDate.setOnClickListener(this);
		textViewTime = (TextView) findViewById(R.id.reservation_time_id);
		textViewTime.setOnClickListener(this);
		clearEditTextPeople = (ClearEditText) findViewById(R.id.reservation_people_id);
		// Name and phone are prefilled from AppContext's user info only when non-empty.
		String nickName = AppContext.getUserInfo().getUser_realname();
		if (!isEmpty(nickName)) {
			clearEditTextPeople.setText(nickName);
		}
		clearEditTextPhone = (ClearEditText) findViewById(R.id.reservation_phone_id);
		String phone = AppContext.getUserInfo().getUser_mobile();
		if (!isEmpty(phone)) {
			clearEditTextPhone.setText(phone);
		}
		findViewById(R.id.reservation_submit_id).setOnClickListener(this);

		linearLayout = (RelativeLayout) findViewById(R.id.reservation_linearLayout_id);
		linearLayout.setOnClickListener(this);
		servicesCoer = (SimpleDraweeView) findViewById(R.id.reservation_servicesCoer_id);
		servicesName = (TextView) findViewById(R.id.reservation_servicesName_id);
		servicesPrice = (TextView) findViewById(R.id.reservation_servicesPrice_id);

		datePicker = new DatePicker(this);
		datePicker.setTextColor(R.color.color_11);

		timePicker = new TimePicker(this);
		timePicker.setTopLineVisible(false);
		timePicker.setTextColor(R.color.color_11);

		// Both text views are handed to StringUtils.getDate with 30. The pickers later parse that
		// text back, as a date in setWindowDate and split on ":" in setWindowTime.
		StringUtils.getDate(30, textViewDate, textViewTime);
	}

	/**
	 * Opens the date picker preselected from the current date text, which StringUtils.setDate
	 * turns into a year, month and day array.
	 */
	private void setWindowDate() {
		Calendar calendar  = Calendar.getInstance();
		calendar.setTime(StringUtils.toDate(getText(textViewDate)));

		int[] ints= StringUtils.setDate(calendar);


		// The year range covers this year and the next; the month from setDate is passed plus
		// one.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		datePicker.setRange(thisYear, thisYear + 1);
		datePicker.setSelectedItem(ints[0], ints[1] + 1, ints[2]);

		datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// The picked day is joined with the current time text as "year-month-day time:00"
				// and checked by isDate with 7. On rejection the old date text stays and a toast
				// states the 7-day limit.
				if (StringUtils.isDate(
						year + "-" + month + "-" + day + " "
								+ getText(textViewTime) + ":00", 7))
					textViewDate.setText(year + "-" + month + "-" + day);
				else
					toast("只能预约7天内");
			}
		});
		datePicker.show();
	}

	private void setWindowTime() {

		// The time text is split on ":" into hour and minute strings, which preselect the wheels.
		String[] time = getText(textViewTime).split(":");
		timePicker.setSelectedItem(time);
		timePicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {

			@Override
			public void onTimePicked(String hour, String minute) {
				// The same 7-day check as the date picker, built from the current date text and
				// the picked hour and minute.
				if (StringUtils.isDate(getText(textViewDate) + " " + hour + ":"
						+ minute + ":00", 7))
					textViewTime.setText(hour + ":" + minute);
				else
					toast("只能预约7天内");
			}
		});

		timePicker.show();
	}


	//设置服务项目
	private void setServices(ServiceDetails services) {
		// Null hides the name, price and cover. Otherwise the prompt is hidden and each non-empty
		// field is shown, while an empty field leaves its view as it was.
		if (services == null) {
			servicesName.setVisibility(View.GONE);
			servicesPrice.setVisibility(View.GONE);
			servicesCoer.setVisibility(View.GONE);
		} else {
			findViewById(R.id.prompt_service_id).setVisibility(View.GONE);
			String titleName = services.getName();
			if (!isEmpty(titleName)) {
				servicesName.setVisibility(View.VISIBLE);
				servicesName.setText(titleName);
			}
			String titlePrice = services.getPrice_show();
			if (!isEmpty(titlePrice)) {
				servicesPrice.setText(titlePrice);
				servicesPrice.setVisibility(View.VISIBLE);
			}
			String imgUrl = services.getCover();
			if (!isEmpty(imgUrl)) {
				servicesCoer.setVisibility(View.VISIBLE);
				servicesCoer.setImageURI(Uri.parse(imgUrl));
			}
		}
	}

	private void initData() {
		try {
			// The list, map and adapter are created before the extras are read, so showDialog can
			// rely on them whichever branch runs below.
			servicesData = new ArrayList<>();
			isSelected = new HashMap<Integer, Boolean>();
			adapter = new SelectServingAdapter(getApplicationContext(),
					servicesData);
			type = getIntent().getStringExtra("type");
			id = getIntent().getStringExtra("id");
			services = (ServiceDetails) getIntent().getSerializableExtra(
					"service");
			// With no type extra, the service row keeps the visibility from the layout.
			if (!isEmpty(type)) {
				if ("2".equalsIgnoreCase(type)) {
					if (services != null) {
						// The service's beauty parlor id replaces the id extra, so both the list
						// query and bp_id follow the passed service.
						id = services.getBeauty_parlor().getId();
						setServices(services);
					}

					linearLayout.setVisibility(View.VISIBLE);
				} else {
					linearLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

		}
	}

	// 弹窗 （选择服务）
	private void showDialog() {
		// The layout is set on the window after show(), replacing the default alert content. The
		// window is then placed at the top with a vertical offset.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setContentView(R.layout.activity_reservation_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 120;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.AnimBottom);
		dialog.setCancelable(true);

		window.findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});

		pullToRefreshListView = (PullToRefreshListView) window
				.findViewById(R.id.reservation_dialog_list);
		// BOTH lets pull-down reload page 1 and pull-up load the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getRefreshableView()
				.requestDisallowInterceptTouchEvent(true);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting the header rows turns the list position into an index into
				// servicesData.
				int size = position
						- pullToRefreshListView.getRefreshableView()
						.getHeaderViewsCount();
				if (servicesData == null || servicesData.isEmpty()) {
					return;
				}

				// Toggles the clicked row and clears every other row. For example, with row 1
				// checked, clicking row 1 leaves none checked, while clicking row 2 leaves only
				// row 2 checked.
				if (isSelected.size() > 0) {
					boolean flag = !isSelected.get(size);
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(size, flag);
					adapter.notifyDataSetChanged();

				}
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					// count equals adapter.getCount() here, so positions is simply i.
					int positions = i
							- (count - adapter.getCount());

					// Reset on every pass, so services ends up null when no row is checked. The
					// first checked row is taken and closes the dialog; otherwise the dialog stays
					// open.
					services = null;
					if (isSelected.get(i) != null && isSelected.get(i)) {
						services = servicesData.get(positions);
						dialog.cancel();
						break;
					}
				}
				// Updates the summary row, hiding its fields when nothing is selected.
				ReservationActivity.this.setServices(services);
			}

		});
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDtaServicesList(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDtaServicesList(false);
					}
				});

		// Only the first opening loads. Later openings reuse the loaded rows and their selection.
		if (servicesData.isEmpty()) {
			getDtaServicesList(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reservation_linearLayout_id:

				showDialog();
				break;
			case R.id.reservation_date_id:
				setWindowDate();
				break;
			case R.id.reservation_time_id:
				setWindowTime();
				break;
			case R.id.reservation_submit_id:
				// Validation shows its own toast on failure; the network is checked only after it
				// passes.
				if (isVerification()) {
					if (isNetworkConnected()) {
						addReservation();
					} else {
						toast("请检查网络是否正常");
					}
				}
				break;
		}
	}

	/**
	 * Stops at the first failing check and toasts it. The name may have up to 10 chars, so 11
	 * fails. The phone needs at least 11 chars and must not start with "0", so "01234567890"
	 * fails.
	 */
	private boolean isVerification() {
		boolean isA = false;
		if (isEmpty(getText(textViewDate))) {
			toast("预约日期不能为空");
		} else if (isEmpty(getText(textViewTime))) {
			toast("预约时间不能为空");
		} else if (isEmpty(getStr(clearEditTextPeople))) {
			toast("预约人不能为空");
		} else if (getStr(clearEditTextPeople).length() > 10) {
			toast("预约人不超过十个字符");
		} else if (isEmpty(getStr(clearEditTextPhone))) {
			toast("预约人联系电话不能为空");
		} else if (getStr(clearEditTextPhone).length() < Constants.TEL_PHONE_NUMBER_LENGTH) {
			toast("预约人联系电话不合法");
		} else if (getStr(clearEditTextPhone).substring(0, 1).equalsIgnoreCase(
				"0")) {
			// Reached only with a non-empty phone, so the substring(0, 1) check cannot go out of
			// range.
			toast("预约人联系电话不合法");
		} else {
			isA = true;
		}

		return isA;
	}

	private void addReservation() {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("bp_id", id);
		params.put("set_man", getStr(clearEditTextPeople));
		// Date and time go out as a single set_time value joined by one space.
		params.put("set_time", getText(textViewDate) + " "
				+ getText(textViewTime));
		params.put("tel", getStr(clearEditTextPhone));

		// This check runs after form validation, so a missing service stops the request only once
		// the form has passed.
		if ("2".equalsIgnoreCase(type)) {
			if (services == null) {
				toast("请选择服务项目");
				return;
			}
			params.put("service_id", services.getId());
		}

		OkHttpUtil.getInstance().post().host(Host.API).method("beauty_parlor.appointment")
				.params(params).manageRequest(this).syncUI("加载中...").build()
				.enqueue(new HttpCallback<CallbackMsg, Attention>() {

					@Override
					public void onSuccess(Attention msg) {
						if (msg != null) {
							// Only a success value of "1" shows success and closes the screen. A
							// null message does nothing.
							if (msg.getSuccess().equalsIgnoreCase("1")) {
								toast("预约成功！");
								finish();
							} else {
								toast("预约失败！");
							}
						}
					}
				});
	}

	/**
	 * Posts the current id and a page number to beauty_parlor.service.list, handing the
	 * pull-to-refresh view to the callback.
	 */
	private void getDtaServicesList(final boolean isRefresh) {
		Map<String, Object> params = new HashMap<>();

		params.put("id", id);

		// Refresh restarts at page 1; load-more asks for the next page, and page only moves once
		// that page arrives.
		final int requestPage = isRefresh ? 1 : page + 1;

		params.put("page", requestPage);
		OkHttpUtil.getInstance().post().host(Host.API).method("beauty_parlor.service.list")
				.params(params).build()
				.enqueue(new HttpCallback<CallbackMsg, List<ServiceDetails>>(
						pullToRefreshListView) {

					@Override
					public void onSuccess(List<ServiceDetails> list) {
						// page advances even when the result is empty. For example, with page 2
						// loaded, a pull-up asks for 3; if 3 comes back empty, page becomes 3 and
						// the next pull-up asks for 4.
						page = requestPage;

						try {
							// A refresh drops the old rows and selections before page 1 is added.
							if (isRefresh) {
								servicesData.clear();
								isSelected.clear();
								adapter.notifyDataSetInvalidated();

							}

							if (list != null && !list.isEmpty()) {
								servicesData.addAll(list);

								// Every index is re-marked, not only the new ones, and rows whose
								// id matches services are checked. For example, 10 loaded rows
								// plus 5 new ones re-mark indexes 0 to 14.
								for (int i = 0; i < servicesData.size(); i++) {
									if (services != null) {
										if (services.getId().equalsIgnoreCase(
												servicesData.get(i).getId())) {
											isSelected.put(i, true);
										} else {
											isSelected.put(i, false);
										}
									} else {
										isSelected.put(i, false);
									}

								}
							}
						} catch (Exception e) {

						} finally {
							// Kept in finally so the list redraws and the pull indicator stops
							// even if marking throws.
							adapter.notifyDataSetChanged();
							pullToRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	/*
	 * 适配器
	 */
	public class SelectServingAdapter extends BaseAdapter {
		/**
		 * The activity's servicesData list itself, so it changes whenever the activity changes
		 * that list.
		 */
		private List<ServiceDetails> data;
		private LayoutInflater mInflater;
		private Context mContext;

		public SelectServingAdapter(Context context, List<ServiceDetails> list) {
			this.data = null;
			mContext = context;
			this.data = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int count = 0;
			count = data == null ? 0 : data.size();
			return count;
		}

		@Override
		public Object getItem(int position) {

			// Returns the service's id string rather than the ServiceDetails object.
			return data == null ? null : data.get(position).getId();
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A missing context or data, an empty list, or a position past the end returns null
			// without inflating a row.
			if (mContext == null) {
				return view;
			}
			if (data == null) {
				return view;
			}
			if (data.size() == 0) {
				return view;
			}
			if (data.size() <= position) {
				return view;
			}
			ViewHolder viewHolder;
			ServiceDetails services = data.get(position);
			// A row is inflated once and its views are cached in the tag; recycled rows reuse
			// them.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_select_item,
						parent, false);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.select_checkbox_id);
				viewHolder.services_name = (TextView) convertView
						.findViewById(R.id.select_servicesName_id);
				viewHolder.services_price = (TextView) convertView
						.findViewById(R.id.select_servicesPrice_id);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (services != null) {
				String titleName = services.getName();
				if (!StringUtils.isEmpty(titleName)) {
					viewHolder.services_name.setText(titleName);
				}
				String price_show = services.getPrice_show();
				if (!StringUtils.isEmpty(price_show)) {
					viewHolder.services_price.setText(price_show);
				}
				// Reads the activity's isSelected map, and applies the checkbox state only once
				// that map has entries.
				if (isSelected.size() > 0) {
					viewHolder.checkBox.setChecked(isSelected.get(position));
				}
			}
			view = convertView;
			return view;
		}

		/**
		 * Holds one row's three views so getView skips repeated findViewById calls.
		 */
		class ViewHolder {
			TextView services_name;
			TextView services_price;
			CheckBox checkBox;
		}

	}
}
