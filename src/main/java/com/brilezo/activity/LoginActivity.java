/*
 * Runs a login screen where either a phone account and password, or a WeChat, QQ or Weibo
 * authorization through UMShareAPI, ends in one server call made by loginIn. Two text watchers
 * keep isAccountNormal and isPasswordNormal current, and setStateOfLoginButton enables the login
 * button only while both are true. Focus listeners animate the hand and arm images. The
 * third-party path sets loginType first, because loginIn reads it to pick the profile keys. On
 * success code "1" the token and user info are saved, a push alias is set, the screen closes, and
 * the LoginListener stored under listenerKey in AppContext is notified and removed.
 */
package com.brilezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brilezo.AppContext;
import com.brilezo.AppManager;
import com.brilezo.R;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.LoginResult;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.Constants;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.ClearEditText;
import com.brilezo.view.CustomDialog;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Intent extra holding an int key into AppContext.getListeners(); a missing extra reads as 0,
     * which means no caller is waiting on the result.
     */
    public static final String FOR_RESULT_LISTENER = "resultListener";

    private ClearEditText mAccount;
    private ClearEditText mPassword;
    private TextView mRegister;
    private LinearLayout mLogin;
    private TextView mForgetPwd;
    private ImageView mLoginByWx, mLoginByQQ, mLoginByWb;
    /**
     * Set by init and TelPhoneTestTextWatcher, and read only by setStateOfLoginButton together
     * with isPasswordNormal.
     */
    private boolean isAccountNormal = false;
    private boolean isPasswordNormal = false;
    private ImageView handLeft, handRight, armLift, armRight, mHead;
    /**
     * Key of the caller's LoginListener; 0 means none. It is removed from the shared map both
     * after a successful login and in finish.
     */
    private int listenerKey;
    private TextView loginTv;
    UMShareAPI umShareAPI;
    /**
     * Written by the click handler just before loginInByWx starts. It keeps its last value, so it
     * must be set on every third-party click for loginIn to read the right keys.
     */
    private int loginType=0;//登录类型   分别代表 0 微信 1 QQ 2 微博

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        // getIntExtra falls back to 0 when the caller passed no listener, which disables the
        // notify and remove steps later on.
        listenerKey = getIntent().getIntExtra(FOR_RESULT_LISTENER, 0);//接收返回结果的监听器
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.login));
        umShareAPI = UMShareAPI.get(this);

        mAccount = (ClearEditText) findViewById(R.id.activity_login_cet_tel_number);
        mPassword = (ClearEditText) findViewById(R.id.activity_login_cet_tel_password);
        mRegister = (TextView) findViewById(R.id.activity_login_tv_register);
        mLogin = (LinearLayout) findViewById(R.id.activity_login_tv_login);
        mForgetPwd = (TextView) findViewById(R.id.activity_login_tv_forget_password);
        mLoginByWx = (ImageView) findViewById(R.id.activity_login_tv_login_by_wx);
        handLeft = (ImageView) findViewById(R.id.activity_login_iv_hand_cycle_left);
        handRight = (ImageView) findViewById(R.id.activity_login_iv_hand_cycle_right);
        armLift = (ImageView) findViewById(R.id.activity_login_iv_arm_left);
        armRight = (ImageView) findViewById(R.id.activity_login_iv_arm_right);
        mHead = (ImageView) findViewById(R.id.activity_login_iv_head_cover);
        loginTv = (TextView) findViewById(R.id.activity_login_tv_login_in);
        mLoginByQQ = (ImageView) findViewById(R.id.activity_login_tv_login_by_qq);
        mLoginByWb = (ImageView) findViewById(R.id.activity_login_tv_login_by_wb);

        mAccount.addTextChangedListener(new TelPhoneTestTextWatcher());
        mPassword.addTextChangedListener(new PassWordTestTextWatcher());
        mLogin.setOnClickListener(click);
        mRegister.setOnClickListener(click);
        mForgetPwd.setOnClickListener(click);
        mLoginByWx.setOnClickListener(click);
        mLoginByQQ.setOnClickListener(click);
        mLoginByWb.setOnClickListener(click);

        //默认设置为false
        mLogin.setClickable(false);
        // The button starts disabled with the same look as the else branch of
        // setStateOfLoginButton, because the watchers only run once text changes.
        mLogin.setBackgroundResource(R.drawable.shape_activity_login_btn_background_no_focus);
        loginTv.setTextColor(getResources().getColor(R.color.color_102));
        loginTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.activity_login_button_arrow_no_focus, 0);
        LogUtil.e(".......setStateOfLoginButton.......0......");

        // A prefilled number is accepted only at exactly TEL_PHONE_NUMBER_LENGTH. setText also
        // fires TelPhoneTestTextWatcher, but the password is still empty at that point, so the
        // button stays off.
        String phonenumber = getIntent().getStringExtra("phoneNumber");
        if (phonenumber != null && phonenumber.length() == Constants.TEL_PHONE_NUMBER_LENGTH) {
            isAccountNormal = true;
            mAccount.setText(phonenumber);
            // Puts the cursor after the last digit so the user can keep typing at the end.
            mAccount.setSelection(phonenumber.length());
        } else {
            isAccountNormal = false;
        }

        // Must run after the views are looked up, since the focus listeners capture mHead, the
        // hands and the arms.
        setAnimationState();
    }

    /**
     * 响应手和胳膊做出的动画
     */
    private void setAnimationState() {
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The clear icon shows only while the field has focus and holds text, and it
                    // is hidden again when focus leaves.
                    mAccount.setClearIconVisible(getStr(mAccount).length() > 0 ? true : false);
                    // Focusing the account field undoes the password pose: the hands grow back to
                    // scale 1 and the arms return to zero translation.
                    ViewPropertyAnimator.animate(handLeft).setDuration(100).scaleX(1).scaleY(1);
                    ViewPropertyAnimator.animate(handRight).setDuration(100).scaleX(1).scaleY(1);
                    ViewPropertyAnimator.animate(armLift).setDuration(300).translationX(0).translationY(0);
                    ViewPropertyAnimator.animate(armRight).setDuration(300).translationX(0).translationY(0);
                } else {
                    mAccount.setClearIconVisible(false);
                }
            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPassword.setClearIconVisible(getStr(mPassword).length() > 0 ? true : false);
                    // 获取头在小窗口中的位置
                    int[] headSite = new int[2];
                    // getLocationInWindow fills {x, y} in window pixels. Only the y values of the
                    // head and the right arm are used, so both arms get the same vertical offset.
                    mHead.getLocationInWindow(headSite);
                    int headSiteOfY = headSite[1];
                    // 获取右手在小窗口中的位置
                    int[] rightHandSite = new int[2];
                    armRight.getLocationInWindow(rightHandSite);
                    int rightHandSiteOfY = rightHandSite[1];
                    // The hands shrink to scale 0 in 150 ms, while the arms move over a longer 300
                    // ms.
                    ViewPropertyAnimator.animate(handLeft).setDuration(150).scaleX(0).scaleY(0);
                    ViewPropertyAnimator.animate(handRight).setDuration(150).scaleX(0).scaleY(0);
                    // For example, with the head at y 400 and the right arm at y 900, translationY
                    // is -(900 - 400 * 1.85) = -(900 - 740) = -160, so both arms rise 160 px. They
                    // also move 20 and -28 px sideways in opposite directions.
                    ViewPropertyAnimator.animate(armLift).setDuration(300).translationX(20)
                            .translationY(-(rightHandSiteOfY - headSiteOfY * 1.85f));
                    ViewPropertyAnimator.animate(armRight).setDuration(300).translationX(-28)
                            .translationY(-(rightHandSiteOfY - headSiteOfY * 1.85f));
                } else {
                    mPassword.setClearIconVisible(false);
                }
            }
        });
    }

    // 添加数据
    private void add() {
        mAccount.setText("13800000000");
        mAccount.setSelection(11);
        mPassword.setText("123456");
    }

    /**
     * 第三方登陆入口
     */
    private void loginInByWx(final SHARE_MEDIA platform) {
        // Authorization has two steps: doOauthVerify, and then, inside its onComplete,
        // getPlatformInfo. Only the profile map from the second step is passed on to loginIn; the
        // map from the first step is ignored.
        umShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {//1
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtil.e("...微信登录..1..");
                umShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {//2;
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        LogUtil.e("...微信登录..4..");
                        // With a null profile the failure is only logged, and no request is sent.
                        if (map != null) {
                            LogUtil.e("...微信登录..4...map != null..");

                            loginIn(map);

                        } else {
                            LogUtil.e("第三方登录异常");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtil.e("...微信登录..5..");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        LogUtil.e("...微信登录..6..");
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtil.e("...微信登录..2..");
                toast("授权错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtil.e("...微信登录..3..");
                toast("授权取消");
            }
        });

    }

    /**
     * 调用登录接口：map 为空时手机号登录，否则第三方登录
     */
    private void loginIn(Map<String, String> map) {

        // A null map means the phone-and-password form was used. Any non-null map is a third-party
        // profile and is read according to loginType.
        Map<String, Object> params = new HashMap<>();
        String url = "";

        if (map == null) {  //手机号登陆
            params.put("account", getStr(mAccount));
            params.put("password", getStr(mPassword));
            url = "user.base.login";
        } else {  //第三方登录
            switch (loginType) {
                case 0://微信
                    // Each of these keys must be present in the profile map; a missing one makes
                    // toString throw before any request is built.
                    params.put("openid", map.get("openid").toString());//account
                    params.put("nickname", map.get("nickname").toString());//nickname
                    params.put("cover", map.get("headimgurl").toString());//微信头像
                    break;
                case 1://QQ
                    params.put("openid", map.get("openid").toString());//account
                    params.put("nickname", map.get("screen_name").toString());//nickname
                    params.put("cover", map.get("profile_image_url").toString());
                    break;
                case 2://微博
                    try {
                        // The Weibo profile arrives as a JSON string under "result", and optString
                        // gives "" for absent fields. If parsing fails, the three fields are left
                        // out, but the request is still sent.
                        JSONObject jsonObject = new JSONObject(map.get("result"));
                        params.put("openid", jsonObject.optString("idstr"));//account
                        params.put("nickname", jsonObject.optString("screen_name"));//nickname
                        params.put("cover", jsonObject.optString("profile_image_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            params.put("type", "weixin");//type
            // The whole profile map is also serialized with JsonUtil, so the server receives every
            // field the platform returned.
            params.put("other_data", JsonUtil.toJson(map));//other_data
            url = "user.base.login.third";
        }

        params.put("push_id", 123456);//添加推送ID
        params.put("os_type", "android");//系统类型

        // Posts params to Host.API using the method name held in url. The response is parsed into
        // a LoginResult and passed to onSuccess.
        OkHttpUtil.getInstance().post().manageRequest(this).host(Host.API)
                .method(url).syncUI("加载中...").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            // getSuccess() is compared as a string. A null value throws inside the
                            // try block and ends in the generic 登录失败 toast. Any code other than 1
                            // to 4 only shows the server's message.
                            if (loginResult.getSuccess().equals("1")) {// success  1 登录成功
                                toast(loginResult.getMessage());

                                //设置别名
                                JPushInterface.setAlias(getApplicationContext(), loginResult.getUser_id(), new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                        // The alias result is only logged. Codes 0 and 1 get
                                        // separate messages and any other code is dropped, so the
                                        // login flow never waits on it.
                                        switch (i) {
                                            case 0:
                                                LogUtil.e("...推送000.." + s);
                                                break;
                                            case 1:
                                                LogUtil.e("...推送010.." + s);
                                        }
                                    }
                                });

                                // Saves whatever token AppContext already holds; this response is
                                // not used for it.
                                addToken();// 保存Token

                                addUserInfo(loginResult);// 保存用户信息到手机

                                // closeActivity only schedules the finish 200 ms later, so the
                                // listener below still runs while the screen is alive.
                                closeActivity();// 活动关闭

                                if (listenerKey != 0) {
                                    // A key that has no entry in the map yields null here. The
                                    // call then throws into the catch block, which shows 登录失败 even
                                    // though the user info was already saved.
                                    LoginListener loginListener = AppContext.getListeners().get(listenerKey);// 拿到监听器
                                    loginListener.onSuccess();
                                    AppContext.getListeners().remove(Integer.valueOf(listenerKey));
                                }
                            } else if (loginResult.getSuccess().equals("2")) {// success 2 未注册
                                // The server reports an unregistered account, so the dialog offers
                                // to switch to RegisterActivity with the typed number.
                                directLogin();// 提示注册
                                toast(loginResult.getMessage());
                            } else if (loginResult.getSuccess().equals("3")) {// 三次登陆错误
                                toast(loginResult.getMessage());
                            } else if (loginResult.getSuccess().equals("4")) {// 用户被屏蔽
                                toast(loginResult.getMessage());
                            } else {// 其他未定义的提示
                                toast(loginResult.getMessage());
                            }
                        } catch (Exception e) {
                            toast("登录失败");
                            LogUtil.e("登录异常：" + e);
                        }
                    }
                });
    }

    /**
     * Shared by both buttons of the directLogin dialog. Positive opens registration and finishes
     * this screen, and finish drops the waiting listener without calling it. Negative only closes
     * the dialog.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("phoneNumber", getStr(mAccount)));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 手机号未注册时提示去注册
     */
    private void directLogin() {
        // Both buttons use dialogButtonClickListener, which tells them apart by the which code.
        CustomDialog.Builder builder = new CustomDialog.Builder(LoginActivity.this);
        builder.setTitle(R.string.prompt);
        builder.setMessage("当前手机未注册，是否现在去注册？");
        builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
        builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
        builder.create().show();
    }

    /**
     * 保存Token信息
     */
    private void addToken() {
        // When AppContext has no token, nothing is written and any token saved earlier stays as it
        // was.
        if (AppContext.getToken() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", AppContext.getToken().getAccess_token());
            map.put("secret_token", AppContext.getToken().getSecret_token());
            SharedPrefUtil.addTokenToSharedPre(LoginActivity.this, map);
        }
    }

    private void closeActivity() {
        // The soft keyboard is hidden first. AppManager finishes the screen 200 ms later on the
        // main thread through the view's handler.
        CommonUtils.hideSoftInput(LoginActivity.this);
        mAccount.postDelayed(new Runnable() {

            @Override
            public void run() {
                AppManager.getAppManager().finishActivity(LoginActivity.this);
            }
        }, 200);
    }

    /**
     * 保存用户信息
     */
    private void addUserInfo(LoginResult loginType) {
        // The parameter named loginType is the LoginResult, not the int field of the same name,
        // which it hides inside this method.
        if (loginType != null) {
            Map<String, String> map = new HashMap<>();

            map.put("user_id", loginType.getUser_id());
            map.put("user_nickname", loginType.getUser_nickname());
            map.put("user_token", loginType.getUser_token());
            map.put("user_gender", loginType.getUser_gender());
            map.put("user_cover", loginType.getUser_cover());

            // Birthday, district and sign are written only when non-null, while the other fields
            // are put into the map even if null.
            if (loginType.getUser_birthday() != null) {
                map.put("user_birthday", loginType.getUser_birthday());
            }

            if (loginType.getUser_district() != null) {
                map.put("user_district", loginType.getUser_district());
            }
            map.put("user_mobile", loginType.getUser_mobile());

            if (loginType.getPersional_sign() != null) {
                map.put("persional_sign", loginType.getPersional_sign());
            }

            map.put("follow_count", loginType.getFollow_count());
            map.put("fans_count", loginType.getFans_count());
            map.put("user_expert", loginType.getUser_expert());
            map.put("identity", loginType.getIdentity());

            SharedPrefUtil.addInfo(LoginActivity.this, map);

            // Reading the info back from SharedPrefUtil makes AppContext hold exactly what was
            // stored, instead of the raw response.
            AppContext.setUserInfo(SharedPrefUtil.getUserInfoFromSharePre(LoginActivity.this));
        }
    }

    /**
     * 设置状态：电话号码和密码都是正确的，登录状态显示
     */
    private void setStateOfLoginButton() {
        // Both checks have to pass. The enabled style uses a selector background and a colour
        // state list, so the pressed look is handled by resources.
        if (isAccountNormal && isPasswordNormal) {
            mLogin.setClickable(true);
            mLogin.setBackgroundResource(R.drawable.selector_activity_login_btn_login);
            loginTv.setTextColor(getResources().getColorStateList(R.color.selector_activity_login_tv_btn));
            loginTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_activity_login_tv_arrow, 0);
            LogUtil.e(".......setStateOfLoginButton.......1......");
        } else {
            mLogin.setClickable(false);
            mLogin.setBackgroundResource(R.drawable.shape_activity_login_btn_background_no_focus);
            loginTv.setTextColor(getResources().getColor(R.color.color_102));
            loginTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.activity_login_button_arrow_no_focus, 0);
            LogUtil.e(".......setStateOfLoginButton.......2......");
        }
    }

    /**
     * One listener serves all six clickable views and dispatches on the view id.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_login_tv_register://注册按钮
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
                            .putExtra("phoneNumber", getStr(mAccount)));
                    break;
                case R.id.activity_login_tv_login://登录
                    // Every path that goes to the network checks connectivity first and shows the
                    // network_error toast when there is none.
                    if (!isNetworkConnected()) {//没有网络
                        toast(getStr(R.string.network_error));
                    } else {
                        loginIn(null);
                    }
                    break;
                case R.id.activity_login_tv_forget_password:// 忘记密码
                    startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class)
                            .putExtra("psw", "forget").putExtra("phoneNumber", getStr(mAccount)));
                    break;

                case R.id.activity_login_tv_login_by_wx:// 微信登录
                    if (!isNetworkConnected()) {//没有网络
                        toast(getStr(R.string.network_error));
                    } else {
                        // Authorization needs the platform's client app installed; without it a
                        // toast appears and loginType is left unchanged.
                        if (umShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                            loginType = 0;
                            loginInByWx(SHARE_MEDIA.WEIXIN);
                            LogUtil.e("...微信登录..de..");
                        } else {
                            toast(getStr(R.string.your_wx_abmormal));
                        }
                    }
                    break;

                case R.id.activity_login_tv_login_by_qq:// QQ登录
                    if (!isNetworkConnected()) {//没有网络
                        toast(getStr(R.string.network_error));
                    } else {
                        if (umShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                            loginType = 1;
                            loginInByWx(SHARE_MEDIA.QQ);
                        } else {
                            toast("请安装QQ客户端");
                        }
                    }
                    break;

                case R.id.activity_login_tv_login_by_wb:// 微博登录
                    if (!isNetworkConnected()) {//没有网络
                        toast(getStr(R.string.network_error));
                    } else {
                        if (umShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.SINA)) {
                            loginType = 2;
                            loginInByWx(SHARE_MEDIA.SINA);
                        } else {
                            toast("请安装新浪客户端");
                        }
                    }
                    break;
            }
        }
    };

    class TelPhoneTestTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the length is checked, not whether the characters are digits. Every edit
            // re-evaluates the login button.
            if (s.toString().length() == Constants.TEL_PHONE_NUMBER_LENGTH) {
                isAccountNormal = true;
            } else {
                isAccountNormal = false;
            }
            setStateOfLoginButton();
        }
    }

    // 密码验证器类
    class PassWordTestTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Valid lengths run from 6 to 20 inclusive: 5 characters is off, 6 is on, 20 is on, 21
            // is off.
            if (s.toString().length() >= 6 && s.toString().length() <= 20) {
                isPasswordNormal = true;
            } else {
                isPasswordNormal = false;
            }
            setStateOfLoginButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so the authorization it started in the platform client
        // can reach the callbacks in loginInByWx.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs however the screen closes, so a caller's listener does not stay in AppContext's map
        // after this activity is gone.
        if (listenerKey != 0) {
            AppContext.getListeners().remove(Integer.valueOf(listenerKey));
        }
    }
}
