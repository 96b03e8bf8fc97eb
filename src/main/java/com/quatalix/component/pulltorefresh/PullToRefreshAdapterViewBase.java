/*
 * Adds a status layer on top of the pull-to-refresh base for list-like views. One vertical status
 * view, holding a spinner, an image and a text, moves between two parents. It sits in this frame,
 * where it covers the list, or in a footer inside a ListView when the caller has added its own
 * header. changeStatus and setCurrentStatus store the status, a forced flag and an optional text.
 * The data-set observer, which setAdapter moves from adapter to adapter, re-runs updateStatusView
 * whenever the data changes.
 */
package com.quatalix.component.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilezo.component.R;

/**
 * 列表的下拉刷新，加上一层状态：加载中、没有数据、没有网络、服务器出错、城市未开通时，
 * 列表上盖一个状态页（转圈，或图片加文字）；COMPLETE 时显示列表本身。
 * <p>
 * changeStatus 是请求的结果（HttpCallback 调用）：除 LOADING 外都结束刷新；列表里已有数据时
 * 仍显示列表（比如翻页没有更多数据），数据被清空后再显示状态页。
 * setCurrentStatus 直接显示该状态页，不看列表里有没有数据。
 * 列表有调用者加的头部（比如详情内容）时，状态页不盖住列表，而放在列表里、头部的下面。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public enum Status {
        LOADING, COMPLETE, EMPTY_DATA, NET_ERROR, SERVER_ERROR, CITY_HOTLINE
    }

    private final LinearLayout mStatusView;
    /** 列表尾部放状态页的地方（列表有调用者加的头部时用） */
    private final FrameLayout mStatusFooter;
    private final ProgressBar mProgressBar;
    private final ImageView mStatusImage;
    private final TextView mStatusText;
    private Status mStatus = Status.COMPLETE;
    /** 由 setCurrentStatus 设定：有数据也显示状态页 */
    private boolean mForced;
    /** 状态页上要显示的文字，null 时用默认的 */
    private String mText;
    private ListAdapter mAdapter;
    /**
     * Any change or invalidation of the adapter's data re-decides which view is shown, so clearing
     * the data can bring a stored error status into view.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateStatusView();
        }

        @Override
        public void onInvalidated() {
            updateStatusView();
        }
    };

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStatusView = new LinearLayout(context);
        mStatusView.setOrientation(LinearLayout.VERTICAL);
        mStatusView.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        mStatusImage = new ImageView(context);
        mStatusText = new TextView(context);
        mStatusText.setGravity(Gravity.CENTER);
        mStatusText.setTextColor(Color.GRAY);
        mStatusText.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        mStatusView.addView(mProgressBar);
        mStatusView.addView(mStatusImage);
        mStatusView.addView(mStatusText);
        int padding = (int) (40 * getResources().getDisplayMetrics().density);
        mStatusView.setPadding(0, padding, 0, padding);
        mStatusView.setVisibility(GONE);
        // Added after the refreshable view, so it is drawn over it; it stays hidden until a status
        // needs it.
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStatusFooter = new FrameLayout(context);
        // The base constructor has already added the pull label as this ListView's first footer,
        // so this footer comes after it.
        if (mRefreshableView instanceof ListView) {
            ((ListView) mRefreshableView).addFooterView(mStatusFooter, null, false);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mRefreshableView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        updateStatusView();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    /** 请求带回的状态 */
    public void changeStatus(Status status) {
        if (status != Status.LOADING) {
            onRefreshComplete();
        } else if (mStatus == Status.LOADING) {
            // 已经在加载中（可能是 setCurrentStatus 设的），保持原样
            return;
        }
        mStatus = status;
        // A request result clears the forced flag and the custom text, so the data check decides
        // again.
        mForced = false;
        mText = null;
        updateStatusView();
    }

    /** 直接显示该状态 */
    public void setCurrentStatus(Status status) {
        setCurrentStatus(status, null);
    }

    /** 直接显示该状态，状态页上显示 text（null 时用默认的文字） */
    protected void setCurrentStatus(Status status, String text) {
        mStatus = status;
        mForced = true;
        mText = text;
        updateStatusView();
    }

    private void updateStatusView() {
        // COMPLETE always shows the list; other statuses show it only when not forced and data
        // rows exist. Example: a paging request returns EMPTY_DATA while 20 rows are shown, so the
        // list stays; if the adapter later empties, the observer lands here and the empty page
        // appears.
        boolean showList = mStatus == Status.COMPLETE || (!mForced && hasData());
        // The pull label is always the first header, so more than one header means the caller
        // added its own.
        boolean inList = !showList && mRefreshableView instanceof ListView
                && ((ListView) mRefreshableView).getHeaderViewsCount() > 1;
        ViewGroup parent = inList ? mStatusFooter : this;
        // A view has only one parent, so it is removed from the old one first; inside the footer
        // it wraps its content instead of filling.
        if (mStatusView.getParent() != parent) {
            ((ViewGroup) mStatusView.getParent()).removeView(mStatusView);
            parent.addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    inList ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
        }
        // When the status view sits in the footer, the list must stay visible to show it;
        // otherwise the list is only made invisible and keeps its place in the frame.
        mRefreshableView.setVisibility(showList || inList ? VISIBLE : INVISIBLE);
        mStatusView.setVisibility(showList ? GONE : VISIBLE);
        if (showList) {
            return;
        }
        boolean loading = mStatus == Status.LOADING;
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mStatusImage.setVisibility(loading ? GONE : VISIBLE);
        mStatusText.setVisibility(loading ? GONE : VISIBLE);
        switch (mStatus) {
            case EMPTY_DATA:
                showStatus(R.mipmap.empty_data, "暂无数据");
                break;
            case NET_ERROR:
                showStatus(R.mipmap.net_error, "美人儿，你木有网啦");
                break;
            case SERVER_ERROR:
                showStatus(R.mipmap.server_error, "网络不给力，稍后再试吧");
                break;
            case CITY_HOTLINE:
                showStatus(R.mipmap.empty_data, "美人儿别急,\n此城市正在创建中,一起期待吧!");
                break;
        }
    }

    private void showStatus(int imageRes, String text) {
        mStatusImage.setImageResource(imageRes);
        mStatusText.setText(mText == null ? text : mText);
    }

    /** 列表里有没有数据行（不算头部、尾部） */
    private boolean hasData() {
        // 用适配器的数目：数据变化的通知可能先于列表自己更新到达这里
        ListAdapter adapter = mRefreshableView.getAdapter();
        // For a ListView with header or footer views, getAdapter returns the wrapping adapter,
        // whose count includes them. Example: 3 data rows plus the label header, the label footer
        // and the status footer give 6, minus 3 leaves 3.
        int count = adapter == null ? 0 : adapter.getCount();
        if (mRefreshableView instanceof ListView) {
            ListView listView = (ListView) mRefreshableView;
            count -= listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        }
        return count > 0;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only when the first row is shown and its top has not scrolled above the top
        // padding; an empty view counts as ready.
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
        return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (mRefreshableView.getLastVisiblePosition() < mRefreshableView.getCount() - 1) {
            return false;
        }
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return last == null
                || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    @Override
    protected void scrollToEnd() {
        // Jumps to the last position; getCount includes footers, so for a ListView this is a
        // footer added after the pull label.
        mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
    }
}
