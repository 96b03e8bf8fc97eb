/*
 * Image carousel built as a FrameLayout holding a ViewPager, with a row of indicator dots laid
 * over its bottom edge. setData installs the caller's views, numbers clicks and dots against the
 * real pictures, and opens on the first real one. setCycle has to be called before setData,
 * because it decides that numbering. A page listener keeps the dots in step and, in cycle mode,
 * jumps silently from a padding page to its real twin once scrolling stops. A handler-posted
 * runnable advances the pages while wheel mode is on and the view is attached.
 */
package com.brilezo.view.BaseViewPager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片左右滑动，可循环、可自动轮播，底部显示指示点。
 * 循环时调用方传入的图片列表首尾各多一张：[最后一张, 图片..., 第一张]，滑到这两张时悄悄跳回对应的真实图片。
 */
public class CycleViewPager extends FrameLayout {

	private NoScrollViewPager mViewPager;
	private LinearLayout mIndicatorLayout;
	private List<ImageView> mViews = new ArrayList<ImageView>();
	private List<View> mIndicators = new ArrayList<View>();
	private ImageCycleViewListener mImageCycleViewListener;
	/**
	 * Used to post and cancel mWheelRunnable.
	 */
	private CycleViewPagerHandler mHandler;
	private PullToRefreshScrollView mRefreshScrollView;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private boolean isOnImageClick = false;
	/** 自动轮播的间隔（毫秒） */
	private int mTime = 5000;
	private float mDensity;
	/**
	 * Latest pager scroll state, read by the wheel runnable so that it skips a turn during a drag
	 * or settle.
	 */
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

	/** 点击图片的回调，position 为真实图片的序号（从0开始，不计首尾多出的两张） */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	public CycleViewPager(Context context) {
		super(context);
		init(context);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mHandler = new CycleViewPagerHandler(context);
		mViewPager = new NoScrollViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorLayout = new LinearLayout(context);
		mIndicatorLayout.setPadding((int) (10 * mDensity), 0, (int) (10 * mDensity), (int) (8 * mDensity));
		addView(mIndicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
				if (state == ViewPager.SCROLL_STATE_DRAGGING && mRefreshScrollView != null) {
					// While the pictures are dragged sideways, the pull-to-refresh view must not take
					// the gesture.
					mRefreshScrollView.requestDisallowInterceptTouchEvent(true);
				}
				// With pictures A, B, C passed as [C, A, B, C, A] (size 5), settling on 0 jumps to
				// 3, the real C, and settling on 4 jumps to 1, the real A. Waiting for idle keeps
				// the unanimated jump from cutting a swipe short.
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && mViews.size() > 2) {
					int position = mViewPager.getCurrentItem();
					if (position == 0) {
						mViewPager.setCurrentItem(mViews.size() - 2, false);
					} else if (position == mViews.size() - 1) {
						mViewPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	public void setRefreshScrollView(PullToRefreshScrollView refreshScrollView) {
		mRefreshScrollView = refreshScrollView;
	}

	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/** 设置图片和点击回调（可为 null），显示第一张真实图片 */
	public void setData(List<ImageView> views, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		mViews.clear();
		mViews.addAll(views);
		for (int i = 0; i < mViews.size(); i++) {
			final int index = i;
			mViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOnImageClick && mImageCycleViewListener != null) {
						// In cycle mode the captured index is shifted down by one to skip the
						// leading padding page, so page 1 reports 0. Clicks are ignored until
						// setIsonImageClick(true).
						mImageCycleViewListener.onImageClick(isCycle ? index - 1 : index, v);
					}
				}
			});
		}
		// Indicator dots for the real pictures only.
		mIndicatorLayout.removeAllViews();
		mIndicators.clear();
		// One dot per real picture: 5 views in cycle mode give 3 dots.
		int count = isCycle ? mViews.size() - 2 : mViews.size();
		int size = (int) (7 * mDensity);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Half a dot's size on each side leaves one full dot width between neighbours.
			lp.leftMargin = lp.rightMargin = size / 2;
			mIndicatorLayout.addView(dot, lp);
			mIndicators.add(dot);
		}
		// A new adapter makes the pager drop the pages it held and rebuild them from mViews.
		mViewPager.setAdapter(new ViewPagerAdapter());
		// Starts on the first real picture: page 1 when padding pages exist, otherwise page 0.
		int first = isCycle && mViews.size() > 2 ? 1 : 0;
		mViewPager.setCurrentItem(first, false);
		// Called directly so the dots are coloured even when no page-selected event follows.
		setIndicator(first);
	}

	/** 选中的点为白色，其余半透明 */
	private void setIndicator(int position) {
		// Maps a pager position to a dot. In cycle mode with 3 dots, position 0 gives -1, which
		// wraps to 2, and position 4 gives 3, which wraps to 0, so each padding page lights its
		// real twin's dot.
		int selected = isCycle ? position - 1 : position;
		if (isCycle && mIndicators.size() > 0) {
			selected = (selected + mIndicators.size()) % mIndicators.size();
		}
		for (int i = 0; i < mIndicators.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			mIndicators.get(i).setBackgroundDrawable(dot);
		}
	}

	/** 是否自动轮播 */
	public void setWheel(boolean wheel) {
		isWheel = wheel;
		// Removing the pending runnable first keeps repeated calls from stacking several of them,
		// which would make the pages advance more often.
		mHandler.removeCallbacks(mWheelRunnable);
		if (wheel) {
			mHandler.postDelayed(mWheelRunnable, mTime);
		}
	}

	/** 自动轮播的间隔（毫秒） */
	public void setTime(int time) {
		// A new interval applies from the next posting on; a turn already pending keeps its old
		// delay.
		mTime = time;
	}

	/** 指示点居中(true)或靠右(false) */
	public void setIndicatorCenter(boolean center) {
		mIndicatorLayout.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
	}

	/** 是否可以手动滑动 */
	public void setScrollable(boolean scrollable) {
		mViewPager.scrollable = scrollable;
	}

	/** 是否响应图片点击 */
	public void setIsonImageClick(boolean isOnImageClick) {
		this.isOnImageClick = isOnImageClick;
	}

	/**
	 * Moves on one picture every mTime ms. A turn is skipped while the user drags, and the wheel
	 * stops while the view is off the window.
	 */
	private Runnable mWheelRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling while wheel mode is off or there is no other page to move to.
			if (!isWheel || mViews.size() <= 1) {
				return;
			}
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				int next = mViewPager.getCurrentItem() + 1;
				// In cycle mode the advance reaches the padding copy of the first picture, and the
				// idle listener then jumps to page 1, so the wrap to 0 serves the non-cycle case.
				mViewPager.setCurrentItem(next < mViews.size() ? next : 0, true);
			}
			// Reschedules even after a skipped turn, so the wheel resumes once the drag ends.
			mHandler.postDelayed(this, mTime);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the wheel when the view is attached again, if it was on before.
		setWheel(isWheel);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mWheelRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * Serves the caller's ImageViews directly as pages, with the view itself as the page key. A
	 * view must have no other parent when it is added.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** 可以关闭手动滑动的 ViewPager */
	private static class NoScrollViewPager extends ViewPager {
		/**
		 * When false, touches are neither intercepted nor consumed, so swiping does nothing while
		 * setCurrentItem still moves pages.
		 */
		boolean scrollable = true;

		NoScrollViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return scrollable && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return scrollable && super.onTouchEvent(ev);
		}
	}
}
