/*
 * Shows another user's profile page. The user id, avatar URL and nickname arrive as intent extras,
 * and the nickname and avatar are shown at once. When an id is present, a loading popup appears
 * and a POST with method "user.his.get" fetches gender, birthday, real name, district and
 * signature. The response callback decodes the "result" object into UserInfo and fills the text
 * views, and each of its three outcomes closes the popup. Tapping the content view opens the
 * answers list for the same id.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.business.UserInfo;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.utils.CityUtil;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.LoadingDataPopWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 他人个人信息展示
 * 
 */
public class User_informationActivity extends BaseActivity{

	/**
	 * The fields below are bound by ViewUtils.inject in onCreate, so they stay null until that
	 * call has run.
	 */
	@ViewInject(R.id.my_roundhead)
	ImageView imageView_u_cover;// 个人头像
	@ViewInject(R.id.my_nickname)
	TextView textView_nickname;
	@ViewInject(R.id.user_sex)
	TextView textView_sex;// 性别
	@ViewInject(R.id.user_birthday)
	TextView textView_birthday;// 出生年月
	@ViewInject(R.id.user_name)
	TextView textView_name;// 姓名
	@ViewInject(R.id.user_city)
	TextView textView_city;// 所在城市
	@ViewInject(R.id.user_signature)
	TextView textView_signature;// 个性签名
	@ViewInject(R.id.user_answers)
	TextView textView_answers; 
	
	
	/**
	 * Loading popup shown before the profile request and closed in every callback branch.
	 */
	private LoadingDataPopWindow dialog = null;
	/**
	 * Id of the user whose profile is shown, overwritten from the intent; a missing extra makes it
	 * null.
	 */
	private String u_id = "";
	private String u_cover = "";
	private String u_nickname = "";

	private xUtilsImageLoader utilsImageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// Must follow setContentView, because the injected views are looked up in the inflated
		// layout, and inidView reads them right after.
		ViewUtils.inject(this); // 注意：使用ViewUtils必须进行注入
		setLeftBtnClick(true);
		inidView();
	}
	private void inidView() {
		dialog = new LoadingDataPopWindow(this);
		// 获取传过来的 用户ID、头像和昵称
		try {
			u_id = getIntent().getStringExtra("u_id");
			u_cover = getIntent().getStringExtra("cover");
			u_nickname = getIntent().getStringExtra("nickname");
		} catch (Exception e) {
		}

		setTitleStr("Ta个人首页");
		
		textView_nickname.setText(u_nickname);

		// The loader is built once per activity and reused, with the default head drawable given
		// for both image arguments.
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(
					getApplicationContext(), R.drawable.android_default_head,
					R.drawable.android_default_head);
		}
		
		textView_answers.setText("Ta的问答");
		utilsImageLoader.display(imageView_u_cover, StringUtils
				.getRoundImageUrl(u_cover, 120));
		
		// Without an id there is nothing to request, so only the passed nickname and avatar are
		// shown and no popup appears.
		if (!StringUtils.isEmpty(u_id)) {
			dialog.showDelayed();
			getUserInfo();
		}
	}

	@OnClick( R.id.content)
	public void clickMethod(View v){
		switch (v.getId()) {
		case R.id.content:// 问答
			// Hands the same id on under the key "user_id".
			startActivity(new Intent(getApplicationContext(),
					User_AnswersActivity.class).putExtra("user_id", u_id));
			break;

		default:
			break;
		}
	}

	/**
	 * get user info
	 */
	private void getUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Comma-separated list of the profile fields to return for the user given as userid.
		map.put("fields",
				"user_gender,user_birthday,user_realname,user_district,persional_sign");
		map.put("userid", u_id);
		AppContext.getHtmlUitls().xUtils(
				HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("user.his.get",
						JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(JSONObject json) {
						
						try {
							UserInfo userInfo = (UserInfo) JsonUtil.fromJson(
									json.getString("result"),
									new TypeToken<UserInfo>() {
									}.getType());
							
							String xb = userInfo.getGender();
							// Gender code mapping: null or "0" shows blank, "1" shows 男, "2" shows
							// 女, and any other code is shown unchanged.
							if(xb == null || xb.equals("0")){
								xb = "";
							}else if(xb.equals("1")){
								xb = "男";
							}else if(xb.equals("2")){
								xb = "女";
							}
							textView_sex.setText(xb);
							textView_birthday.setText(userInfo
									.getBirthday());// 出生年月
						
							textView_name.setText(userInfo.getRealname());// 姓名
							textView_city.setText(CityUtil.getCity3FullName(User_informationActivity.this, userInfo.getCity()));
							textView_signature.setText(userInfo.getPersional_sign());
									
						} catch (Exception e) {
							// Any failure while decoding or filling the views, such as a missing
							// "result" key, ends in this one toast; the finally block closes the
							// popup on both paths.
							toast("获取用户信息失败");
						} finally{
							dialog.dismissAnimation();
						}

					}

					@Override
					public void onError(String msg) {
						toast(msg);
						dialog.dismissAnimation();
					}

					@Override
					public void onNoConn() {
						dialog.dismissAnimation();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}

				});
	}

	

}
