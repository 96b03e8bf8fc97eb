/*
 * Runs one screen in two modes chosen by the "inType" intent extra. With 1 it resets a password
 * from a phone number, an SMS code and a repeated new password; with any other value it binds a
 * phone number using the number and an SMS code. A tap on the code button checks the number and
 * posts an SMS request on a background thread, and a success reply starts a 60-second countdown
 * that locks the button. Submit checks the form for the current mode, shows a loading popup and
 * posts the request on a new thread. Submit replies reach the UI only through mHandler, which
 * dismisses the popup, toasts and finishes the screen on success.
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
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MaxLengthWatcher;
import com.brilezo.view.PhoneNumberTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.activity_register_b)
public class ForgotPasswordActivity extends BaseActivity {

	@ViewInject(R.id.registered_password_id)// 密码
	private EditText rPassword;
	@ViewInject(R.id.registered_passwords_id)// 检验密码
	private EditText rPasswords;
	@ViewInject(R.id.registered_code_id)// 验证码输入框
	private EditText rCode;
	@ViewInject(R.id.regtister_code_id)// 验证码
	private LinearLayout rGetcode;
	@ViewInject(R.id.regtister_Textcode_id)// 验证码
	private TextView rTextcode;
	@ViewInject(R.id.registered_account_id) // 手机号码
	private EditText rAccount;
	@ViewInject(R.id.submit_registered_id)// 提交
	private Button submitRegistered;

	/**
	 * Nickname and agreement rows come from the shared registration layout; initView hides both in
	 * every mode.
	 */
	@ViewInject(R.id.LinearLayout_pact_id)
	private LinearLayout LinearLayoutPact;
	@ViewInject(R.id.LinearLayout_nickname_id)
	private LinearLayout LinearLayoutNickname;

	/**
	 * Second password row, made visible only in reset mode.
	 */
	@ViewInject(R.id.LinearLayout_registered_passwords_id)
	LinearLayout layoutrPassword;
	/**
	 * Password row, hidden in bind mode.
	 */
	@ViewInject(R.id.LinearLayout_password_id)
	private LinearLayout password;

	/**
	 * Counts down 60000 ms in 1000 ms steps, so onTick fires about once a second. It is started
	 * only when the SMS reply reports success 1. It is cancelled in onDestroy and when that reply
	 * cannot be parsed.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	private LoadingDataPopWindow mLoadingDataPopWindow = null;
	private String titleName = "";
	/**
	 * Read once in initData. initView, onClickMothed and getPhoneCode all branch on it, so it
	 * picks the layout, the checks and the SMS type together.
	 */
	private int type = -1;// 1为找回密码，其他为绑定手机号码，默认为-1

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingDataPopWindow.dismiss();
				toast(msg.obj.toString());
				break;
			case 1:
				mLoadingDataPopWindow.dismiss();
				toast(msg.obj.toString());
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so onTick and onFinish stop updating views of a destroyed
		// activity.
		time.cancel();
		super.onDestroy();
	}

	private void initData() {
		setLeftBtnClick(true);
		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		rCode.addTextChangedListener(new MaxLengthWatcher(4, rCode));
		// Any exception from reading the extras or setting the title is swallowed. titleName and
		// type then keep the values they had before the failing step.
		try {
			this.titleName = getIntent().getStringExtra("title");
			type = getIntent().getIntExtra("inType", -1);
			setTitleStr(this.titleName);
		} catch (Exception e) {
		}
		// initView must run after the extras are read, because it branches on type and, in bind
		// mode, uses titleName.
		initView();
	}

	private void initView() {
		if (type == 1) {
			submitRegistered.setText(getStr(R.string.forgot_title));
			submitRegistered.setTop(15);
			rPassword.setHint(getText(R.string.register_hint_password_upd));
			layoutrPassword.setVisibility(View.VISIBLE);
		} else {
			password.setVisibility(View.GONE);
			// The button label is the title minus its last two characters: a six-character title
			// "ABCDEF" gives "ABCD". The title therefore needs at least two characters.
			submitRegistered.setText(this.titleName.substring(0,
					this.titleName.length() - 2));
		}
		LinearLayoutNickname.setVisibility(View.GONE);
		LinearLayoutPact.setVisibility(View.GONE);
		rTextcode.setText(getStr(R.string.register_hint_getCode));
		rAccount.addTextChangedListener(new PhoneNumberTextWatcher(rAccount));
	}

	@OnClick({ R.id.regtister_code_id, R.id.submit_registered_id })
	public void onClickMothed(View v) {
		switch (v.getId()) {
		case R.id.regtister_code_id:
			// Only the number is checked before asking for a code; the code and the passwords are
			// checked at submit.
			if (isAccountVerification())// 验证
			{
				getPhoneCode();// 获取验证码
			}
			break;
		case R.id.submit_registered_id:
			// Reset mode needs the full form, including matching passwords, while bind mode needs
			// only the number and the code. The popup shown here is dismissed by mHandler for
			// every outcome the callback reports.
			if (type == 1) {
				if (isVerification()) {
					mLoadingDataPopWindow.show();// 显示提交数据
					getUpdatePassword();
				}
			} else {
				if (isBoundhone()) {
					mLoadingDataPopWindow.show();// 显示提交数据
					getUpdateMobile();
				}
			}
			break;
		}
	}

	/** 找回密码获取数据 **/
	private void getUpdatePassword() {
		// Reads the three fields on the worker thread, packs them as JSON and posts them under the
		// method name "user.base.update.password". The callback only sends messages to mHandler.
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", getStr(rAccount));
				map.put("password", getStr(rPassword));
				map.put("sms_code", getStr(rCode));
				AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext
								.getHtmlUitls()
								.getMapParams("user.base.update.password",
										JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								mHandler.obtainMessage(0, msg).sendToTarget();
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									final LoginResult temp = (LoginResult) JsonUtil
											.fromJson(json.getString("result"),
													new TypeToken<LoginResult>() {
													}.getType());
									if (temp != null) {
										// Only a success value equal to "1", ignoring case, counts
										// as success. Any other value toasts the server's message
										// and keeps the screen open so the user can retry.
										if (temp.getSuccess()
												.equalsIgnoreCase("1")) {
											Message _Msg = mHandler
													.obtainMessage(1, "修改成功");
											mHandler.sendMessage(_Msg);
										} else {
											Message _Msg = mHandler
													.obtainMessage(0,
															temp.getMessage());
											mHandler.sendMessage(_Msg);
										}
									} else {
										// A null parse result and any exception, such as a missing
										// "result" key, both end in the same generic data-error
										// text.
										Message _Msg = mHandler
												.obtainMessage(
														0,
														getResources()
																.getString(
																		R.string.new_Dataexception));
										mHandler.sendMessage(_Msg);
									}
								} catch (Exception e) {
									mHandler.obtainMessage(0, getResources().getString(R.string.new_Dataexception)).sendToTarget();
								}
							}

							@Override
							public void onNoConn() {
								mHandler.obtainMessage(0, "无法连接到服务，请检查网络连接是否可用。").sendToTarget();
							}
						});
			}
		}).start();
	}

	/** 手机号码绑定**/
	private void getUpdateMobile() {
		// Same flow as getUpdatePassword, but it sends only the number and the code, under
		// "user.base.bind.mobile".
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", getStr(rAccount));
				map.put("sms_code", getStr(rCode));
				AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"user.base.bind.mobile", JsonUtil.toJson(map),
								""), null,
						new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								mHandler.obtainMessage(0, msg).sendToTarget();
							}

							@Override
							public void onBack(JSONObject json) {
								try {
									final LoginResult temp = (LoginResult) JsonUtil
											.fromJson(json.getString("result"),
													new TypeToken<LoginResult>() {
													}.getType());

									if (temp != null) {
										if (temp.getSuccess()
												.equalsIgnoreCase("1")) {
											Message _Msg = mHandler
													.obtainMessage(1, "绑定成功");
											mHandler.sendMessage(_Msg);
											// After a successful bind, the new number is written
											// to the in-memory user info. It is also saved under
											// "user_account" in shared preferences.
											AppContext.getUserInfo()
													.setUser_mobile(getStr(rAccount));
											Map<String, String> map = new HashMap<String, String>();
											map.put("user_account",
													getStr(rAccount));
											SharedPrefUtil.addInfo(
													ForgotPasswordActivity.this,
													map);
										} else {
											Message _Msg = mHandler
													.obtainMessage(0,
															temp.getMessage());
											mHandler.sendMessage(_Msg);
										}
									} else {
										Message _Msg = mHandler
												.obtainMessage(
														0,
														getResources()
																.getString(
																		R.string.new_Dataexception));
										mHandler.sendMessage(_Msg);
									}
								} catch (Exception e) {
									mHandler.obtainMessage(0, getResources().getString(R.string.new_Dataexception)).sendToTarget();
								}
							}

							@Override
							public void onNoConn() {
								mHandler.obtainMessage(0, "无法连接到服务，请检查网络连接是否可用。").sendToTarget();
							}
						});
			}
		}).start();
	}

	/** 获取验证码 **/
	private void getPhoneCode() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("number", getStr(rAccount));
				// The "type" value tells the SMS service which action the code is for. It follows
				// the same mode switch as submit.
				if (type == 1) {
					map.put("type", "update_password");
				} else {
					map.put("type", "update_mobile");
				}
				AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams("common.sms.send",
								JsonUtil.toJson(map), ""), null,
						new AndroidCallBack.HttpCallback() {
							// Errors are ignored here: no toast is shown, and the button stays
							// clickable because the countdown never starts.
							@Override
							public void onError(String msg) {

							}

							@Override
							public void onBack(JSONObject json) {
								try {
									int key = new JSONObject(json
											.getString("result"))
											.getInt("success");
									// Success 1 starts the countdown, and 3 offers registration
									// through directLogin. Any other value does nothing, which
									// leaves the button usable.
									switch (key) {
									case 1:
										time.start();
										break;
									case 3:
										directLogin();
										break;
									}
								} catch (Exception e) {
									// A reply that cannot be parsed cancels the countdown and
									// unlocks the button.
									time.cancel();
								}
							}

							@Override
							public void onNoConn() {
								ForgotPasswordActivity.this
										.toast("无法连接到服务，请检查网络连接是否可用。");
							}
						});
			}
		}).start();
	}

	/**
	 * Asks whether to register the number. Both buttons share dialogButtonClickListener, which
	 * branches on the button pressed.
	 */
	private void directLogin() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("该手机未注册，是否立即注册？");
		builder.setPositiveButton("是", dialogButtonClickListener);
		builder.setNegativeButton("否", dialogButtonClickListener);
		builder.create().show();
	}

	/**
	 * 获取验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button: clickable again, with the default text and the header colour.
			rGetcode.setClickable(true);
			rTextcode.setText("获取验证码");
			rGetcode.setBackgroundColor(getResources().getColor(
					R.color.head_background_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Clickability is reset on every tick, so the button stays locked for the whole
			// countdown.
			rGetcode.setClickable(false);
			// Whole seconds left, truncated. For example, 9500 ms gives 9, shown with two trailing
			// spaces that pad the shorter label; 10000 ms gives 10 with no padding.
			long lenght = millisUntilFinished / 1000;
			if (lenght < 10) {
				rTextcode.setText(String.valueOf(lenght) + "秒后重发  ");
			} else {
				rTextcode.setText(String.valueOf(lenght) + "秒后重发");
			}

			rGetcode.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
		}
	}// end of ClassTimeCount

	/**
	 * 表单验证 先验证是否为空值 再验证格式是否正确
	 * 
	 * @return
	 */
	private boolean isVerification() {
		// Checks run in order, and only the first failure is toasted. The number must be
		// non-empty, at least 11 characters and not start with "0". Both passwords must be 6 to 20
		// characters and exactly equal, so "Abc123" does not match "abc123".
		boolean valid = false;

		if (StringUtils.isEmpty(getStr(rAccount))) {
			toast(getStr(R.string.verification_hint_account1));
		}
		/**
		 * 验证手机号长度
		 */
		else if (getStr(rAccount).length() < 11) {
			toast(getStr(R.string.verification_hint_account2));
		} else if (getStr(rAccount).substring(0, 1).equalsIgnoreCase("0")) {
			toast(getStr(R.string.verification_hint_account1));
		} else if (StringUtils.isEmpty(getStr(rCode))) {
			toast(getStr(R.string.verification_hint_code));
		} else if (StringUtils.isEmpty(getStr(rPassword))) {
			toast(getStr(R.string.register_hint_password_upd));
		} else if (getStr(rPassword).length() < 6
				|| getStr(rPassword).length() > 20) {
			toast(getStr(R.string.verification_hint_password_length));
		} else if (StringUtils.isEmpty(getStr(rPasswords))) {
			toast(getStr(R.string.register_hint_password_upds));
		} else if (getStr(rPasswords).length() < 6
				|| getStr(rPasswords).length() > 20) {
			toast(getStr(R.string.verification_hint_password_length));
		} else if (!getStr(rPassword).equals(getStr(rPasswords))) {
			toast(getStr(R.string.register_hint_pws));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 获取验证码时验证手机号码
	 * 
	 * @return
	 */
	private boolean isAccountVerification() {
		// Uses the same first three checks as isVerification and isBoundhone, alone, before a code
		// is requested. For example, "01234567890" has 11 characters but still fails on its
		// leading 0.
		boolean valid = false;
		if (StringUtils.isEmpty(getStr(rAccount))) {
			toast(getStr(R.string.verification_hint_account1));
		}
		/**
		 * 验证手机号长度
		 */
		else if (getStr(rAccount).length() < 11) {
			toast(getStr(R.string.verification_hint_account2));
		} else if (getStr(rAccount).substring(0, 1).equalsIgnoreCase("0")) {
			toast(getStr(R.string.verification_hint_account1));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 绑定手机号码
	 * 
	 * @return
	 */
	private boolean isBoundhone() {
		// Bind-mode check: the number rules as above plus a non-empty code. The password fields
		// are not read.
		boolean valid = false;
		if (StringUtils.isEmpty(getStr(rAccount))) {
			toast(getStr(R.string.verification_hint_account1));
		}
		/**
		 * 验证手机号长度
		 */
		else if (getStr(rAccount).length() < 11) {
			toast(getStr(R.string.verification_hint_account2));
		} else if (getStr(rAccount).substring(0, 1).equalsIgnoreCase("0")) {
			toast(getStr(R.string.verification_hint_account1));
		} else if (StringUtils.isEmpty(getStr(rCode))) {
			toast(getStr(R.string.verification_hint_code));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Positive opens RegisterActivity with the typed number as "phoneNum" and CLEAR_TOP set, then
	 * finishes this screen. Negative only closes the dialog, and other button codes are ignored.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent iRegister = new Intent(getApplicationContext(),
						RegisterActivity.class);
				iRegister.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iRegister.putExtra("phoneNum", getStr(rAccount));
				startActivity(iRegister);
				finish();
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};
}
