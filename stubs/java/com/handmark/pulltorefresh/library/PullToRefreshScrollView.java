// Thin stand-in for the Handmark pull-to-refresh names (a modified fork), handing on to com.quatalix.component.pulltorefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The quatalix PullToRefreshScrollView under the Handmark names.
 */
public class PullToRefreshScrollView extends com.quatalix.component.pulltorefresh.PullToRefreshScrollView
        implements PullToRefreshBase<ScrollView> {

    private boolean mHeaderShown;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only DISABLED and BOTH exist in this stub's Mode, unlike Handmark's, which also has
     * PULL_FROM_START, PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        setMode(com.quatalix.component.pulltorefresh.PullToRefreshBase.Mode.valueOf(mode.name()));
    }

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ScrollView> listener) {
        setOnRefreshListener(new com.quatalix.component.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(com.quatalix.component.pulltorefresh.PullToRefreshBase<ScrollView> refreshView) {
                mHeaderShown = true;
                listener.onRefresh(PullToRefreshScrollView.this);
            }

            @Override
            public void onPullUpToRefresh(com.quatalix.component.pulltorefresh.PullToRefreshBase<ScrollView> refreshView) {
                mHeaderShown = false;
                listener.onRefresh(PullToRefreshScrollView.this);
            }
        });
    }

    @Override
    public boolean isHeaderShown() {
        return mHeaderShown;
    }
}
