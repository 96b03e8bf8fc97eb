/*
 * Edits the user's personal signature: the field is prefilled from the "sign" intent extra, a live
 * counter shows the length out of 30, and the enter button posts the text to the "user.base.set"
 * API method under the field "persional_sign". When the success flag is "1", the value the server
 * returns is written into the cached user info and the screen closes; any other flag shows a
 * failure toast.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonnalSignActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText mPersonnalSign;
	private TextView mMonitor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnal_sign);
		init();
	}
	
	private void init() {
		
		setLeftBtnClick(true);
		setTitleStr(getStr(R.string.personnal_sign));
		mPersonnalSign = (EditText) findViewById(R.id.activity_personnal_sign_et_person_sign);
		mMonitor = (TextView) findViewById(R.id.activity_personnal_sign_tv_monitor);
		findViewById(R.id.activity_personnal_sign_bt_enter).setOnClickListener(this);
		mPersonnalSign.addTextChangedListener(textWatcher);
		mMonitor.setText("0/30");
		String sign = getIntent().getStringExtra("sign");
		// A null or whitespace-only extra leaves the field empty and the counter at 0/30.
		if (sign != null && sign.trim().length() >= 1) {
			mPersonnalSign.setText(sign);
			mPersonnalSign.setSelection(mPersonnalSign.getText().toString().trim().length());
			// The watcher is already attached, so setText updated the counter with the untrimmed
			// length; this line overwrites it with the trimmed one, e.g. " hi " shows 2/30, not
			// 4/30.
			mMonitor.setText(mPersonnalSign.getText().toString().trim().length()+"/30");
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_personnal_sign_bt_enter:
			// The network check runs before the content check, so an offline user sees the network
			// error even when the field is empty.
			if (!isNetworkConnected()) {
				toast(getStr(R.string.network_error));
				return;
			}

			if (getStr(mPersonnalSign) == null || getStr(mPersonnalSign).length() < 1) {
				toast("个性签名不能为空");
				return;
			} else {
				setPersonnalSign();
			}
			break;
		default:
			break;
		}
	}
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Counts the untrimmed text, so spaces count while typing.
			int num = s.toString().length();
			mMonitor.setText(num+"/30");
		}
	};
	private void setPersonnalSign() {
		Map<String,Object> map = new HashMap<>();
		map.put("field", "persional_sign");
		map.put("value", getStr(mPersonnalSign));
		OkHttpUtil.getInstance().post()
		.host(Host.API)
		.manageRequest(this)
		.method("user.base.set")
		.syncUI("加载中...")
		.params(map)
		.build()
		.enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
			// The cached signature takes the server's returned value, not the typed text; any
			// exception, such as a null success field, shows the update-failed toast instead.
			@Override
			public void onSuccess(LoginResult loginResult) {
				try {
					if (loginResult.getSuccess().equals("1")) {
						AppContext.getUserInfo().setPersional_sign(loginResult.getValue());
						finish();
					} else {
						toast("设置失败");
					}
				} catch (Exception e) {
					toast("个性签名更新失败");
				}
			}
		});
	}
}
