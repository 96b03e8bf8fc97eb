/*
 * Draws a ring divided between two amounts in proportion to their share of the total. setProgress
 * only stores the amounts and invalidates the view. onDraw works out the ring's size and position
 * from the current view size on every draw, and falls back to a single full ring when there is
 * nothing to split.
 */
package com.brilezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brilezo.R;

/**
 * 圆环进度：现金和刷卡两部分按金额比例画在一个圆环上（现金 color_19，刷卡 color_17），
 * 两者都为0时画一个灰色(color_20)的整环。
 */
public class TasksCompletedView extends View {

	private Paint mPaint;
	private RectF mOval = new RectF();
	private float mCash;
	private float mCard;
	private int mCashColor;
	private int mCardColor;
	private int mEmptyColor;

	public TasksCompletedView(Context context) {
		super(context);
		init(context);
	}

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mCashColor = ContextCompat.getColor(context, R.color.color_19);
		mCardColor = ContextCompat.getColor(context, R.color.color_17);
		mEmptyColor = ContextCompat.getColor(context, R.color.color_20);
	}

	/** 设置现金和刷卡金额，按两者占总额的比例重画圆环 */
	public void setProgress(float cash, float card) {
		mCash = cash;
		mCard = card;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The ring is a tenth of the view's size wide and sits fully inside the view.
		float stroke = size / 10;
		mPaint.setStrokeWidth(stroke);
		// For example, a 200 x 100 view gives size 100 and stroke 10. The oval then runs from 55
		// to 145 across and from 5 to 95 down, centered in the view.
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		mOval.set(left, top, left + size - stroke, top + size - stroke);
		float total = mCash + mCard;
		// A total of zero or less draws the empty ring. This also keeps the next division from
		// dividing by zero.
		if (total <= 0) {
			mPaint.setColor(mEmptyColor);
			canvas.drawArc(mOval, 0, 360, false, mPaint);
			return;
		}
		// Starts at 12 o'clock: cash clockwise first, then card for the rest of the circle.
		float cashAngle = 360 * mCash / total;
		mPaint.setColor(mCashColor);
		canvas.drawArc(mOval, -90, cashAngle, false, mPaint);
		mPaint.setColor(mCardColor);
		canvas.drawArc(mOval, -90 + cashAngle, 360 - cashAngle, false, mPaint);
	}
}
