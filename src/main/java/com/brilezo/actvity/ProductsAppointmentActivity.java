/*
 * Shows a booking form for one service read from the intent extra "Services", prefilled with the
 * current date and time and the signed-in user's nickname and mobile number. The date and time
 * buttons open picker popups. Each picker writes its choice back into the button text, which is
 * the only place the chosen date and time are kept. Submitting validates the form, stores the
 * combined time in appointment_time, shows a loading popup and sends the booking as a GET request.
 * The reply's "state" picks a success dialog that closes the screen or a failure dialog that only
 * closes itself.
 */
package com.brilezo.actvity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.business.BeautyServices;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ChooseBirthdayPopuWindow;
import com.brilezo.view.ChooseTimePopWindow;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约
 *
 */

@ContentView(R.layout.activity_products_appointment)
public class ProductsAppointmentActivity extends BaseActivity {

	/** 图例 */
	@ViewInject(R.id.img_appointment)
	ImageView img_View;
	/** 标题 */
	@ViewInject(R.id.tv_appointment_title)
	TextView tv_Tile;
	/** 价格 */
	@ViewInject(R.id.tv_appointment_Price)
	TextView tv_Price;
	/** 预约时间：日期 */
	@ViewInject(R.id.b_appointment_date)
	Button button_Date;
	/** 预约时间：时间 */
	@ViewInject(R.id.b_appointment_time)
	Button button_Time;
	/** 预约人 */
	@ViewInject(R.id.e_appointment_people)
	MyEditText  edt_People;
	/** 联系人号码 */
	@ViewInject(R.id.e_appointment_phone)
	MyEditText  edt_Phone;
	
	/** 提交 */
	@ViewInject(R.id.b_appointment_submit)
	Button button_Submit;

	/** 用于加载网络图片 */
	private xUtilsImageLoader utilsImageLoader = null;
	/** 选择日期 */
	private ChooseBirthdayPopuWindow mDatePopWindow = null;
	/** 选择时间 */
	private ChooseTimePopWindow timePopWindow = null;
	
