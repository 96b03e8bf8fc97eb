/*
 * Two-pane category filter container. The first child, a ScrollView, is clipped to 60% of the
 * width, and the second child slides horizontally over it. show and dissmiss run the same
 * three-property animation in opposite directions over 300 ms: they move the right pane, shift the
 * left pane a little and fade the right pane's category_view_lvtop header. isAnimaing blocks a new
 * animation until the running one ends. The views are captured during onMeasure, so at least two
 * children must exist before layout or the animations run.
 */
package com.brilezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.util.LogUtils;
import com.brilezo.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 分类筛选的页面
 * 
 */
@SuppressLint("ViewConstructor")
public class DoubleHorizontalScrollView extends FrameLayout
{
	private ScrollView mLeftView;
	private View mRightView;
	private View mViewListTop;
	/**
	 * 60% of the measured width, truncated; a width of 1000 gives 600.
	 */
	private int mLeftWidth;
	private int mWidth;
	private boolean isShowing = false;
	private boolean isAnimaing = false;

	public DoubleHorizontalScrollView(Context context)
	{
		super(context);
	}

	public DoubleHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DoubleHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		if (getChildCount() >= 2)
		{
			mLeftView = (ScrollView) getChildAt(0);
			mRightView = getChildAt(1);
			mViewListTop = mRightView.findViewById(R.id.category_view_lvtop);
			mLeftWidth = (int) (mWidth * 0.6f);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Only the right edge is overridden, so the left pane is exactly mLeftWidth wide whatever
		// its own measured width.
		mLeftView.layout(mLeftView.getLeft(), mLeftView.getTop(), mLeftWidth, mLeftView.getBottom());
	}

	/** 一级列表复位并显示 */
	public void show()
	{
		if (isAnimaing == false)
		{
			// isShowing changes when the animation starts, not when it finishes.
			isShowing = true;
			isAnimaing = true;
			ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.0f);
			animation.setDuration(300);
			animation.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animator)
				{
					mViewListTop.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{

				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					isAnimaing = false;
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{

				}
			});

			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float va = (Float) animation.getAnimatedValue();
					LogUtils.e("va=" + va);
					ViewHelper.setAlpha(mViewListTop, 1 - va);
					// Here va runs from 1 to 0. With mLeftWidth 600 the left pane moves from -120
					// (600/5 in integer math) to 0, the right pane from 0 to 600, and the header
					// goes from transparent to opaque.
					ViewHelper.setTranslationX(mLeftView, -(mLeftWidth / 5) * va);
					ViewHelper.setTranslationX(mRightView, mLeftWidth - mLeftWidth * va);
				}
			});
			animation.start();
			this.requestFocusFromTouch();
		}
	}

	/** 一级列表回到左边并关闭 */
	public void dissmiss()
	{
		// Calls made while an animation runs are ignored, not queued.
		if (isAnimaing == false)
		{
			isShowing = false;
			isAnimaing = true;
			ValueAnimator animation = ValueAnimator.ofFloat(0.0f, 1.0f);
			animation.setDuration(300);
			animation.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animator)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{
				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					// The header is hidden only after the fade-out completes, mirroring show,
					// which makes it visible at the start.
					mViewListTop.setVisibility(View.GONE);
					isAnimaing = false;
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{

				}
			});
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float va = (Float) animation.getAnimatedValue();
					ViewHelper.setAlpha(mViewListTop, 1 - va);
					ViewHelper.setTranslationX(mLeftView, -(mLeftWidth / 5) * va);
					ViewHelper.setTranslationX(mRightView, mLeftWidth - mLeftWidth * va);
				}
			});
			animation.start();
		}
	}

	/** 是否正在显示列表 */
	public boolean isShowing()
	{
		return isShowing;
	}

	/** 是否正在执行动画 */
	public boolean isAnimationing()
	{
		return isAnimaing;
	}
}
