/*
 * Edits the nickname: the field is prefilled from the "nickname" intent extra, the submit button
 * checks the network and non-empty input, and setNickName posts the value to user.base.set under
 * the field user_nickname. On reported success the cached user info in AppContext takes the value
 * returned by the server and the screen closes; otherwise a toast is shown and the screen stays
 * open.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.view.View;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.nick_name));
        mNickName = (ClearEditText) findViewById(R.id.activity_nick_name_cet_person_sign);
        findViewById(R.id.activity_nick_name_bt_enter).setOnClickListener(this);
        String nickname = getIntent().getStringExtra("nickname");
        // A missing or whitespace-only extra leaves the field empty. The cursor goes to the
        // trimmed length, which for "Ann" is after the last letter.
        if (nickname != null && nickname.trim().length() >= 1) {
            mNickName.setText(nickname);
            mNickName.setSelection(mNickName.getText().toString().trim().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_nick_name_bt_enter: // 提交按钮点击
                // The network is checked before the input, so when offline the network error shows
                // even for an empty field.
                if (!isNetworkConnected()) {
                    toast(getStr(R.string.network_error));
                } else {
                    // Input that getStr returns as null or as an empty string is rejected before
                    // any request.
                    if (getStr(mNickName) == null || getStr(mNickName).length() < 1) {
                        toast("昵称不能为空");
                    } else {
                        setNickName();
                    }

                }
                break;
        }
    }

    /** 重新设置昵称 **/
    private void setNickName() {
        Map<String, Object> map = new HashMap<>();
        map.put("field", "user_nickname");
        map.put("value", getStr(mNickName));
        OkHttpUtil.getInstance().post().host(Host.API).manageRequest(this).method("user.base.set").syncUI("加载中...")
                .params(map).build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            if (loginResult.getSuccess().equals("1")) {
                                // The cache takes loginResult.getValue(), the value the server
                                // sent back, rather than the typed text.
                                AppContext.getUserInfo().setUser_nickname(loginResult.getValue());
                                finish();
                            } else {
                                toast("设置失败");
                            }
                        } catch (Exception e) {
                            // Any exception in the handler, such as a null success value, ends
                            // here and the screen stays open.
                            toast("昵称更新失败");

                        }
                    }
                });
    }
}
