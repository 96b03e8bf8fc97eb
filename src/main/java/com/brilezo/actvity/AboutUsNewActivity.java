/*
 * Shows a static about screen. It inflates its layout, sets the about-us title and enables the
 * left button, with no injected views or click handlers.
 */
package com.brilezo.actvity;

import android.os.Bundle;

import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;

/**
 * 功能：关于我们
 * */
public class AboutUsNewActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_sec);
		setTitleStr(getResources().getString(R.string.about_us));
		setLeftBtnClick(true);
	}

}