	/** 用于存放数据 */
	private BeautyServices beautyServices = null;
	/** 预约时间 */
	String appointment_time = "";
	/** 加载数据 */
	private LoadingDataPopWindow mLoadingDataPopWindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before initData, because view() and the picker callbacks write to
		// the injected widgets.
		ViewUtils.inject(this); //注入view和事件
		initData();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		
		setLeftBtnClick(true);
		
		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		
		// When the extra is absent, beautyServices stays null and view() is skipped, so the
		// widgets keep their layout defaults.
		beautyServices = (BeautyServices) getIntent().getSerializableExtra("Services");
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext());
		}
		
		// Both pickers are built once here; their callbacks copy the chosen value into the
		// matching button's text.
		mDatePopWindow = new ChooseBirthdayPopuWindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = mDatePopWindow.getChoosedDate();
				button_Date.setText(date);
			}
		});
		
		timePopWindow = new ChooseTimePopWindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = timePopWindow.getChoosedDate();
				button_Time.setText(time);
			}
		});
				
		if (beautyServices != null) {
			view(); 
		}
		
	}

	/**
	 * 初始化视图
	 */
	private void view() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1. Month and day are not zero-padded, so
		// March 5 appears as "3-5".
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DAY_OF_MONTH);
		int hour_ = c.get(Calendar.HOUR_OF_DAY);
		int mins_ = c.get(Calendar.MINUTE);
		
		button_Date.setText(new StringBuilder().append(curYear).append("-")
				.append(curMonth).append("-").append(curDate));
		
		// Only the minutes are padded: 9:07 becomes "9:07", not "9:7". The hour stays unpadded.
		if (mins_ <= 9) {
			button_Time.setText(new StringBuilder().append(hour_).append(":").append("0").append(mins_).toString());
		} else {
			button_Time.setText(new StringBuilder().append(hour_).append(":").append(mins_).toString());
		}
		
		edt_People.setText(AppContext.getUserInfo().getUser_nickname());
		// Moves the cursor to the end of the prefilled text; the same is done for the phone field
		// below.
		edt_People.setSelection(edt_People.length());
		edt_Phone.setText(AppContext.getUserInfo().getUser_mobile());
		edt_Phone.setSelection(edt_Phone.length());
		utilsImageLoader.display(img_View, beautyServices.getCover());
		tv_Tile.setText(beautyServices.getName());
		tv_Price.setText(beautyServices.getPrice_show());
		setTitleStr(beautyServices.getBeauty_parlor().getName());
	}

	@OnClick({R.id.b_appointment_date,R.id.b_appointment_time,R.id.b_appointment_submit})
	public void onClick(View v) {
		// The whole tap is ignored when CommonUtils.isFastDoubleClick() reports a rapid repeat.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.b_appointment_date: {
					// Seeds the picker with the text currently on the button, so it opens on the
					// value the user sees.
					mDatePopWindow.setDateShow(button_Date.getText().toString());
					mDatePopWindow.showBottomPop();
				break;
			}
			case R.id.b_appointment_time:
				timePopWindow.setDateShow(button_Time.getText().toString());
				timePopWindow.showBottomPop();  
				break;
			case R.id.b_appointment_submit:
				if (VerificationData()) {
					// The loading popup is shown only after validation passes; every network
					// callback below dismisses it again.
					mLoadingDataPopWindow.showAnimation();
					submitAppointment();
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 验证数据：日期、时间、联系人、联系电话
	 */
	private boolean VerificationData() {
		boolean isVerificatio = false;
		// Joins the two button texts into a form such as "2024-3-5 9:07:00". The field is read
		// later by submitAppointment, so this method must run first.
		appointment_time =  new StringBuilder().append(button_Date.getText().toString())
				.append(" ").append(button_Time.getText().toString()).append(":00").toString();
		// The checks run in order (time, then name, then phone), and only the first failure raises
		// a toast.
		if (!StringUtils.isData(appointment_time)) {
			toast("预约时间必须大于当前日期时间！");
		} else if (StringUtils.isEmpty(getStr(edt_People))) {
			toast("预约人不能为空！");
		} else if (StringUtils.isEmpty(getStr(edt_Phone))) {
			toast("联系人不能为空！");
		} else {
			isVerificatio = true;
		}
		return isVerificatio;
	}
	/** 提交预约 */
	private void submitAppointment() {
		// All booking fields go into one map, which is serialized to JSON and sent as the single
		// "data" parameter.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("shop_id", beautyServices.getBeauty_parlor().getId());
		maps.put("product_id", beautyServices.getId()); 
		maps.put("set_man", getStr(edt_People));
		maps.put("tel", getStr(edt_Phone));
		maps.put("appointment_time", appointment_time);
		maps.put("user_token", AppContext.getUserInfo().getUser_token());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data",  JsonUtil.toJson(maps));
		AppContext.getHtmlUitls().get_Http(
				HttpRequest.HttpMethod.GET, "AppointmentManage/appointmenturl?",
				map, new AndroidCallBack.HttpCallback() {

					@Override
					public void onNoConn() {
						mLoadingDataPopWindow.dismissAnimation();
					}

					@Override
					public void onError(String msg) {
						mLoadingDataPopWindow.dismissAnimation();
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							// A reply without an integer "state" throws here; the exception is
							// only printed and no dialog appears.
							int state = json.getInt("state");
								// Any state other than 1 or 2 shows nothing; the finally block
								// still hides the loading popup.
								switch (state) {
								case 1:
									getExit("预约成功", true);
									break;
								case 2:
									getExit("预约失败", false);
									break;
								}
						
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							mLoadingDataPopWindow.dismissAnimation();
						}
					}
				});
	}
	/**
	 * isb decides which button carries the confirm label. That choice makes
	 * dialogButtonClickListener either finish the activity (positive) or just close the dialog
	 * (negative).
	 */
	private void getExit(String msg, boolean isb) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(msg);
		if (isb) {
			builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
		} else {
			builder.setNegativeButton(R.string.confirm, dialogButtonClickListener);
		}
		builder.create().show();
		
	}
	
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// which is the DialogInterface button constant of the pressed button. Only the
			// positive button also calls finish(), leaving the screen after a successful booking.
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				finish();
				break;
			}
		}
	};

}
