/*
 * Edits one profile field of the user cached in AppContext; the field is named by the "field"
 * intent extra. On create, the title comes from AppContext.getUserInfoFields and the edit box is
 * filled with the cached value. The save click cleans and checks the text, then posts it with
 * user.base.set. Only a success value of "1" writes the new value into the cached user and shared
 * preferences through setValue and closes the screen; other outcomes leave the screen open, with a
 * toast where there is a message. mField and mValue carry the field name and the cleaned text from
 * the click to the callback.
 */
package com.brilezo.actvity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.UserInfo;
import com.brilezo.fragment.AnswersFragment;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.PhoneNumberTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class Note: 编辑用户属性
 */
public class EditUserFieldActivity extends BaseActivity {
	
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	@ViewInject(R.id.edituserfield_edit)
	private EditText mValueEditText;
	@ViewInject(R.id.edituserfield_save)
	private TextView mSaveTextView;
	/**
	 * Field key such as user_nickname; it selects the branch taken in getShowValue and setValue.
	 */
	private String mField;
	/**
	 * Cleaned text from the last save click, read again by setValue once the request succeeds.
	 */
	private String mValue;
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	private LoadingDataPopWindow dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edituserfield);
		ViewUtils.inject(this);
		setLeftBtnClick(true);
		
		inidView();
	}
	
	private void inidView(){
		dialog = new LoadingDataPopWindow(this);
		
		mField = getIntent().getStringExtra("field");
		// With no field given, no title, text or keyboard is set up.
		if(mField==null || mField.isEmpty())return;
		
		setTitleStr(AppContext.getUserInfoFields().get(mField));
		mValueEditText.setText(getShowValue());
		// Moves the cursor to the trimmed length, which is the end of the value when it has no
		// surrounding whitespace.
		mValueEditText.setSelection(mValueEditText.getText().toString().trim().length());
		CommonUtils.showSoftInputDelayed(this, mValueEditText);
	}
	
	/**
	 * Returns the cached value used to prefill the box, or "" for an unlisted field. For
	 * user_mobile it also switches the box to phone input and adds a PhoneNumberTextWatcher.
	 */
	private String getShowValue(){
		String value = "";
		if(mField.equals("user_nickname")){
			value = AppContext.getUserInfo().getUser_nickname();
		}else if(mField.equals("user_gender")){
			value = AppContext.getUserInfo().getUser_gender();
			// A stored gender of "0" is shown as an empty box; any other value is shown as stored.
			if(value.equals("0")){
				value = "";
			}else{
				value.equals("1");
			}
		}else if(mField.equals("user_birthday")){
			value = AppContext.getUserInfo().getUser_birthday();
		}else if(mField.equals("user_realname")){
			value = AppContext.getUserInfo().getUser_realname();
		}else if(mField.equals("user_district")){
			value = AppContext.getUserInfo().getUser_district();
		}else if(mField.equals("user_mobile")){
			mValueEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mValueEditText.addTextChangedListener(new PhoneNumberTextWatcher(mValueEditText));
			value = StringUtils.getNumberFormat344(AppContext.getUserInfo().getUser_mobile());
		}
		
		return value;
	}

	/**
	 * Runs only after the server accepts the change. It updates the one matching field on the
	 * cached user, then rewrites all six profile entries to shared preferences from that object.
	 */
	private void setValue(){
		UserInfo userInfo = AppContext.getUserInfo();
		if(mField.equals("user_nickname")){
			userInfo.setUser_nickname(mValue);
			// Only a nickname change sets AnswersFragment.onResumeRefresh.
			AnswersFragment.onResumeRefresh = true;
		}else if(mField.equals("user_gender")){
			userInfo.setUser_gender(mValue);
		}else if(mField.equals("user_birthday")){
			userInfo.setUser_birthday(mValue);
		}else if(mField.equals("user_realname")){
			userInfo.setUser_realname(mValue);
		}else if(mField.equals("user_district")){
			userInfo.setUser_district(mValue);
		}else if(mField.equals("user_mobile")){
			userInfo.setUser_mobile(mValue);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("user_nickname", userInfo.getUser_nickname());
		map.put("user_gender", userInfo.getUser_gender());
		map.put("user_birthday", userInfo.getUser_birthday());
		map.put("user_realname", userInfo.getUser_realname());
		map.put("user_district", userInfo.getUser_district());
		// The mobile number is persisted under the user_account key, not under user_mobile.
		map.put("user_account", userInfo.getUser_mobile());
		SharedPrefUtil.addInfo(this, map);
	}
	
	@OnClick({R.id.edituserfield_save})
	 private void ClickMethod(View v) {
		// Trimming and then removing every space turns "  Li Ming " into "LiMing". It also strips
		// the spaces from a phone number shown with spaces in the box.
		mValue = mValueEditText.getText().toString().trim();
		mValue = mValue.replaceAll(" ", "");
		
		if("user_nickname".equals(mField)){
			if("".equals(mValue)) { toast("请输入昵称");return;}
			// Length counts UTF-16 chars, so 10 pass and 11 are rejected; fields other than
			// nickname and real name are sent unchecked, even when empty.
			if(mValue.length()>10){ toast("昵称的长度不能大于10个字");return;}
		}else if ("user_realname".equals(mField)){
			if("".equals(mValue)) { toast("请输入名称");return;}
			if(mValue.length()>10){ toast("姓名的长度不能大于10个字");return;}
		}
		
		// The dialog stays up until onBack, onError or onNoConn.
		dialog.show();
		setUserInfo(mField,mValue);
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
	 * Sends one field/value pair as JSON in a user.base.set request, with no file list.
	 */
	private void setUserInfo(String field,final String value){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("field", field);
		map.put("value", value);
		
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("user.base.set", JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onError(String msg) {
						if (dialog.isShowing())
							dialog.dismiss();
						toast(msg);
					}

					@Override
					public void onBack(JSONObject json) {
						// Dismissed before parsing, so onBack leaves the dialog hidden even when
						// parsing throws.
						if (dialog.isShowing())
							dialog.dismiss();
						try {
							JSONObject resultJson = new JSONObject(json.getString("result"));
							String result = resultJson.getString("success");
							// Success must equal "1"; any other value keeps the screen open and
							// shows the server message if it is non-empty.
							if(result!=null && !result.isEmpty() && result.equals("1")){
								setValue();
								finish();
							}else{
								String msg = resultJson.getString("message");
								if(msg != null && !msg.isEmpty()){
									toast(msg);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onNoConn() {
						if (dialog.isShowing())
							dialog.dismiss();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}

}
