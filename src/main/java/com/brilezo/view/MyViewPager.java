/*
 * Lays out its children side by side, each as wide as the pager, and shows one of them by
 * scrolling horizontally. A finger drag moves the scroll directly. On release, a target page is
 * chosen, and scrollToPage animates there with MyScroller by posting mScrollRunnable every 16 ms.
 * When the animation ends, changeFinished records the new page and notifies the listeners. Every
 * scroll change is converted into a position in pages for the scroll bar, the title group and
 * onPageScrolled. mIsDragging and mTargetPage tell onLayout to leave the scroll alone while the
 * pages are moving.
 */
package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动切换的页面容器：布局里的子View就是各页，每页与本控件同宽同高，横向排开。
 * 滑动时带动 HorizontalScrollBar 和 PagerTitleGroupView，点击标题切换到对应页，
 * 停在新的一页时通知 OnChangeItemListener。
 */
public class MyViewPager extends ViewGroup {

	private MyScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mIsDragging;
	/** 当前页 */
	private int mCurrentPage = 0;
	/** 动画滚动的目标页，没有动画时为 -1 */
	private int mTargetPage = -1;
	private HorizontalScrollBar mScrollBar;
	private PagerTitleGroupView mTitleGroupView;
	private List<OnChangeItemListener> mListeners = new ArrayList<OnChangeItemListener>();

	public interface OnChangeItemListener {
		/** 滑动停止在新的一页 */
		void onChangeFinished(int currentPage);
	}

	public MyViewPager(Context context) {
		super(context);
		init(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new MyScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// A fling counts only above four times the system's minimum fling speed.
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setHorizontalScrollBar(HorizontalScrollBar scrollBar) {
		mScrollBar = scrollBar;
		// Synced at once with the current child count and page. onLayout sets the count again
		// after each layout.
		mScrollBar.setCount(getChildCount());
		mScrollBar.setPosition(mCurrentPage);
	}

	public void setPagerTitleGroupView(PagerTitleGroupView titleGroupView) {
		mTitleGroupView = titleGroupView;
		mTitleGroupView.setCurrentTitle(mCurrentPage);
		// Tapping a title animates the pager to that page.
		mTitleGroupView.setOnCurrentClickListener(new PagerTitleGroupView.onCurrentClickListener() {
			@Override
			public void onCurrentClick(int position) {
				scrollToPage(position);
			}
		});
	}

	public void addOnChangeItemListener(OnChangeItemListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Jumps to the page without animation. The listeners hear of it only when the page changes.
	 * Before the first layout only the index is kept; onLayout scrolls to it.
	 */
	public void setCurrentPage(int page) {
		if (page < 0 || page >= getChildCount()) {
			return;
		}
		// Cancels a running animation, so that it can neither overwrite this jump nor later report
		// its own target page.
		removeCallbacks(mScrollRunnable);
		mTargetPage = -1;
		scrollTo(page * getWidth(), 0);
		// Updates the title highlight. The listeners are called only if the page index actually
		// changed.
		changeFinished(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is measured at exactly the pager's width and with the pager's own height
			// spec. The pager then takes the tallest child, limited by that spec. For example,
			// children of 200 and 300 px under AT_MOST 250 give a height of 250.
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i times the width; for example, with a width of 400, page 2 spans 800
			// to 1200.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		if (mScrollBar != null) {
			mScrollBar.setCount(getChildCount());
		}
		// A layout pass during a drag or a page animation (say a list in a page got its data)
		// leaves the scroll where it is.
		if (!mIsDragging && mTargetPage < 0) {
			// Realigns the scroll with the current page after a size change.
			scrollTo(mCurrentPage * width, 0);
		}
	}

	/**
	 * Takes the gesture from the pages (lists, scroll views) only once it moves sideways more
	 * than it moves up or down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records where the touch went down. mLastX starts here, so the first drag step is
				// measured from the down point.
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mIsDragging = false;
				// A touch stops a running page animation; the finger takes over from there.
				removeCallbacks(mScrollRunnable);
				mTargetPage = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// For example, with a slop of 8, dx 20 and dy 5 start a drag. From then on, the
				// gesture goes to onTouchEvent.
				if (dx > mTouchSlop && dx > dy) {
					mIsDragging = true;
					mLastX = ev.getX();
					// Stops ancestors, such as an outer scroll view, from taking the gesture for
					// themselves.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained on the first event of a gesture and released again on up or
		// cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int maxX = (getChildCount() - 1) * getWidth();
				int x = getScrollX() + (int) (mLastX - event.getX());
				// Scrolls by the finger's movement, clamped between the first and last page.
				// Moving the finger left increases scrollX.
				scrollTo(Math.max(0, Math.min(x, maxX)), 0);
				mLastX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Pixels per second. A positive velocity means the finger moved right, toward the
				// previous page.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				// Rounds to the nearest page; for example, with a width of 400, scrollX 650 gives
				// (650 + 200) / 400 = 2. The max guards against a width of 0.
				int page = (getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1);
				// A quick fling turns the page even when it was dragged less than half way.
				if (velocity > mMinFlingVelocity && getScrollX() < mCurrentPage * getWidth()) {
					page = mCurrentPage - 1;
				} else if (velocity < -mMinFlingVelocity && getScrollX() > mCurrentPage * getWidth()) {
					page = mCurrentPage + 1;
				}
				scrollToPage(page);
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mIsDragging = false;
				break;
		}
		return true;
	}

	/** 平滑滚动到某一页，停下后通知监听 */
	private void scrollToPage(int page) {
		// Clamped to the valid pages. With no children, the min gives -1 and the max then gives 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		mTargetPage = page;
		// MyScroller receives the current offset, the page's offset page * width and a duration of
		// 200 ms.
		mScroller.startScroll(getScrollX(), 0, page * getWidth(), 0, 200);
		// Removing a pending step first keeps only one chain of steps running.
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	/** 每16毫秒走一步，直到 MyScroller 到达目标 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// While MyScroller reports more offset, the pager scrolls to it and posts the next
			// step 16 ms later.
			if (mScroller.computeOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, 16);
			} else if (mTargetPage >= 0) {
				int page = mTargetPage;
				// The target is cleared before changeFinished, so listeners and onLayout no longer
				// see an animation in progress.
				mTargetPage = -1;
				changeFinished(page);
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Before the first layout the width is 0, and dividing by it would give no usable
		// position.
		if (getWidth() == 0) {
			return;
		}
		// For example, scrollX 600 with a width of 400 gives position 1.5.
		float position = (float) l / getWidth();
		onPageScrolled(position);
		if (mScrollBar != null) {
			mScrollBar.setPosition(position);
		}
		if (mTitleGroupView != null) {
			int now = (int) position;
			float present = position - now;
			// Between two pages the titles crossfade; for example, 1.5 calls setAlphaChange(1, 2,
			// 0.5). On a whole page, only that page's title is set.
			if (present > 0 && now + 1 < getChildCount()) {
				mTitleGroupView.setAlphaChange(now, now + 1, present);
			} else {
				mTitleGroupView.setCurrentTitle(now);
			}
		}
	}

	/**
	 * Called on every scroll with the position in pages (1.5 is half way between pages 1 and 2).
	 */
	protected void onPageScrolled(float position) {
	}

	private void changeFinished(int page) {
		if (mTitleGroupView != null) {
			mTitleGroupView.setCurrentTitle(page);
		}
		// Repeated calls for the same page notify nobody.
		if (page != mCurrentPage) {
			mCurrentPage = page;
			for (OnChangeItemListener listener : mListeners) {
				listener.onChangeFinished(page);
			}
		}
	}
}
