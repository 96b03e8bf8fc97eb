/*
 * Wraps a scrollable child in a frame and turns vertical drags at its top or bottom edge into a
 * growing header or footer label. Touch handling runs in order. A down records the start point,
 * and the first move past the touch slop in an allowed direction starts a drag. Each further move
 * sets the label height, and up or cancel decides whether to call the listener. While a refresh is
 * running, or in DISABLED mode, touches pass through, and only onRefreshComplete ends the running
 * state.
 */
package com.quatalix.component.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类：包住一个可刷新的 View（T），它的头部和尾部各有一行提示文字。
 * 在顶部向下拉、或在底部向上拉，超过 60dp（拉动距离的一半）再松手，就调用 OnRefreshListener2；
 * 之后提示文字停在"正在加载..."，直到 onRefreshComplete()。Mode 决定哪个方向可以拉。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /** 不能拉 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 提示文字的高度是手指拉动距离的一半 */
    private static final float FRICTION = 2f;

    protected final T mRefreshableView;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullDown;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold for label height, 60dp in pixels; at density 2 it is 120px.
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mHeaderText = createLabel(context);
        mFooterText = createLabel(context);
        // 布局里的属性（divider 等）交给里面的 View；可见性只属于外层
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(VISIBLE);
        // Calls the frame's own addView directly, skipping any subclass addView override, such as
        // the scroll view's, whose content holder is created only in attachLabels.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The labels go in once the refreshable view exists, each wrapped at zero height.
        attachLabels(wrap(mHeaderText), wrap(mFooterText));
    }

    /** 生成可刷新的 View（在构造函数里调用，子类的成员此时还没有初始化） */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 把头部、尾部的提示放到可刷新的 View 的最前和最后 */
    protected abstract void attachLabels(View header, View footer);

    /** 已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 已在底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /** 滚到最后，让尾部的提示露出来 */
    protected abstract void scrollToEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** 刷新结束，收起头部和尾部的提示 */
    public void onRefreshComplete() {
        mRefreshing = false;
        setLabelHeight(mHeaderText, 0);
        setLabelHeight(mFooterText, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, new pulls are ignored until onRefreshComplete.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev.getY());
        }
        // Once a drag starts, the frame takes the gesture, so later moves come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子 View 接手按下（比如空白的状态页）时也能拉
                mDownY = ev.getY();
                mDragging = false;
                // Claiming the down keeps the later moves of this gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDrag(ev.getY());
                }
                if (mDragging) {
                    pull(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return false;
    }

    private void startDrag(float y) {
        float dy = y - mDownY;
        // Pull-down is allowed in any enabled mode and pull-up only in BOTH, and the distance must
        // exceed the touch slop. The direction chosen here holds for the rest of the gesture.
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPullDown = true;
            mDragging = true;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPullDown = false;
            mDragging = true;
        }
    }

    private void pull(float dy) {
        // The label height is half the finger distance, floored at 0 when the finger goes back
        // past the start. Example at density 2: a 250px pull gives 125px, at least the 120px
        // threshold, so the label asks the user to release.
        int height = (int) (Math.max(0, mPullDown ? dy : -dy) / FRICTION);
        TextView label = mPullDown ? mHeaderText : mFooterText;
        if (height >= mRefreshHeight) {
            label.setText("松开刷新");
        } else {
            label.setText(mPullDown ? "下拉刷新" : "上拉加载更多");
        }
        setLabelHeight(label, height);
        if (!mPullDown) {
            // Called on every pull-up move so the footer stays in view while it grows.
            scrollToEnd();
        }
    }

    private void release() {
        TextView label = mPullDown ? mHeaderText : mFooterText;
        // The label's current height records how far the user pulled; with no listener nothing can
        // refresh, so the label just collapses.
        if (mListener == null || label.getLayoutParams().height < mRefreshHeight) {
            setLabelHeight(label, 0);
            return;
        }
        // From here touches are ignored until onRefreshComplete, and the label is held at exactly
        // the threshold height.
        mRefreshing = true;
        label.setText("正在加载...");
        setLabelHeight(label, mRefreshHeight);
        if (mPullDown) {
            mListener.onPullDownToRefresh(this);
        } else {
            scrollToEnd();
            mListener.onPullUpToRefresh(this);
        }
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return label;
    }

    /** 提示文字放在一个 FrameLayout 里，这样高度 0 在 ListView 里也算数 */
    private static View wrap(TextView label) {
        FrameLayout container = new FrameLayout(label.getContext());
        container.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return container;
    }

    private static void setLabelHeight(TextView label, int height) {
        ViewGroup.LayoutParams lp = label.getLayoutParams();
        // setLayoutParams runs only on a change, so repeated moves at the same height do not
        // request a new layout.
        if (lp.height != height) {
            lp.height = height;
            label.setLayoutParams(lp);
        }
    }
}
