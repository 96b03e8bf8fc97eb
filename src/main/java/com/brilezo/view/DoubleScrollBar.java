/*
 * Floating bar whose last child is an indicator moved horizontally by setScrollBarX. The first
 * child, a LinearLayout of RelativeLayouts, supplies one background icon per slot (the second
 * child of each RelativeLayout), and these can be cross-faded during a move. On layout every child
 * is re-centred vertically, and the indicator is then forced to the stored x position.
 */
package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 加了两组底部黑色图标的浮动条
 * 
 * 
 */
public class DoubleScrollBar extends FrameLayout
{
	private View mScrollBar;
	/**
	 * 用于切换图标的View
	 */
	private ArrayList<View> mBgViewList;
	private Context mContext;
	private int mTitleSize = 4;
	private int mRange = 0;
	private int mLeft = 0;

	public DoubleScrollBar(Context context)
	{
		super(context);
		init(context);
	}

	public DoubleScrollBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public DoubleScrollBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		mBgViewList = new ArrayList<View>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The last child is treated as the scroll bar. Its left edge when first measured becomes the
		// fixed offset added to every position.
		if (getChildCount() >= 1)
		{
			View bar = getChildAt(getChildCount() - 1);
			if (bar != mScrollBar)
			{
				mScrollBar = bar;
				mRange = mScrollBar.getLeft();
			}
		}
		if (getChildCount() >= 2)
		{
			// The list is rebuilt on every measure so it follows the current rows; the casts
			// require the child structure described above.
			mBgViewList.clear();
			LinearLayout lin = (LinearLayout) getChildAt(0);
			for (int i = 0; i < lin.getChildCount(); i++)
			{
				RelativeLayout rel = (RelativeLayout) lin.getChildAt(i);
				mBgViewList.add(rel.getChildAt(1));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++)
		{
			View view = getChildAt(i);
			// Centres each child vertically: a 40 px child in a 100 px bar gets top 30 and bottom
			// 70.
			view.layout(view.getLeft(), height / 2 - view.getHeight() / 2, view.getRight(), height / 2 - view.getHeight() / 2 + view.getHeight());
		}
		// Runs after super.onLayout so the stored x wins over the parent's placement; before any
		// setScrollBarX call, mLeft is 0.
		refreshScrollBar();
	}

	/** 直接设置View 移动 */
	public void setScrollBarX(float prsent)
	{
		// A fraction of the full width plus the initial offset: width 400, prsent 0.25 and mRange
		// 10 give 110.
		mLeft = (int) (getMeasuredWidth() * prsent) + mRange;
		refreshScrollBar();
	}

	/** 兼容背景切换的滚动 */
	public void setScrollBarX(int now, int next, float bgprsent, float prsent)
	{
		// If either index falls outside the icon list, nothing changes, including the indicator
		// position.
		if (now >= 0 && now < mBgViewList.size() && next >= 0 && next < mBgViewList.size())
		{
			mBgViewList.get(now).setAlpha(bgprsent);
			mBgViewList.get(next).setAlpha(1.0f - bgprsent);
			mLeft = (int) (getMeasuredWidth() * prsent) + mRange;
			refreshScrollBar();
		}
	}

	/**
	 * @param size 只设置滚动模式的title个数
	 */
	public void setTitleSize(int size)
	{
		mTitleSize = size;
	}

	private void refreshScrollBar()
	{
		if (mScrollBar != null)
		{
			mScrollBar.layout(mLeft, mScrollBar.getTop(), mLeft + mScrollBar.getMeasuredWidth(), mScrollBar.getBottom());
		}
	}

}
