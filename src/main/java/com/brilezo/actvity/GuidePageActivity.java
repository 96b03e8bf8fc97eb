/*
 * Shows a paged guide whose GuidePager drives a DoubleScrollBar, and records in shared preferences
 * that the guide was seen. When the screen is started without an "inType" extra, reaching the last
 * page reveals a link that closes the screen, and leaving that page hides it again. With any
 * inType value the link stays unclickable.
 */
package com.brilezo.actvity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.DoubleScrollBar;
import com.brilezo.view.GuidePager;

/**
 * 引导页
 */
public class GuidePageActivity extends BaseActivity {

	@ViewInject(R.id.guidepage_guidepager)
	private GuidePager mGuidePager;
	@ViewInject(R.id.guidepage_doublescrollbar)
	private DoubleScrollBar mBar;
	@ViewInject(R.id.guidepage_look_other)
	private TextView mLookOther;

	private boolean isBottomShow = false;
	private int mInType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guidepage);
		ViewUtils.inject(this);
		initView();
		initListener();
	}

	private void initView() {
		mGuidePager.setDoubleScrollBar(mBar);
		mInType = this.getIntent().getIntExtra("inType", -1);
		// The link starts unclickable; only showBottom enables it.
		mLookOther.setClickable(false);
	}

	private void initListener() {
		mGuidePager
				.addOnChangeItemListener(new GuidePager.OnChangeItemListener() {
					public void onChangeFinished(int currentPage) {
						if (mInType == -1) {
							// Pages count from zero, so with 4 children page 3 is the last.
							// isBottomShow stops show and hide from repeating on each page change.
							if (currentPage + 1 == mGuidePager.getChildCount()) {
								if (!isBottomShow) {
									showBottom();
								}
							} else {
								if (isBottomShow) {
									dismissBottom();
								}
							}
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Written on every pause, even if the last page was never reached.
		SharedPrefUtil.addGuide(this, "Guide", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.guidepage_look_other)
	private void ClickMethod(View v) {
		System.out.println("被点击了");
		switch (v.getId()) {
		case R.id.guidepage_look_other:
			finish();
			break;
		}
	}

	private void showBottom() {
		isBottomShow = true;
		mLookOther.setClickable(true);
		mLookOther.setVisibility(View.VISIBLE);
	}

	private void dismissBottom() {
		isBottomShow = false;
		mLookOther.setClickable(false);
		mLookOther.setVisibility(View.INVISIBLE);
	}
}
