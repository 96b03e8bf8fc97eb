package com.brilezo.actvity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;

public class CopyrightInfoActivity extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_copy_right_info);
		// Injection runs after setContentView so the header views exist to be bound.
		ViewUtils.inject(this);

		setTitleStr(getResources().getString(R.string.copy_right_info));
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
}
