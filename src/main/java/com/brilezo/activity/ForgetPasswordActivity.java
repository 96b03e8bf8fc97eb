/*
 * Drives a screen where the user enters a phone number, requests an SMS code and types a password
 * twice, then either changes the password or binds the number to the current account, depending on
 * the "psw" intent extra. Text watchers update four validity flags. All four must be true to
 * enable the submit button, and the account flag alone enables the code button. A successful SMS
 * request starts a 60-second TimeCount that disables the code button and shows the countdown in
 * its label; onDestroy cancels it. Submit first checks that both password fields match, then posts
 * to the bind method or the password-update method chosen by mType.
 */
package com.brilezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.model.SmsInfo;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.util.LogUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.ClearEditText;
import com.brilezo.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {
	private ClearEditText mAccount;
	private ClearEditText mAuthCode;
	private TextView mAuthCodeGet;
	private ClearEditText mPassWord;
	private ClearEditText mPassWordNew;
	private Button mModifyPswBtn;


	/**
	 * Each flag is set only by its field's text watcher, except the account flag, which init also
	 * sets from a prefilled number.
	 */
	private boolean isAccountNormal = false;
	private boolean isPasswordNormal = false;
	private boolean isAuthCodeNormal = false;
	private boolean isPasswordNewNormal = false;
	// 101: 修改密码, 102: 绑定手机号
	private int mType = 101;

	/**
	 * Counts 60000 ms in 1000 ms steps. It is started only after a successful SMS send, cancelled
	 * when a send fails, and cancelled in onDestroy so no tick touches the views after the
	 * activity is gone.
	 */
	private TimeCount timeCount = new TimeCount(60 * 1000, 1 * 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		init();
	}

	private void init() {
		mAccount = (ClearEditText) findViewById(R.id.activity_forget_psd_cet_tel_number);
		mAuthCode = (ClearEditText) findViewById(R.id.activity_forget_psd_cet_sms_auth_code);
		mAuthCodeGet = (TextView) findViewById(R.id.activity_forget_psd_tv_sms_auth_code_get);
		mPassWord = (ClearEditText) findViewById(R.id.activity_forget_psd_cet_tel_password);
		mPassWordNew = (ClearEditText) findViewById(R.id.activity_forget_psd_cet_tel_psw_new);
		mModifyPswBtn = (Button) findViewById(R.id.activity_forget_psd_bt_modify_psw);
		mAuthCodeGet.setOnClickListener(click);
		mModifyPswBtn.setOnClickListener(click);

		// Both buttons start unclickable with the unfocused drawable; only the setStateOf methods
		// make them clickable again.
		mAuthCodeGet.setClickable(false);
		mAuthCodeGet.setBackgroundResource(R.drawable.shape_activity_login_btn_background_no_focus);

		mModifyPswBtn.setClickable(false);
		mModifyPswBtn.setBackgroundResource(R.drawable.shape_activity_register_btn_register_no_focus);

		setLeftBtnClick(true);
		// "bindTel" sets type 102, which changes the submit request, the SMS type and the button
		// text. "modify" and any other non-empty value keep type 101 and differ only in the title.
		// If the extra is absent or empty, no title is set and mType stays 101.
		String psw = getIntent().getStringExtra("psw");
		if (!isEmpty(psw)) {
			if (psw.equals("modify")) {
				setTitleStr(getStr(R.string.modify_your_psw));
				mType = 101;
			} else if (psw.equals("bindTel")) {
				setTitleStr(getStr(R.string.bind_tel_phone_number));
				mModifyPswBtn.setText("确定");
				mType = 102;
			} else {
				setTitleStr(getStr(R.string.forget_your_psw));
				mType = 101;
			}
		}

		String phoneNum = getIntent().getStringExtra("phoneNumber");
		// A prefilled number counts as valid only when its length is exactly
		// TEL_PHONE_NUMBER_LENGTH.
		if (phoneNum != null && phoneNum.length() == Constants.TEL_PHONE_NUMBER_LENGTH) {
			isAccountNormal = true;
			mAccount.setText(phoneNum);
			mAccount.setSelection(phoneNum.length());
			setStateOfAutnCodeBtn();
		} else {
			isAccountNormal = false;
		}

		// The watchers are attached after the prefill, so the setText above does not run them.
		// That is why the flag and the code button were set by hand.
		setTextWatcherTest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeCount.cancel();
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// With no connection, every click only shows a toast and no request is sent.
			if (!isNetworkConnected()) {
				toast(getStr(R.string.network_error));
			} else {
				switch (v.getId()) {
					case R.id.activity_forget_psd_tv_sms_auth_code_get: {
						if (isAccountVerification()) {
							sendMessageForAuthCode();
						}
						break;
					}
					case R.id.activity_forget_psd_bt_modify_psw: {
						// On a mismatch, clearing the confirm field runs its watcher, which sets
						// isPasswordNewNormal to false and disables submit again.
						if (getStr(mPassWord).equals(getStr(mPassWordNew))) {
							switch (mType) {
								case 101: {
									snbmitRegisterInfo();
									break;
								}
								case 102: {
									bindTelPhone();
									break;
								}
							}
						} else {
							toast("两次输入的密码不同");
							mPassWordNew.setText("");
						}
						break;
					}
				}
			}
		}
	};

	/**
	 * Posts mobile, sms_code and password to "user.base.bind.setBasic". The success code picks the
	 * outcome: "1" stores the number and closes the screen, "100" and "101" each have their own
	 * toast, and anything else gets the generic one. If getSuccess() returns null, the equals call
	 * throws, and the catch shows the generic toast.
	 */
	private void bindTelPhone() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", getStr(mAccount));
		map.put("sms_code", getStr(mAuthCode));
		map.put("password", getStr(mPassWord));

		OkHttpUtil.getInstance()
				.post()
				.host(Host.API)
				.method("user.base.bind.setBasic")
				.params(map)
				.syncUI("加载中...")
				.manageRequest(this)
				.build()
				.enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						try {
							if (loginResult.getSuccess().equals("1")) {
								addUserInfo();
								toast("绑定成功");
							} else if (loginResult.getSuccess().equals("100")) {
								toast("手机号码已经使用过了");
							} else if (loginResult.getSuccess().equals("101")) {
								toast("短信验证码错误");
							} else {
								toast("失败");
							}
						} catch (Exception e) {
							toast("失败");
						}
					}
				});
	}

	/**
	 * 添加用户信息
	 */
	private void addUserInfo() {
		// Updates both the in-memory user info and the stored "user_mobile" entry before
		// finishing, so the two hold the same number.
		AppContext.getUserInfo().setUser_mobile(getStr(mAccount));
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_mobile", getStr(mAccount));
		SharedPrefUtil.addInfo(this, map);
		finish();
	}

	/**
	 * Posts mobile, password and sms_code to "user.base.update.password". The server's message is
	 * shown in either case, and the screen finishes only when success is "1".
	 */
	private void snbmitRegisterInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", getStr(mAccount));
		map.put("password", getStr(mPassWord));
		map.put("sms_code", getStr(mAuthCode));

		OkHttpUtil.getInstance()
				.post()
				.host(Host.API)
				.manageRequest(this)
				.method("user.base.update.password")
				.syncUI("加载中...")
				.params(map)
				.build()
				.enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						try {
							if (loginResult.getSuccess().equals("1")) {
								toast(loginResult.getMessage());
								finish();
							} else {
								toast(loginResult.getMessage());
							}
						} catch (Exception e) {
							toast("密码修改失败");
						}
					}
				});
	}

	/**
	 * Depends only on isAccountNormal, not on whether a countdown is running. onFinish calls it to
	 * restore the button once the countdown ends.
	 */
	private void setStateOfAutnCodeBtn() {
		if (isAccountNormal) {
			mAuthCodeGet.setClickable(true);
			mAuthCodeGet.setBackgroundResource(R.drawable.shape_activity_register_get_auth_code);
		} else {
			mAuthCodeGet.setClickable(false);
			mAuthCodeGet.setBackgroundResource(R.drawable.shape_activity_login_btn_background_no_focus);
		}
	}

	/**
	 * Logs all four flags. Submit becomes clickable only when every one is true; for example, a
	 * valid number and code with a 5-character password leave it disabled.
	 */
	private void setStateOfRegisterButton() {
		LogUtil.e("..shifou..." + isAccountNormal + "..." + isPasswordNormal + "....." + isAuthCodeNormal + "...." + isPasswordNewNormal);
		if (isAccountNormal && isPasswordNormal && isAuthCodeNormal && isPasswordNewNormal) {
			mModifyPswBtn.setClickable(true);
			mModifyPswBtn.setBackgroundResource(R.drawable.selector_activity_register_btn_register);
		} else {
			mModifyPswBtn.setClickable(false);
			mModifyPswBtn.setBackgroundResource(R.drawable.shape_activity_register_btn_register_no_focus);
		}
	}

	private void sendMessageForAuthCode() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("number", getStr(mAccount));

		// The SMS "type" follows the screen mode: "update_password" for 101, "update_mobile" for
		// 102.
		switch (mType) {
			case 101: {
				map.put("type", "update_password");
				break;
			}
			case 102: {
				map.put("type", "update_mobile");
				break;
			}
		}

		OkHttpUtil.getInstance()
				.post()
				.host(Host.API)
				.manageRequest(this)
				.method("common.sms.send")
				.params(map)
				.syncUI("加载中...")
				.build()
				.enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
					@Override
					public void onSuccess(SmsInfo smsInfo) {
						try {
							// "1" starts the countdown. "3" offers to switch to the login screen.
							// Any other code, or an exception while reading the result, cancels
							// the timer and shows a failure toast.
							if (smsInfo.getSuccess().equals("1")) {
								timeCount.start();
								toast("发送成功");
							} else if (smsInfo.getSuccess().equals("3")) {
								directLogin();
							} else {
								timeCount.cancel();
								toast("验证码获取失败");
							}
						} catch (Exception e) {
							timeCount.cancel();
							toast("验证码获取失败");
						}
					}

				});
	}

	/**
	 * 直接到登陆界面
	 */
	private void directLogin() {
		// Both buttons share dialogButtonClickListener, which tells them apart by the which
		// argument.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("当前手机未注册，是否现在去注册？");
		builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
		builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
		builder.create().show();
	}

	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_NEGATIVE: {
					dialog.dismiss();
					break;
				}
				case DialogInterface.BUTTON_POSITIVE: {
					// Hands the typed number to LoginActivity as "phoneNumber", then closes this
					// screen.
					Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
					String phoneNum = getStr(mAccount);
					intent.putExtra("phoneNumber", phoneNum);
					startActivity(intent);
					dialog.dismiss();
					finish();
					break;
				}
			}
		}
	};

	/**
	 * 检查输入的手机号
	 */
	private boolean isAccountVerification() {
		// 检验输入的手机号
		if (isEmpty(getStr(mAccount))) {
			// Rules are checked in order: empty, shorter than TEL_PHONE_NUMBER_LENGTH, first
			// character not "1". The first failure shows its toast and returns false. A longer
			// number passes here, but the watcher enables the code button only at the exact
			// length.
			toast("手机号不能为空");
			return false;
		} else if (getStr(mAccount).length() < Constants.TEL_PHONE_NUMBER_LENGTH) {
			toast("手机号输入错误");
			return false;
		} else if (!getStr(mAccount).substring(0, 1).equals("1")) {
			toast("您输入的手机号不合法");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Each watcher recomputes its flag from the whole text in afterTextChanged and then refreshes
	 * the submit button. The account watcher also refreshes the code button.
	 */
	private void setTextWatcherTest() {
		mAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == Constants.TEL_PHONE_NUMBER_LENGTH) {
					isAccountNormal = true;
				} else {
					isAccountNormal = false;
				}
				setStateOfRegisterButton();
				setStateOfAutnCodeBtn();
			}
		});

		mAuthCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The code is valid only at exactly 4 characters; "123" or "12345" leave submit
				// disabled.
				if (s.toString().length() == 4) {
					isAuthCodeNormal = true;
				} else {
					isAuthCodeNormal = false;
				}
				setStateOfRegisterButton();
			}
		});

		mPassWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Valid lengths are 6 to 20 inclusive: "abcde" fails, 20 characters pass, 21 fail.
				// The confirm field uses the same range.
				if (s.toString().length() >= 6 && s.toString().length() <= 20) {
					isPasswordNormal = true;
				} else {
					isPasswordNormal = false;
				}
				setStateOfRegisterButton();
			}
		});

		mPassWordNew.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= 6 && s.toString().length() <= 20) {
					isPasswordNewNormal = true;
				} else {
					isPasswordNewNormal = false;
				}
				setStateOfRegisterButton();
			}
		});

	}

	/**
	 * A non-static inner class, so its callbacks can reach the activity's views and flags
	 * directly.
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disables the code button again on every tick, so even if a watcher re-enables it, it
			// stays locked until the countdown ends.
			mAuthCodeGet.setClickable(false);
			mAuthCodeGet.setBackgroundResource(R.drawable.shape_activity_login_btn_background_no_focus);
			// Integer division floors the remaining time; for example, 59400 ms left shows 59.
			long second = millisUntilFinished / 1000;
			mAuthCodeGet.setText(second + "秒后重发");
		}

		@Override
		public void onFinish() {
			// After the countdown, the label changes and both buttons are recomputed from the
			// flags. The code button becomes clickable again only if the number still has the
			// exact length.
			mAuthCodeGet.setText("重新发送");
			setStateOfRegisterButton();
			setStateOfAutnCodeBtn();
		}
	}
}
