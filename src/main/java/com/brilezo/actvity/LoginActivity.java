/*
 * Signs a user in, either with the account and password typed into two fields or through a Weibo,
 * QQ or WeChat authorization run by the Umeng social controller. A button click validates the
 * input, checks a stored failed-attempt record and then calls logining, which posts
 * "user.base.login" or "user.base.login.third". On success the token and user id go into the
 * shared user info from AppContext, a JPush alias is set, and getUserInfo and getUserIdentity run
 * side by side. The whileFinish flag lets whichever of their callbacks reaches it second close the
 * activity. A server answer of "2" offers registration instead, and any other failure raises the
 * stored failure count.
 */
package com.brilezo.actvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.business.PwsdUumberTimes;
import com.brilezo.business.UserInfo;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.ShareUitl;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyEditText;
import com.brilezo.view.PhoneNumberTextWatcher;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.login_account)
	private MyEditText mAccount;
	@ViewInject(R.id.login_password)
	private MyEditText mPassword;
	@ViewInject(R.id.register_id)
	private TextView textViewRegister;
	@ViewInject(R.id.forgot_password_id)
	private TextView forgotPassword;
	@ViewInject(R.id.Sina_login_id)
	LinearLayout SinaLogin;
	@ViewInject(R.id.WXEntry_login_id)
	LinearLayout WXEntryLogin;
	private AppContext appContext;

	CustomDialog dialog;
	/**
	 * Shown while a login request or platform authorization is in progress; each failure path
	 * dismisses it.
	 */
	private LoadingDataPopWindow mLoadingDataPopWindow = null;
	/**
	 * Platform label sent as "type" for a third-party login; the password branch never reads it.
	 */
	private String type = "";
	private ShareUitl shareUitl = null;
	private int number = 1;
	/**
	 * Static, so the platform of the last third-party login can be read through getShare_MEDIA
	 * without an instance.
	 */
	private static SHARE_MEDIA share_MEDIA = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_b);

		// Must run before initView, which uses the injected account and password fields.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		setLeftBtnClick(true);
		setTitleStr(getStr(R.string.login));
		appContext = (AppContext) getApplication();
		mLoadingDataPopWindow = new LoadingDataPopWindow(LoginActivity.this);
		mLoadingDataPopWindow.setFocusable(true);

		shareUitl = new ShareUitl(this);
		// Takes the listener held in AppContext at creation time; getUserInfo calls it once after
		// a successful profile load and then clears it.
		mLoginResultListener = AppContext.mLoginResultListener;
		mAccount.addTextChangedListener(new PhoneNumberTextWatcher(mAccount));
		mAccount.setisRaw(false);
		mPassword.setisRaw(false);

		// A caller can prefill the account through a "phoneNum" extra, but only if it has exactly
		// 11 characters.
		String phoneNum = getIntent().getStringExtra("phoneNum");
		if (phoneNum != null && phoneNum.length() == 11) {
			mAccount.setText(phoneNum);
		}
	}

	/**
	 * Handles all six buttons, and every action is refused while AppContext reports no network.
	 */
	@OnClick({ R.id.login_login_btn, R.id.register_id, R.id.forgot_password_id, R.id.Sina_login_id,R.id.WXEntry_login_id ,R.id.QQ_login_id})
	public void onClickMothed(View v) {
		if (!appContext.isNetworkConnected()) {
			toast(getString(R.string.t_Connection));
			return;
		}
		switch (v.getId()) {
		case R.id.login_login_btn:
			if (isVerification()){
				// The stored record holds a failure count and the time of the last failure.
				// StringUtils.numberTime turns that time into a number that is compared against
				// 10. At 10 or more, clearInfo runs and the record is read again, so the check
				// below sees what clearInfo left.
				PwsdUumberTimes pwsdUumberTimes = SharedPrefUtil.getUumberTimes(getApplicationContext());
				int tiem = 0; 
				if (!pwsdUumberTimes.getTime().equalsIgnoreCase("")) {
					String numberTime = StringUtils.numberTime(pwsdUumberTimes.getTime());
					 tiem = Integer.parseInt(numberTime);
					 if(10-tiem==0||tiem>=10){
						 SharedPrefUtil.clearInfo(getApplicationContext());
						 pwsdUumberTimes = SharedPrefUtil.getUumberTimes(getApplicationContext());
					 }
				}
				// Login is blocked only when the stored count equals 5. For example, tiem 3 gives
				// "try again in 7 minutes". With no stored time, tiem stays 0 and the message says
				// 10.
				if(pwsdUumberTimes.getNumber()==5){
					if(tiem<=10){
					toast("您多次输入有误，请在"+(10-tiem)+"分钟后再试");
					}
					return;
				}
				mLoadingDataPopWindow.show();
				// Passing null info selects the account and password branch of logining.
				logining(null,null);
			}
			break;
		case R.id.register_id:
			startActivity(RegisterActivity.class);
			break;
		case R.id.forgot_password_id:
			startActivity(new Intent(this, ForgotPasswordActivity.class)
					.putExtra("inType", 1).putExtra("title",
							getStr(R.string.forgot_title_s)));
			break;
		case R.id.WXEntry_login_id:
			// WeChat needs its client installed before authorization is tried; Weibo and QQ go
			// straight to login.
			if(shareUitl.isClientInstalled()){
				login(SHARE_MEDIA.WEIXIN);
			}else{
				toast("你还没安装微信");
			}
			break;
		case R.id.Sina_login_id:
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.QQ_login_id:
			login(SHARE_MEDIA.QQ);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the launch intent's phoneNum on every resume, so returning to the screen
		// resets the account field to that value.
		String phoneNum = getIntent().getStringExtra("phoneNum");
		if (phoneNum != null && phoneNum.length() == 11) {
			mAccount.setText(phoneNum);
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs the checks in order and shows the toast of the first one that fails: empty account,
	 * account under 11 characters, account starting with "0", empty password, password length
	 * outside 6 to 20. For example, an 11-character account starting with "0" fails the third
	 * check. Only when every check passes does it hide the keyboard and return true.
	 */
	private boolean isVerification() {
		boolean isValid = false;
		if (StringUtils.isEmpty(getStr(mAccount))) {
			toast(getStr(R.string.verification_hint_account1));
		} else if (getStr(mAccount).length() < 11) {
			toast(getStr(R.string.verification_hint_account2));

		} else if (getStr(mAccount).substring(0, 1).equalsIgnoreCase("0")) {
			toast(getStr(R.string.verification_hint_account1));
		} else if (StringUtils.isEmpty(getStr(mPassword))) {
			toast(getStr(R.string.verification_hint_password));
		} else if (getStr(mPassword).length() < 6
				|| getStr(mPassword).length() > 20) {
			toast(getStr(R.string.verification_hint_password_length));
		} else {
			isValid = true;
			CommonUtils.hideSoftInput(this);
		}
		return isValid;
	}

	private void closeActivity() {

		CommonUtils.hideSoftInput(this);
		// Posting through the account view delays finish by 200 ms, so it runs on the UI thread
		// after the keyboard has been hidden.
		mAccount.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 200);

	}

	/**
	 * Builds the request for either login kind and handles the reply. Resetting whileFinish means
	 * the two follow-up calls of this attempt start the close handshake fresh.
	 */
	private void logining(final Map<String, Object> info,final  SHARE_MEDIA platform) {
		Map<String, String> map = new HashMap<String, String>();
		whileFinish = false;
		String method;
		String sns_openid="";
		String sns_nickname="";
		String sns_cover="";
		if (info==null) {
			
			map.put("account", getStr(mAccount));
			map.put("password", getStr(mPassword));
			method = "user.base.login";
		} else {
			// Weibo and QQ profiles are read from uid, profile_image_url and screen_name, and
			// WeChat from openid, headimgurl and nickname. Any other platform leaves the three
			// values empty. A missing key throws NullPointerException, which reaches login's empty
			// catch when the call comes from there.
			if(platform==SHARE_MEDIA.SINA){
				setShare_MEDIA(platform);
				type="weibo";
				sns_openid = info.get("uid").toString();
				sns_cover = info.get("profile_image_url").toString();
				sns_nickname = info.get("screen_name").toString();
			}else if(platform==SHARE_MEDIA.QQ){
				type="QQ";
				setShare_MEDIA(platform);
				sns_openid = info.get("uid").toString();
				sns_cover = info.get("profile_image_url").toString();
				sns_nickname = info.get("screen_name").toString();
			}else if(platform==SHARE_MEDIA.WEIXIN){
				type="weixin";
				setShare_MEDIA(platform);
				sns_openid = info.get("openid").toString();
				sns_cover = info.get("headimgurl").toString();
				sns_nickname = info.get("nickname").toString();
			}
			method = "user.base.login.third";
			map.put("type", type);
			map.put("openid", sns_openid);
			map.put("nickname",sns_nickname);
			map.put("cover", sns_cover);
			// The whole platform profile is also sent as JSON, along with the extracted fields.
			map.put("other_data", JsonUtil.toJson(info));
		}
		
		// The JPush registration id and os_type are added for both login kinds.
		map.put("push_id", JPushInterface
				.getRegistrationID(getApplicationContext()));
		map.put("os_type", "android");
		AppContext.getHtmlUitls().xUtils(
				HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams(method,
						JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onError(String msg) {
						mLoadingDataPopWindow.dismiss();
						mLoadingDataPopWindow.setFocusable(false);
						toast(msg);
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							LoginResult temp = (LoginResult) JsonUtil.fromJson(
									json.getString("result"),
									new TypeToken<LoginResult>() {
									}.getType());
							if (temp != null&&temp.success.equals("1")) {
								com.brilezo.model.UserInfo userInfo = AppContext.getUserInfo();
								userInfo.setIs_login(true);
								if (temp.user_token != null) {
								userInfo.setUser_token(temp.user_token);
								userInfo.setUser_id(temp.getUser_id());
								//设置别名
								 JPushInterface.setAlias(getApplicationContext(), temp.getUser_id(), new TagAliasCallback() {
									 
									  @Override
									  public void gotResult(int responseCode, String alias, Set<String> arg2) {
									      switch (responseCode) {
									         case 0:
									           // 如果为0，则代表设置成功
									        	LogUtils.i("======0========"+alias);
									              break;
									          case 6002:

									        	  LogUtils.i("======6002========"+alias);
									              break;

									              default:
									              break;
									       }
									  	}
									 });
								// Both requests run at the same time, and closing waits for the
								// whileFinish gate. clearInfo is the same call the click handler
								// uses to reset the failure record.
								getUserInfo();
								getUserIdentity();
								SharedPrefUtil.clearInfo(getApplicationContext());

								}

							} else if(temp != null&&temp.success.equals("2")){
								directRegister();
							}else{
								mLoadingDataPopWindow.dismiss();
								mLoadingDataPopWindow.setFocusable(false);
								// Stores count + 1 with the current timestamp. For example, a
								// fourth failure takes the count from 4 to 5, which blocks the
								// next click.
								SharedPrefUtil.addNumberTimes(getApplicationContext(), true,
										new PwsdUumberTimes(SharedPrefUtil.getUumberTimes(getApplicationContext()).getNumber() + 1, StringUtils.getCurrentTimestamp()));
								toast(temp != null ? temp.message : "登录失败");
								
							}
						} catch (Exception e) {
							// A parse failure only dismisses the popup: there is no toast and the
							// failure count is not changed.
							LogUtils.e("登录获取服务器jOSN异常", e);
							mLoadingDataPopWindow.dismiss();
						}
					}

					@Override
					public void onNoConn() {
						toast("无法连接到服务，请检查网络连接是否可用。");
						mLoadingDataPopWindow.dismiss();
					}
				});
	}
	/**
	 * The loading popup stays visible until one of the dialog's two buttons is pressed; both go to
	 * dialogButtonClickListener.
	 */
	private void directRegister() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("手机号码还未注册，去注册？");
		builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
		builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
		dialog = builder.create();
		dialog.show();

	}

	
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// Passes the typed account as "phoneNum", the same extra name initView reads, so
				// the account is carried over to RegisterActivity.
				intent.putExtra("phoneNum", getStr(mAccount));
				startActivity(intent);

				dialog.dismiss();
				mLoadingDataPopWindow.dismiss();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// Cancel closes both the dialog and the popup but keeps the login screen open.
				mLoadingDataPopWindow.dismiss();
				dialog.dismiss();
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Two-step gate shared by the profile and identity callbacks: the first arrival sets it to
	 * true and the second closes the activity. Access is synchronized on the activity.
	 */
	private boolean whileFinish = false;

	/**
	 * Used on the identity failure paths so that a failed identity check still counts as one
	 * arrival at the gate.
	 */
	private void onIdentityDone() {
		synchronized (LoginActivity.this) {
			if (!whileFinish) {
				whileFinish = true;
			} else {
				closeActivity();
			}
		}
	}

	private void getUserIdentity() {

		// Looks up the account's identity. On success the "data" value is stored in AppContext and
		// in shared preferences under "user_identity".
		AppContext.getHtmlUitls().get_Http(HttpRequest.HttpMethod.GET,
				"UserIdentity/check?account=" + getStr(mAccount), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onNoConn() {
						onIdentityDone();
					}

					@Override
					public void onError(String msg) {
						onIdentityDone();
					}

					@Override
					public void onBack(JSONObject json) {

						try {
							AppContext.getUserInfo().setUser_identity(
									json.getString("data"));
							Map<String, String> map = new HashMap<String, String>();
							map.put("user_identity", AppContext.getUserInfo()
									.getUser_identity());
							SharedPrefUtil.addInfo(LoginActivity.this, map);
							// Same gate step as onIdentityDone, done inline on the success path.
							synchronized (LoginActivity.this) {
								if (!whileFinish) {
									whileFinish = true;
								} else {
									closeActivity();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							onIdentityDone();
						}
					}

				});
	}

	/**
	 * 获取用户信息接口
	 */
	private void getUserInfo() {
		// Requests the listed profile fields through "user.base.get".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fields",
				"user_cover,user_nickname,user_gender," + "user_birthday,"
						+ "user_realname," + "user_district,"
						+ "user_money,user_money_virtual,user_mobile,"
						+ "persional_sign");

		AppContext.getHtmlUitls().xUtils(
				HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("user.base.get",
						JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onError(String msg) {
						toast(msg);
						mLoadingDataPopWindow.dismiss();
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							UserInfo userInfo = (UserInfo) JsonUtil.fromJson(
									json.getString("result"),
									new TypeToken<UserInfo>() {
									}.getType());
							// If the parsed profile is null, or the request fails, the gate is not
							// advanced and the listener is not called, so the activity stays open.
							// The popup is still dismissed in finally.
							if (userInfo != null) {
								loadUserInfo(userInfo);
								synchronized (LoginActivity.this) {
									if (!whileFinish) {
										whileFinish = true;
									} else {
										closeActivity();
									}
								}
								if (mLoginResultListener != null) {
									mLoginResultListener.loginSuccess();
									// Cleared after the call so a later successful profile load
									// does not notify the listener again.
									mLoginResultListener = null;
								}
							}
						} catch (Exception e) {
							LogUtils.e("获取用户头像和用户昵称获取服务器jOSN异常", e);
						} finally {
							mLoadingDataPopWindow.dismiss();
						}
					}

					@Override
					public void onNoConn() {
						toast("无法连接到服务，请检查网络连接是否可用。");
						mLoadingDataPopWindow.dismiss();
					}
				});
	}

	/**
	 * Copies each non-empty value into the shared user info and keeps the existing value when the
	 * new one is null or empty. getCity maps to user_district and getPoints to user_money_virtual.
	 * Afterwards all twelve fields are written to preferences, including the token and id from the
	 * login step, with the mobile number stored under "user_account".
	 */
	private void loadUserInfo(UserInfo userInfo) {
		com.brilezo.model.UserInfo mUserInfo = AppContext.getUserInfo();
		if (userInfo.getCover() != null && !userInfo.getCover().isEmpty())
			mUserInfo.setUser_cover(userInfo.getCover());
		if (userInfo.getNickname() != null && !userInfo.getNickname().isEmpty())
			mUserInfo.setUser_nickname(userInfo.getNickname());
		if (userInfo.getGender() != null && !userInfo.getGender().isEmpty())
			mUserInfo.setUser_gender(userInfo.getGender());
		if (userInfo.getBirthday() != null && !userInfo.getBirthday().isEmpty())
			mUserInfo.setUser_birthday(userInfo.getBirthday());
		if (userInfo.getRealname() != null && !userInfo.getRealname().isEmpty())
			mUserInfo.setUser_realname(userInfo.getRealname());
		if (userInfo.getCity() != null && !userInfo.getCity().isEmpty())
			mUserInfo.setUser_district(userInfo.getCity());
		if (userInfo.getMoney() != null && !userInfo.getMoney().isEmpty())
			mUserInfo.setUser_money(userInfo.getMoney());
		if (userInfo.getPoints() != null && !userInfo.getPoints().isEmpty())
			mUserInfo.setUser_money_virtual(userInfo.getPoints());
		if (userInfo.getMobile() != null && !userInfo.getMobile().isEmpty())
			mUserInfo.setUser_mobile(userInfo.getMobile());
		if (userInfo.getPersional_sign() != null && !userInfo.getPersional_sign().isEmpty())
			mUserInfo.setPersional_sign(userInfo.getPersional_sign());
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_cover", mUserInfo.getUser_cover());
		map.put("user_nickname", mUserInfo.getUser_nickname());
		map.put("user_gender", mUserInfo.getUser_gender());
		map.put("user_birthday", mUserInfo.getUser_birthday());
		map.put("user_realname", mUserInfo.getUser_realname());
		map.put("user_district", mUserInfo.getUser_district());
		map.put("user_money", mUserInfo.getUser_money());
		map.put("user_money_virtual", mUserInfo.getUser_money_virtual());
		map.put("user_account", mUserInfo.getUser_mobile());
		map.put("user_token", mUserInfo.getUser_token());
		map.put("persional_sign", mUserInfo.getPersional_sign());
		map.put("user_id", mUserInfo.getUser_id());
		SharedPrefUtil.addInfo(LoginActivity.this, map);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将SSO授权结果交给友盟处理
		UMSsoHandler ssoHandler = shareUitl.mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
	
	/**
	 * Shows the popup and starts OAuth. If the result carries a non-empty uid, it fetches the
	 * platform profile and passes it to logining. Error, cancel or a missing uid dismisses the
	 * popup with a toast, while a null profile map dismisses it silently.
	 */
	public void login(final SHARE_MEDIA platform){
		mLoadingDataPopWindow.show();
		shareUitl.mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {
				
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

				toast("授权错误");
				mLoadingDataPopWindow.dismiss();
				mLoadingDataPopWindow.setFocusable(false);
			}
			
			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				// 获取uid
					String uid = value != null ? value.getString("uid") : null;
					if (value != null && !TextUtils.isEmpty(uid)) {
						shareUitl.mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										try {
											if (info != null) {
												logining(info, platform);

											} else {
												mLoadingDataPopWindow.dismiss();
												mLoadingDataPopWindow.setFocusable(false);

											}
										} catch (Exception e) {
										}
									}
								});
					} else {
						mLoadingDataPopWindow.dismiss();
						mLoadingDataPopWindow.setFocusable(false);
						toast("授权失败");
					}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				mLoadingDataPopWindow.dismiss();
				mLoadingDataPopWindow.setFocusable(false);
				toast("授权取消");
				
			}
		});
	}
	/**
	 * Static accessors for the platform recorded by the last third-party login.
	 */
	public static SHARE_MEDIA getShare_MEDIA() {
		return share_MEDIA;
	}

	public static void setShare_MEDIA(SHARE_MEDIA share_MEDIA) {
		LoginActivity.share_MEDIA = share_MEDIA;
	}
	
	// 监听器
		private LoginResultListener mLoginResultListener = null;

		// 返回登录状态监听器
		public interface LoginResultListener {
			// 登录成功调用，获取登录状态和用户数据后
			public void loginSuccess();

			// 登录失败调用
			public void loginFail();
		}
}
