package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.util.StringUtils;

/**
 * 功能：关于我们
 * */
public class AboutUsActivity extends BaseActivity{

	@ViewInject(R.id.t_about_us_release)
	TextView textViewRelease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ViewUtils.inject(this);
		setTitleStr(getResources().getString(R.string.about_us));
		// Takes element [0] of the array from getCurrentVersion, puts it into the aboutUs format
		// string and prefixes the char 'V'. Because the right-hand side is a String, the + joins
		// text rather than adding numbers.
		textViewRelease.setText('V'+String.format(getString(R.string.aboutUs), StringUtils.getCurrentVersion(getApplicationContext())[0]));
		setLeftBtnClick(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick({R.id.about_us_copy_right_info,R.id.about_us_welcome_page})
	public void ClickMethod(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.about_us_copy_right_info:
				intent.setClass(this, CopyrightInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.about_us_welcome_page:
				intent.setClass(this,GuidePageActivity.class);
				// Only logged-in users pass inType 1. Otherwise the guide screen starts with no
				// extra at all.
				if(AppContext.isLogin()){
					intent.putExtra("inType", 1);
				}
				startActivity(intent);
				break;
		}
	}
}
