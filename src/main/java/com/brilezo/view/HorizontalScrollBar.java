/*
 * Draws one colored bar whose width is the view's width divided by the page count. Its left edge
 * follows the scroll position, measured in pages. MyViewPager supplies both values, and each
 * setter invalidates the view so onDraw repaints.
 */
package com.brilezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brilezo.R;

/**
 * 标题下方的滚动条：宽度为 1/页数，跟随 MyViewPager 的滚动移动
 */
public class HorizontalScrollBar extends View {

	private Paint mPaint;
	/** 页数，0 表示还没有关联 MyViewPager，不画 */
	private int mCount = 0;
	/** 当前位置，以页为单位，如 1.5 表示在第1页和第2页中间 */
	private float mPosition;

	public HorizontalScrollBar(Context context) {
		super(context);
		init(context);
	}

	public HorizontalScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setColor(ContextCompat.getColor(context, R.color.color_1));
	}

	/** 设置页数 */
	public void setCount(int count) {
		// Clamped to at least 1, so once a count has been set onDraw never divides by zero, even
		// for a pager with no pages.
		mCount = Math.max(count, 1);
		invalidate();
	}

	/** 设置滚动位置（以页为单位） */
	public void setPosition(float position) {
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount == 0) {
			return;
		}
		// For example, a width of 300 and 3 pages give a 100 px bar, and position 1.5 then puts
		// its left edge at 150.
		float barWidth = (float) getWidth() / mCount;
		float left = barWidth * mPosition;
		canvas.drawRect(left, 0, left + barWidth, getHeight(), mPaint);
	}
}
