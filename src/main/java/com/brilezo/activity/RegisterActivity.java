/*
 * Runs the phone-number registration screen. Each of four text fields has a watcher that
 * recomputes a validity flag, and setStateOfRegisterButton enables the register button only when
 * all four flags are true and the agreement box is checked. Tapping the get-code view validates
 * the phone number and posts common.sms.send; a server reply of "1" starts a 60-second countdown
 * that locks that view. Tapping register posts user.base.register. On success the token and user
 * info are saved to shared preferences, and the login screen and this screen are closed; a reply
 * of "101" offers to jump to login with the number prefilled.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.AppManager;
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

public class RegisterActivity extends BaseActivity {

    private TextView mAuthCodeGet, mServicePro;//获取验证码btn,注册协议txt
    private ClearEditText mAccount, mAuthCode, mPassWord, mNickName;//手机号,验证码,密码,昵称
    private Button mRegisterBtn;//注册btn
    private CheckBox mCheckedProt;//是否接受注册协议
    //全局验证对号
    private boolean isAccountNormal = false;
    /**
     * These flags are set by the field watchers and read only by setStateOfRegisterButton; the
     * agreement checkbox has no flag because its checked state is read directly.
     */
    private boolean isPasswordNormal = false;
    private boolean isAuthCodeNormal = false;
    private boolean isNickNameNormal = false;
    //短信验证码倒计时,60秒
    private TimeCount timeCount = new TimeCount(60 * 1000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_register);
        init();
    }


    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.register));

        mAccount = (ClearEditText) findViewById(R.id.activity_register_cet_tel_number);
        mAuthCode = (ClearEditText) findViewById(R.id.activity_register_cet_sms_auth_code);
        mAuthCodeGet = (TextView) findViewById(R.id.activity_register_tv_sms_auth_code_get);
        mPassWord = (ClearEditText) findViewById(R.id.activity_register_cet_tel_password);
        mNickName = (ClearEditText) findViewById(R.id.activity_register_cet_tel_nickname);
        mRegisterBtn = (Button) findViewById(R.id.activity_register_bt_register);
        mCheckedProt = (CheckBox) findViewById(R.id.activity_rregister_cb_check);
        mServicePro = (TextView) findViewById(R.id.activity_register_tv_brilezo_service_protocol);

        //设置监听
        mAuthCodeGet.setOnClickListener(click);
        mRegisterBtn.setOnClickListener(click);
        mServicePro.setOnClickListener(click);
        mCheckedProt.setOnCheckedChangeListener(change);

        //注册btn置为不可点击
        mRegisterBtn.setClickable(false);
        // This must stay after setOnClickListener, because attaching a click listener makes an
        // Android view clickable again.
        mRegisterBtn.setBackgroundResource(R.drawable.shape_activity_register_btn_register_no_focus);

        //如果登录界面传来phoneNum字段,接收,为空再继续,不为空,设置手机的值,置标志位为true
        String phoneNum = getIntent().getStringExtra("phoneNumber");
        // The watchers are not attached yet, so setText here does not fire them and the flag is
        // set by hand. A number of any other length, or a missing extra, is not copied into the
        // field.
        if (phoneNum != null && phoneNum.length() == Constants.TEL_PHONE_NUMBER_LENGTH) {
            mAccount.setText(phoneNum);
            // Puts the cursor after the last digit of the prefilled number.
            mAccount.setSelection(phoneNum.length());
            isAccountNormal = true;
        } else isAccountNormal = false;

        //设置编辑框监听
        setTextWatcherTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not touch this screen's views after it is
        // destroyed.
        timeCount.cancel();
    }

    /**
     * 提交注册信息
     */
    private void snbmitRegisterInfo() {
        // The values are read at click time; the click handler does not recheck the validity flags
        // and relies on the button being unclickable until they pass.
        Map<String, Object> map = new HashMap<>();
        map.put("account", getStr(mAccount));//用户账号
        map.put("password", getStr(mPassWord));//用户密码
        map.put("nickname", getStr(mNickName));//用户昵称
        map.put("sms_code", getStr(mAuthCode));//短信验证码

        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .manageRequest(this) //与activity生命周期保持一直
                .method("user.base.register")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            // Any exception in this block, for example a null success code, falls
                            // through to the generic failure toast.
                            if (loginResult.getSuccess().equals("1")) {
                                toast(loginResult.getMessage());
                                //添加token 设置userInfo
                                addToken();
                                addUserInfo(loginResult);
                                //关闭登录界面和当前界面
                                AppManager.getAppManager().finishActivity(LoginActivity.class);
                                finish();
                            } else if (loginResult.getSuccess().equals("102")) {
                                // Clearing the code fires its watcher, which resets
                                // isAuthCodeNormal and disables the register button until a new
                                // 4-character code is entered.
                                mAuthCode.setText("");
                                toast(loginResult.getMessage());
                            } else if (loginResult.getSuccess().equals("101")) {
                                directLogin();
                                toast(loginResult.getMessage());
                            } else {
                                toast(loginResult.getMessage());
                            }
                        } catch (Exception e) {
                            toast("注册失败");
                        }
                    }
                });
    }

    /**
     * 判断,直接登录对话框
     */
    private void directLogin() {
        // Both buttons share dialogButtonClickListener, which tells them apart by the which
        // argument.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage("你的手机号码已注册，直接登录？");
        builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
        builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
        builder.create().show();
    }

    /**
     * 判断,直接登录对话的Listener
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // 取消
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // 确定
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class).putExtra("phoneNumber", getStr(mAccount)));
                    finish();
                    break;
            }
        }
    };

    /**
     * 注册成功后,添加token至令牌文件夹
     */
    private void addToken() {
        // Copies whatever token AppContext currently holds into preferences; if it holds none,
        // nothing is written.
        if (AppContext.getToken() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", AppContext.getToken().getAccess_token());
            map.put("secret_token", AppContext.getToken().getSecret_token());
            SharedPrefUtil.addTokenToSharedPre(this, map);
        }
    }

    /**
     * 注册成功后,得到loginResult,添加userInfo至用户信息文件夹
     */
    private void addUserInfo(LoginResult loginResult) {
        if (loginResult != null) {
            // Every profile field from the result is stored as a string under its own key.
            // AppContext is then reloaded from preferences, so it matches exactly what was stored.
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", loginResult.getUser_id());
            map.put("user_nickname", loginResult.getUser_nickname());
            map.put("user_token", loginResult.getUser_token());
            map.put("user_gender", loginResult.getUser_gender());
            map.put("user_cover", loginResult.getUser_cover());
            map.put("user_birthday", loginResult.getUser_birthday());
            map.put("user_realname", loginResult.getUser_realname());
            map.put("user_district", loginResult.getUser_district());
            map.put("user_mobile", loginResult.getUser_mobile());
            map.put("persional_sign", loginResult.getPersional_sign());
            map.put("follow_count", loginResult.getFollow_count());
            map.put("fans_count", loginResult.getFans_count());
            map.put("user_expert", loginResult.getUser_expert());
            map.put("identity", loginResult.getIdentity());
            SharedPrefUtil.addInfo(this, map);
            AppContext.setUserInfo(SharedPrefUtil.getUserInfoFromSharePre(this));
        }
    }

    /**
     * 根据条件判断注册button的状态
     * 1.手机号11位;2.验证码4位;3.密码6~20位;4.昵称至少1位;;;;全部符合;5.协议被选中
     */
    private void setStateOfRegisterButton() {
        LogUtil.e("..shifou..." + isAccountNormal + "..." + isPasswordNormal + "....." + isAuthCodeNormal + "...." + isNickNameNormal + "...." + mCheckedProt.isChecked());
        // The button's state depends only on these five checks. Example: an 11-character phone, a
        // 4-character code, an 8-character password and nickname "a" still leave it disabled while
        // the agreement box is unchecked.
        if (isAccountNormal && isPasswordNormal && isAuthCodeNormal && isNickNameNormal && mCheckedProt.isChecked()) {
            mRegisterBtn.setClickable(true);
            mRegisterBtn.setBackgroundResource(R.drawable.selector_activity_register_btn_register);
        } else {
            mRegisterBtn.setClickable(false);
            mRegisterBtn.setBackgroundResource(R.drawable.shape_activity_register_btn_register_no_focus);
        }
    }


    /**
     * 点击,短信验证 发送短信
     */
    private void sendMessageForAuthCode() {
        // The type "register" is sent with the number, so the server knows which flow the code is
        // for.
        Map<String, Object> map = new HashMap<>();
        map.put("number", getStr(mAccount));
        map.put("type", "register");

        OkHttpUtil.getInstance()
                .post()
                .host(Host.API)
                .manageRequest(this) //与activity生命周期保持一直
                .method("common.sms.send")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
                    @Override
                    public void onSuccess(SmsInfo smsInfo) {
                        if (smsInfo != null) {
                            // Only "1" starts the countdown. "2" shows a toast and leaves the
                            // timer as it is; every other reply, and a null reply, cancels it.
                            if ("1".equals(smsInfo.getSuccess())) {
                                timeCount.start();
                                toast("发送成功");
                            } else if ("2".equals(smsInfo.getSuccess())) {
                                toast("手机号码已经注册过了");
                            } else {
                                timeCount.cancel();
                                toast("验证码获取失败，请重试");
                            }
                        } else {
                            timeCount.cancel();
                            toast("验证码获取失败");
                        }
                    }
                });
    }

    /**
     * 验证手机号字符串是否合法
     */
    private boolean isAccountVerification() {
        // The checks run in order: empty, shorter than the constant length, then first character
        // not "1". Example: an 11-character "23456789012" fails only the third check. A longer
        // string passes the length check here.
        boolean isVf = false;
        if (isEmpty(getStr(mAccount))) {
            toast("手机号不能为空");
        } else if (getStr(mAccount).length() < Constants.TEL_PHONE_NUMBER_LENGTH) {
            toast("手机号输入错误");
        } else if (!getStr(mAccount).substring(0, 1).equals("1")) {
            toast("您输入的手机号不合法");
        } else {
            isVf = true;
        }
        return isVf;
    }

    /**
     * 发送短信倒计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * The activity builds this with 60000 ms in total and a 1000 ms interval, so onTick runs
         * about once per second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The view is re-disabled on every tick because setText and the background swap do not
            // change clickability, and the countdown must block new sends.
            mAuthCodeGet.setClickable(false);
            mAuthCodeGet.setBackgroundResource(R.drawable.shape_activity_login_btn_background_no_focus);
            // Integer division drops the fraction, so 59500 ms remaining shows as 59.
            long l = millisUntilFinished / 1000;
            mAuthCodeGet.setText(l + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Restores the view's clickability and normal background so another code can be
            // requested.
            mAuthCodeGet.setText("重新发送");
            mAuthCodeGet.setClickable(true);
            mAuthCodeGet.setBackgroundResource(R.drawable.shape_activity_register_get_auth_code);
            // Re-evaluates the register button, although none of the inputs it checks depend on
            // the timer.
            setStateOfRegisterButton();
        }
    }

    /**
     * Toggling the agreement box only re-evaluates the button; the checked state itself is read
     * inside setStateOfRegisterButton.
     */
    CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setStateOfRegisterButton();
        }
    };


    /**
     * Both network actions check connectivity first; the get-code action also requires
     * isAccountVerification to pass.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_register_tv_sms_auth_code_get:
                    if (!isNetworkConnected())
                        toast(getStr(R.string.network_error));
                    else if (isAccountVerification()) {
                        sendMessageForAuthCode();
                    }
                    break;
                case R.id.activity_register_tv_brilezo_service_protocol:
                    startActivity(new Intent(RegisterActivity.this, ServiceDealActivity.class));
                    break;
                case R.id.activity_register_bt_register:
                    if (!isNetworkConnected())
                        toast(getStr(R.string.network_error));
                    else
                        //提交注册信息
                        snbmitRegisterInfo();
                    break;
            }
        }
    };

    /**
     * Each watcher uses only afterTextChanged, recomputes its flag from the full current text and
     * then re-evaluates the register button, so the flags always reflect the latest edit.
     */
    private void setTextWatcherTest() {
        //1.手机号验证
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length counts. This is looser than isAccountVerification, which
                // also requires a leading "1" but runs only when a code is requested.
                if (s.toString().length() == Constants.TEL_PHONE_NUMBER_LENGTH) {
                    isAccountNormal = true;
                } else {
                    isAccountNormal = false;
                }
                setStateOfRegisterButton();
            }
        });

        //2.验证码验证
        mAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The SMS code must be exactly 4 characters; 3 or 5 both clear the flag.
                if (s.toString().length() == 4) {
                    isAuthCodeNormal = true;
                } else {
                    isAuthCodeNormal = false;
                }
                setStateOfRegisterButton();
            }
        });

        //3.密码验证
        mPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bounds are inclusive: 5 characters fails, 6 and 20 pass, 21 fails.
                if (s.toString().length() >= 6 && s.toString().length() <= 20) {
                    isPasswordNormal = true;
                } else {
                    isPasswordNormal = false;
                }
                setStateOfRegisterButton();
            }
        });

        //4.昵称验证
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so a nickname made only of spaces does not count.
                if (s.toString().trim().length() >= 1) {
                    isNickNameNormal = true;
                } else {
                    isNickNameNormal = false;
                }
                setStateOfRegisterButton();
            }
        });
    }

}
