/*
 * Frame that cross-fades two stacked child pages of a guide screen, driven by a progress value
 * from 0 to 1.
 */
package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 引导页专用的pagerview,设置存在隐现的效果
 * 
 * 
 */
public class GuideContentPager extends FrameLayout
{
	private int mIndex = 0;

	public GuideContentPager(Context context)
	{
		super(context);
	}

	public GuideContentPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GuideContentPager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 调整透明度 */
	public void setAlphaChange(int now, int next, float prsent)
	{
		// The first half fades now out while next stays hidden, and the second half fades next in:
		// prsent 0.25 gives now 0.5 and next 0, while prsent 0.75 gives now 0 and next 0.5.
		if (prsent <= 0.5f)
		{
			getChildAt(next).setAlpha(0);
			getChildAt(now).setAlpha(1 - prsent * 2);
		}
		else
		{
			getChildAt(now).setAlpha(0);
			getChildAt(next).setAlpha((prsent - 0.5f) * 2.0f);
		}
	}

	public void setCurrIndex(int index)
	{
		mIndex = index;
	}

}
