/*
 * Drives a phone-number sign-up screen: the user asks for an SMS code, then submits phone, code,
 * password and nickname after accepting the service terms. Asking for a code posts
 * "common.sms.send"; a success result starts a 60-second countdown that blocks re-sending, and a
 * result of 2 offers to switch to login. Submitting validates the fields, shows a loading popup
 * and posts "user.base.register". Network callbacks hand results to mHandler, which on success
 * writes the token and id into the shared AppContext user record and then fetches the profile via
 * "user.base.get". Once the profile arrives, its fields are merged in and both LoginActivity and
 * this screen are finished.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.business.UserInfo;
import com.brilezo.AppManager;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MaxLengthWatcher;
import com.brilezo.view.PhoneNumberTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 * 
 */
@ContentView(R.layout.activity_register_b)
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.registered_account_id)
	private EditText rAccount;// 账号
	@ViewInject(R.id.registered_code_id)
	private EditText rCode;// 验证码
	@ViewInject(R.id.registered_password_id)
	private EditText rPassword;// 密码
	@ViewInject(R.id.registered_nickname_id)
	private EditText rNickname;// 昵称

	@ViewInject(R.id.regtister_code_id)
	private LinearLayout rGetcode;// 获取验证码
	@ViewInject(R.id.regtister_checkBox_id)
	private CheckBox rCheckBox;// 协议
	@ViewInject(R.id.regtister_protocol_id)
	private TextView rProtocol;// 协议

	@ViewInject(R.id.regtister_Textcode_id)
	private TextView rTextcode;// 倒计时

	@ViewInject(R.id.submit_registered_id)
	private Button submitRegistered;// 提交注册

	/**
	 * Total 60000 ms with a 1000 ms tick, so the label counts down from about 59 seconds; the same
	 * instance is restarted on every successful code request.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	private LoadingDataPopWindow dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because the @ViewInject fields are null until injection fills
		// them.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops pending onTick/onFinish calls from touching this activity's views
		// after it is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		dialog = new LoadingDataPopWindow(this);
		setLeftBtnClick(true);
		setTitleStr(getStr(R.string.register_title));
		rTextcode.setText(getStr(R.string.register_hint_getCode)); // 获取验证码
		/* 带入的手机号 */
		String phoneNum = getIntent().getStringExtra("phoneNum");
		// A phone number passed in by the caller is prefilled, with the cursor placed at its end.
		if (!StringUtils.isEmpty(phoneNum)) {
			rAccount.setText(phoneNum);
			rAccount.setSelection(rAccount.length());
		}
		rAccount.addTextChangedListener(new PhoneNumberTextWatcher(rAccount));
		// Caps the code field at 4 characters.
		rCode.addTextChangedListener(new MaxLengthWatcher(4, rCode));// 限制验证码的输入位数

	}

	@OnClick({ R.id.regtister_code_id, R.id.regtister_protocol_id, R.id.submit_registered_id })
	public void onClickMothed(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.regtister_code_id:
			// The SMS request is sent only when the phone number passes the same three checks that
			// isVerification starts with.
			if (isAccountVerification()) // 验证帐号
				getPhoneCode();
			break;
		case R.id.regtister_protocol_id:// 查看协议
			intent = new Intent(this, ServiceDealActivity.class);
			startActivity(intent);
			break;
		case R.id.submit_registered_id:// 注册提交
			// The loading popup is shown only after every field check passes; it is dismissed by
			// the error paths or after the follow-up profile request.
			if (isVerification()) {
				dialog.show();
				getServerRegister();
			}
			break;
		}
	}

	/**
	 * 注册服务器
	 */
	private void getServerRegister() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", getStr(rAccount));
		map.put("password", getStr(rPassword));
		map.put("nickname", getStr(rNickname));
		map.put("sms_code", getStr(rCode));
		// The field map is JSON-encoded and sent as the payload of the "user.base.register" method
		// call.
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), AppContext.getHtmlUitls().getMapParams("user.base.register", JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
						dialog.dismiss();
						// Network errors share the what=0 path with server-side failures, so the
						// handler shows the text as a toast.
						Message _Msg = mHandler.obtainMessage(0, msg);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							// The "result" string is parsed into LoginResult; a success value of
							// "1" (case-insensitive) counts as registered, and any other value
							// shows the server's message.
							LoginResult temp = (LoginResult) JsonUtil.fromJson(json.getString("result"), new TypeToken<LoginResult>() {
							}.getType());
							if (temp != null) {
								if (temp.getSuccess().equalsIgnoreCase("1")) {
									Message _Msg = mHandler.obtainMessage(0x000001, temp);
									mHandler.sendMessage(_Msg);
								} else {
									Message _Msg = mHandler.obtainMessage(0, temp.getMessage());
									mHandler.sendMessage(_Msg);
								}
							} else {
								Message _Msg = mHandler.obtainMessage(0, getResources().getString(R.string.new_Dataexception));
								mHandler.sendMessage(_Msg);
							}
						} catch (Exception e) {
							// A missing "result" key, bad JSON or a null success field all end
							// here and show the generic data-error text.
							Message _Msg = mHandler.obtainMessage(0, getResources().getString(R.string.new_Dataexception));
							mHandler.sendMessage(_Msg);
						}
					}

					@Override
					public void onNoConn() {
						dialog.dismiss();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}

	/**
	 * Created as a field of the activity, so its messages run on the main thread, where the views
	 * and toasts can be touched; what 0x000001 carries a LoginResult and what 0 carries a message
	 * string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x000001:// 注册成功
				LoginResult loginResult = (LoginResult) msg.obj;
				String user_token = loginResult.getUser_token();
				// Without a usable token the loading popup is closed with an error; with one, the
				// user is marked logged in and the popup stays up until getUserInfo finishes.
				if (user_token != null && !user_token.equalsIgnoreCase("")) {
					com.brilezo.model.UserInfo userInfo = AppContext.getUserInfo();
					userInfo.setUser_token(user_token);
					userInfo.setUser_id(loginResult.getUser_id());
					userInfo.setIs_login(true);
					getUserInfo();
				} else {
					dialog.dismiss();
					toast(getResources().getString(R.string.new_Dataexception));
				}
				break;
			case 0:// 错误提示
				dialog.dismiss();
				toast(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	private void getUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();

		// Comma-separated list of profile fields the server is asked to return.
		map.put("fields", "user_cover,user_nickname,user_gender,user_birthday,user_realname,user_district,user_money,user_money_virtual,user_mobile,persional_sign");
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), AppContext.getHtmlUitls().getMapParams("user.base.get", JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onError(String msg) {
						dialog.dismiss();
						toast(msg);
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							UserInfo userInfo = (UserInfo) JsonUtil.fromJson(json.getString("result"), new TypeToken<UserInfo>() {}.getType());
							// Only a non-null parsed profile closes the screens; a null result or
							// parse failure just dismisses the popup in the finally block and
							// leaves the user here.
							if (userInfo != null) {
								loadUserInfo(userInfo);
								// Finishing LoginActivity as well keeps the user from landing back
								// on the login screen after registering.
								AppManager.getAppManager().finishActivity(LoginActivity.class);
								finish();
							}
						} catch (Exception e) {
						} finally {
							dialog.dismiss();
						}
					}

					@Override
					public void onNoConn() {
						dialog.dismiss();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}

	/**
	 * 将用户信息更新到AppContext的userInfo上
	 * 
	 * @param userInfo
	 */
	private void loadUserInfo(UserInfo userInfo) {
		com.brilezo.model.UserInfo mUserInfo = AppContext.getUserInfo();
		// Each field overwrites the stored value only when non-null and non-empty, so values the
		// server omits keep whatever the shared record already held; note city maps to
		// user_district and points to user_money_virtual.
		if (userInfo.getCover() != null && !userInfo.getCover().isEmpty()) {
			mUserInfo.setUser_cover(userInfo.getCover());
		}
		if (userInfo.getNickname() != null && !userInfo.getNickname().isEmpty()) {
			mUserInfo.setUser_nickname(userInfo.getNickname());
		}
		if (userInfo.getGender() != null && !userInfo.getGender().isEmpty()) {
			mUserInfo.setUser_gender(userInfo.getGender());
		}
		if (userInfo.getBirthday() != null && !userInfo.getBirthday().isEmpty()) {
			mUserInfo.setUser_birthday(userInfo.getBirthday());
		}
		if (userInfo.getRealname() != null && !userInfo.getRealname().isEmpty()) {
			mUserInfo.setUser_realname(userInfo.getRealname());
		}
		if (userInfo.getCity() != null && !userInfo.getCity().isEmpty()) {
			mUserInfo.setUser_district(userInfo.getCity());
		}
		if (userInfo.getMoney() != null && !userInfo.getMoney().isEmpty()) {
			mUserInfo.setUser_money(userInfo.getMoney());
		}
		if (userInfo.getPoints() != null && !userInfo.getPoints().isEmpty()) {
			mUserInfo.setUser_money_virtual(userInfo.getPoints());
		}
		if (userInfo.getMobile() != null && !userInfo.getMobile().isEmpty()) {
			mUserInfo.setUser_mobile(userInfo.getMobile());
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("number", getStr(rAccount));
		// The "register" type is sent along with the phone number in the SMS request.
		map.put("type", "register");
		AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), AppContext.getHtmlUitls().getMapParams("common.sms.send", JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							JSONObject temp = new JSONObject(json.getString("result"));
							int key = temp.getInt("success");
							// 1 starts the countdown, 2 means the number is already registered;
							// any other value leaves the button usable with no message.
							switch (key) {
							case 1: // 发送成功
								time.start();
								break;
							case 2: // 注册过
								directLogin();
								break;
							}
						} catch (Exception e) {
							// A malformed response cancels any running countdown so the button
							// becomes usable again.
							time.cancel();
						}
					}

					@Override
					public void onNoConn() {
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}

	/**
	 * 提示直接登录
	 */
	private void directLogin() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("你的手机号码已注册，直接登录？");
		builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
		builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
		builder.create().show();
	}

	/**
	 * 点击监听
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Opens login with the typed phone number and CLEAR_TOP, so an existing LoginActivity
			// instance above in the stack is reused and the screens on top of it are cleared, then
			// this screen closes.
			case DialogInterface.BUTTON_POSITIVE: // 登录
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("phoneNum", getStr(rAccount));
				startActivity(intent);
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE: // 取消
				dialog.dismiss();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 验证注册信息
	 * 
	 * @return
	 */
	private boolean isVerification() {
		// Checks run in a fixed order and stop at the first failure, so only one toast appears;
		// for example "01234567890" passes the length check but fails the leading-zero check.
		boolean valid = false;
		String temp = "";
		if (StringUtils.isEmpty(getStr(rAccount))) {
			temp = getStr(R.string.verification_hint_account1);
			toast(temp);
		}

		else if (getStr(rAccount).length() < 11) { // 电话号码（11位）
			temp = getStr(R.string.verification_hint_account1);
			toast(temp);
		}

		else if (getStr(rAccount).substring(0, 1).equalsIgnoreCase("0")) { // 电话首号为0
			temp = getStr(R.string.verification_hint_account1);
			toast(temp);
		}

		else if (StringUtils.isEmpty(getStr(rCode))) {
			temp = getStr(R.string.verification_hint_code);
			toast(temp);
		}

		else if (StringUtils.isEmpty(getStr(rPassword))) {
			temp = getStr(R.string.verification_hint_password);
			toast(temp);
		}

		else if (getStr(rPassword).length() < 6 || getStr(rPassword).length() > 20) {// 密码长度
			temp = getStr(R.string.verification_hint_password_length);
			toast(temp);
		}

		else if (StringUtils.isEmpty(getStr(rNickname))) {
			temp = getStr(R.string.verification_hint_nickname);
			toast(temp);
		}

		else if (getStr(rNickname).length() < 2 || getStr(rNickname).length() >= 10) { // 昵称长度(2-9)
			temp = getStr(R.string.verification_hint_nickname_length);
			toast(temp);
		}

		else if (!rCheckBox.isChecked()) { // 同意服务协议
			temp = getStr(R.string.verification_hint_pact);
			toast(temp);
		}

		else {
			valid = true;
		}

		return valid;
	}

	/**
	 * 验证帐号
	 * 
	 * @return
	 */
	private boolean isAccountVerification() {
		boolean valid = false;
		String temp = "";

		if (StringUtils.isEmpty(getStr(rAccount))) {
			temp = getStr(R.string.verification_hint_account1);
			toast(temp);
		}

		else if (getStr(rAccount).length() < 11) { // 电话号码（11位）
			// Unlike isVerification, a short number here shows the account2 hint instead of
			// account1.
			temp = getStr(R.string.verification_hint_account2);
			toast(temp);
		}

		else if (getStr(rAccount).substring(0, 1).equalsIgnoreCase("0")) { // 电话首号为0
			temp = getStr(R.string.verification_hint_account1);
			toast(temp);
		}

		else
			valid = true;

		return valid;
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the clickable state, the original label and the header colour once the 60
			// seconds run out.
			rGetcode.setClickable(true);
			rTextcode.setText("获取验证码");
			rGetcode.setBackgroundColor(getResources().getColor(R.color.head_background_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Kept non-clickable on every tick so the code cannot be re-requested while counting.
			rGetcode.setClickable(false);
			// Integer division truncates, e.g. 9500 ms gives 9; values under 10 get two trailing
			// spaces appended to the label.
			long lenght = millisUntilFinished / 1000;
			if (lenght < 10) {
				rTextcode.setText(lenght + "秒后重发  ");

			} else {
				rTextcode.setText(lenght + "秒后重发");
			}
			rGetcode.setBackgroundColor(getResources().getColor(R.color.light_gray));
		}
	}

}
