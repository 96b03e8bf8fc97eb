/*
 * Shows the service agreement: onCreate sets the layout, the title and setLeftBtnClick(true), then
 * init loads meeliser_service_deal.txt from assets through StringUtils into the content view.
 */
package com.brilezo.actvity;

import android.os.Bundle;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.util.StringUtils;

/**
 * 服务协议
 */
public class ServiceDealActivity extends BaseActivity {
	private TextView mContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_deal_b);
		setTitleStr("示例应用服务协议");
		setLeftBtnClick(true);
		
		init();
	}
	
	private void init() {
		// Must run after setContentView, because the TextView is looked up in that layout.
		mContent = (TextView)findViewById(R.id.service_deal_content_deal);
		mContent.setText(StringUtils.getStringFromAssets(this, "meeliser_service_deal.txt"));
	}

}
