// Thin stand-in for the Handmark pull-to-refresh names (a modified fork), handing on to com.quatalix.component.pulltorefresh.
package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * What the callers see of a pull-to-refresh view: the Mode values, the one-method listener and
 * isHeaderShown(). PullToRefreshListView and PullToRefreshScrollView here implement it.
 */
public interface PullToRefreshBase<T extends View> {

    /** Same names as com.quatalix.component.pulltorefresh.PullToRefreshBase.Mode */
    enum Mode {
        DISABLED, BOTH
    }

    /** Called for a pull from either end; isHeaderShown() tells which. */
    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** true when the running refresh was started by a pull down (the header), false for a pull up */
    boolean isHeaderShown();
}
