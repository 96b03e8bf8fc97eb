// Thin stand-in for the Handmark pull-to-refresh names (a modified fork), handing on to com.quatalix.component.pulltorefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The quatalix PullToRefreshListView under the Handmark names; show*View map onto its Status layer.
 */
public class PullToRefreshListView extends com.quatalix.component.pulltorefresh.PullToRefreshListView
        implements PullToRefreshBase<ListView> {

    private boolean mHeaderShown;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only DISABLED and BOTH exist in this stub's Mode, while Handmark's Mode also has
     * PULL_FROM_START, PULL_FROM_END and MANUAL_REFRESH_ONLY, so a name missing here cannot be
     * passed.
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        setMode(com.quatalix.component.pulltorefresh.PullToRefreshBase.Mode.valueOf(mode.name()));
    }

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ListView> listener) {
        setOnRefreshListener(new com.quatalix.component.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.quatalix.component.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                mHeaderShown = true;
                listener.onRefresh(PullToRefreshListView.this);
            }

            @Override
            public void onPullUpToRefresh(com.quatalix.component.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                mHeaderShown = false;
                listener.onRefresh(PullToRefreshListView.this);
            }
        });
    }

    @Override
    public boolean isHeaderShown() {
        return mHeaderShown;
    }

    public void showListView() {
        setCurrentStatus(Status.COMPLETE);
    }

    public void showNoDataView() {
        setCurrentStatus(Status.EMPTY_DATA);
    }

    public void showNoDataView(String text) {
        setCurrentStatus(Status.EMPTY_DATA, text);
    }

    public void showNoConnView() {
        setCurrentStatus(Status.NET_ERROR);
    }

    public void showLoadFailView(String text) {
        setCurrentStatus(Status.SERVER_ERROR, text);
    }
}
