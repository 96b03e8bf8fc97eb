/*
 * Full-screen loading pop-up. The progress_dialog content is wrapped in a layout with a separate
 * background view, and a frame animation plays on the loading image. show places the window at the
 * bottom of the activity's decor view and fades the background in over 200 ms while starting the
 * frame animation. dismiss is overridden to fade the background out and stop the frame animation,
 * and only then does closeView perform the real PopupWindow dismissal.
 */
package com.brilezo.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brilezo.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 透明灰色的popwindow
 * 
 * 
 */
public class LoadingDataPopWindow extends PopupWindow
{
	private Activity mContext;
	private View mShowView;
	// 显示内容的高度
	private int mShowHeight;
	private View mRelBg;
	private ImageView mImageView;
	private AnimationDrawable mAnimation;

	public LoadingDataPopWindow(Activity context)
	{
		super(context);
		// Must be set before setContentView, because the overridden version inflates the wrapper
		// layout with mContext.
		mContext = context;
		View view = View.inflate(mContext, R.layout.progress_dialog, null);
		this.setContentView(view);
		mImageView = (ImageView) view.findViewById(R.id.loadingIv);
		// 获取帧动画
		mImageView.setBackgroundResource(R.anim.page_loading);
		// The cast relies on R.anim.page_loading being an animation-list drawable.
		mAnimation = (AnimationDrawable) mImageView.getBackground();

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/** 把内容放进带背景的布局中 */
	@Override
	public void setContentView(View contentView)
	{
		View view = View.inflate(mContext, R.layout.layout_load_pop_window, null);
		RelativeLayout re = (RelativeLayout) view.findViewById(R.id.load_pop_window_content);
		re.addView(contentView);

		mRelBg = view.findViewById(R.id.load_pop_window_bg);
		mShowView = contentView;
		super.setContentView(view);
	}

	/** 延迟显示 1帧的时间 */
	public void showDelayed()
	{
		// Queues show behind work already pending on the content view's thread instead of showing
		// at once.
		mShowView.post(new Runnable()
		{

			@Override
			public void run()
			{
				show();
			}
		});
	}

	/** 显示 */
	public void show()
	{
		View v = mContext.getWindow().getDecorView();
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The content is measured only after the window is shown, so the height is read in the
		// next queued task. A nonzero value serves only as a sign that this has happened, and
		// later shows animate at once.
		if (mShowHeight == 0)
			mShowView.post(new Runnable()
			{

				@Override
				public void run()
				{
					mShowHeight = mShowView.getMeasuredHeight();
					showAnimation();
				}
			});
		else
			showAnimation();
	}

	/**
	 * 带动画地消除
	 */
	@Override
	public void dismiss()
	{
		// Closing a window that is not showing does nothing; otherwise the real close happens in
		// dismissAnimation's end callback.
		if (isShowing())
			dismissAnimation();
	}

	public void closeView()
	{
		// Skips the fade and the frame-animation stop.
		super.dismiss();
	}

	/** 设置背景透明度 */
	public void setBackgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the activity's window, not of this pop-up.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mContext.getWindow().setAttributes(lp);

	}

	/** 开始动画 */
	public void showAnimation()
	{
		ValueAnimator animation = ValueAnimator.ofFloat(0.0f, 1.0f);
		animation.setDuration(200);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animator)
			{
				// Started through post so it runs on the image view's queue after the current
				// frame.
				mImageView.post(new Runnable()
				{

					@Override
					public void run()
					{
						mAnimation.start();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}

			@Override
			public void onAnimationEnd(Animator animator)
			{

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
				ViewHelper.setAlpha(mRelBg, va);
			}
		});
		animation.start();
	}

	public void dismissAnimation()
	{
		ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.0f);
		animation.setDuration(200);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animator)
			{
				mImageView.post(new Runnable()
				{

					@Override
					public void run()
					{
						mAnimation.stop();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// Only here is the window actually removed, after the 200 ms fade.
				LoadingDataPopWindow.this.closeView();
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
				ViewHelper.setAlpha(mRelBg, va);
			}
		});
		animation.start();
	}
}
