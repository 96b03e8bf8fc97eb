/*
 * Puts the pull labels and all caller views into one vertical LinearLayout inside the ScrollView;
 * the edge checks use the ScrollView's own scroll range.
 */
package com.quatalix.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView。布局里写的子 View 和 addView 加的 View 都放进 ScrollView 里，
 * 排在下拉提示之后、上拉提示之前。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** ScrollView 唯一的子 View（在父类构造函数里生成，所以不能有初始值） */
    private LinearLayout mContent;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    protected void attachLabels(View header, View footer) {
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.addView(header);
        mContent.addView(footer);
        // The content wraps its height, so its height is the scrollable extent that scrollToEnd
        // uses.
        mRefreshableView.addView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Margins survive the conversion; other params keep only width and height.
        LinearLayout.LayoutParams lp = params instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) params)
                : new LinearLayout.LayoutParams(params);
        // Inserting before the last child keeps the footer label at the end: with header, A and
        // footer, the next view goes between A and footer.
        mContent.addView(child, mContent.getChildCount() - 1, lp);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    protected void scrollToEnd() {
        // Posted so the scroll runs after the resized label is laid out; ScrollView clamps the
        // offset, so scrolling by the whole content height lands at the bottom.
        mRefreshableView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshableView.scrollTo(0, mContent.getHeight());
            }
        });
    }
}
