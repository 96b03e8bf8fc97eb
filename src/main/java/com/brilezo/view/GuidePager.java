package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 引导页的滑动页面：与 MyViewPager 相同（布局里的子View即各页），滑动时带动底部的 DoubleScrollBar
 */
public class GuidePager extends MyViewPager {

	private DoubleScrollBar mDoubleScrollBar;

	public GuidePager(Context context) {
		super(context);
	}

	public GuidePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoubleScrollBar(DoubleScrollBar bar) {
		mDoubleScrollBar = bar;
	}

	/**
	 * The bar moves by the share of the whole width (page 1 of 4 is 0.25). The icon of the page
	 * being left fades in as the next page's icon fades out; the current page's icon is hidden.
	 */
	@Override
	protected void onPageScrolled(float position) {
		if (mDoubleScrollBar == null || getChildCount() == 0) {
			return;
		}
		int now = (int) position;
		float present = position - now;
		float barPresent = position / getChildCount();
		if (now + 1 < getChildCount()) {
			mDoubleScrollBar.setScrollBarX(now, now + 1, present, barPresent);
		} else {
			mDoubleScrollBar.setScrollBarX(barPresent);
		}
	}
}
