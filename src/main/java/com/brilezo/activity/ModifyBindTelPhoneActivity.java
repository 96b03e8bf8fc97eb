/*
 * Changes the phone number bound to the account in two steps driven by one button. The first valid
 * click asks the server to send an SMS code to the new number. On success it reveals the code
 * field, sets isPreshed and starts a 60-second countdown on the button. The next click submits the
 * number and code to user.base.bind.mobile. On success the new number goes into the in-memory user
 * info and shared preferences, and the screen closes. When the countdown ends, isPreshed resets so
 * the button requests a fresh code.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改绑定手机号
 */
public class ModifyBindTelPhoneActivity extends BaseActivity {
    private TextView mTelPhoneNum;
    private ClearEditText mAccount;
    private ClearEditText mAuthCode;
    private Button mEnter;
    /**
     * False means the next valid click sends an SMS code; true means it submits the bind. It is
     * set by a successful send and cleared when the countdown ends or the bind succeeds.
     */
    private boolean isPreshed = false;
    /**
     * Runs for 60000 ms with a tick every 1000 ms, so the button counts down about 60 seconds.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bind_tel_phone);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.bind_tel_phone_number_modify));
        mTelPhoneNum = (TextView) findViewById(R.id.activity_modify_bind_tel_phone_tv_present_phone_number);
        mAccount = (ClearEditText) findViewById(R.id.activity_modify_bind_tel_phone_cet_phone_new);
        mAuthCode = (ClearEditText) findViewById(R.id.activity_modify_bind_tel_phone_cet_auth_code);
        mEnter = (Button) findViewById(R.id.activity_modify_bind_tel_phone_bt_enter);
        // Stays hidden until a code has been sent, since it is only used in the second step.
        mAuthCode.setVisibility(View.INVISIBLE);
        mEnter.setOnClickListener(click);
        // The current bound number is optional; without this extra the label keeps its layout
        // text.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (phoneNumber != null) {
            mTelPhoneNum.setText(phoneNumber);
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_modify_bind_tel_phone_bt_enter:
                    // Validation and the connectivity check come before either step, so no request
                    // is sent for a rejected number or while offline.
                    if (isAccountVerification()) {
                        if (!isNetworkConnected()) {
                            toast(getStr(R.string.network_error));
                            return;
                        }
                        if (!isPreshed) {
                            sendMessageForAuthCode();
                        } else {
                            modifyBindTelPhone();
                        }
                    }
                    break;
            }
        }
    };

    private boolean isAccountVerification() {
        Boolean isVf = false;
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

    private void sendMessageForAuthCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("number", getStr(mAccount));
        map.put("type", "update_mobile");
        OkHttpUtil.getInstance().post().host(Host.API).manageRequest(this).method("common.sms.send").params(map).build().enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
            @Override
            public void onSuccess(SmsInfo smsInfo) {
                if (smsInfo != null) {
                    // success is compared as the string "1". Any other value, or a null response,
                    // cancels the timer and leaves isPreshed false, so the next click sends again.
                    if ("1".equals(smsInfo.getSuccess())) {
                        timeCount.start();
                        isPreshed = true;
                        mAuthCode.setVisibility(View.VISIBLE);
                        toast("发送成功");
                    } else {
                        timeCount.cancel();
                        toast("验证码获取失败");
                    }
                } else {
                    timeCount.cancel();
                    toast("验证码获取失败");
                }
            }
        });
    }

    private void modifyBindTelPhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", getStr(mAccount));
        map.put("sms_code", getStr(mAuthCode));
        OkHttpUtil.getInstance().post().host(Host.API).method("user.base.bind.mobile").manageRequest(this).syncUI("加载中...").params(map).build().enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The catch turns any exception while reading the response, such as a null result
                // or a null success field, into a generic failure toast.
                try {
                    if (loginResult.getSuccess().equals("1")) {
                        // The flag is cleared before finishing, so any further click would start
                        // over with a new code.
                        isPreshed = false;
                        addUserInfo();
                        toast(loginResult.getMessage());
                    } else {
                        toast(loginResult.getMessage());
                    }
                } catch (Exception e) {
                    toast("失败");
                }
            }
        });
    }

    private void addUserInfo() {
        // Updates both the in-memory user info and the persisted copy so later reads see the new
        // number, then closes the screen.
        AppContext.getUserInfo().setUser_mobile(getStr(mAccount));
        Map<String, String> map = new HashMap<>();
        map.put("user_mobile", getStr(mAccount));
        SharedPrefUtil.addInfo(this, map);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching the button after the activity is
        // gone.
        timeCount.cancel();
    }

    //倒计时类
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down; for example, 59500 ms left shows "59s".
            long secondsLeft = millisUntilFinished / 1000;
            mEnter.setText("确认(" + secondsLeft + "s)");
        }

        @Override
        public void onFinish() {
            mEnter.setText("重新重新获取验证码");
            // Once the code window ends, the next click requests a new code instead of binding.
            isPreshed = false;
        }
    }
}
