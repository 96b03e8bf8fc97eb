/*
 * Supplies the ListView for the adapter-view base, built from the layout's attributes, and
 * installs the pull labels as its first header and footer, neither of them selectable.
 */
package com.quatalix.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。下拉、上拉的提示是列表的头部和尾部（不可点），所以列表位置 0 是这个头部。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // 布局里的 id 只给外层，免得两者保存状态时冲突
        listView.setId(View.NO_ID);
        return listView;
    }

    @Override
    protected void attachLabels(View header, View footer) {
        // Added during the base constructor, before any caller header, so the base treats only the
        // extra headers as the caller's.
        mRefreshableView.addHeaderView(header, null, false);
        mRefreshableView.addFooterView(footer, null, false);
    }
}
