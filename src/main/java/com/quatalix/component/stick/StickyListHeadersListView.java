/*
 * Wraps a StickyListHeadersAdapter so that each list item is a vertical Row holding an optional
 * header above the adapter's own row view. setAdapter installs the wrapper. The wrapper forwards
 * counts, ids, enabled state, view types and observers to the wrapped adapter and builds only
 * getView itself. getView reuses a recycled Row's children as convertViews, then shows the header
 * only where the group id changes from the previous position.
 */
package com.quatalix.component.stick;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 显示 StickyListHeadersAdapter 分组头的 ListView：每组第一行的上面放上它的组头。
 * 组头和这一行在同一个列表项里，所以列表的位置和适配器的位置一样。
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Other adapters reach ListView untouched, so only a StickyListHeadersAdapter gets wrapped
        // in Rows.
        super.setAdapter(adapter instanceof StickyListHeadersAdapter
                ? new HeaderAdapter((StickyListHeadersAdapter) adapter) : adapter);
    }

    /** 一个列表项：组头（可能隐藏）加上适配器的一行 */
    private static class Row extends LinearLayout {
        /**
         * These are the header and item currently added as children, null until first set. getView
         * hands them back to the adapters as convertViews and compares against them to decide
         * whether to swap children.
         */
        View header;
        View item;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    /**
     * Every call except getView forwards straight to the wrapped adapter, so positions, ids and
     * enabled rows are the adapter's own.
     */
    private static class HeaderAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter adapter;

        HeaderAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
         * ListView without the wrapper relaying it.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        /**
         * Rows are recycled by the wrapped adapter's item type only. Whether a Row's header was
         * shown is not part of that type, so getView must set the header's visibility every time.
         */
        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a Row can be reused. A new Row has a null header and item, so on first use the
            // adapters get a null convertView.
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            // The Row is passed as the parent because it is the view that will hold the item.
            View item = adapter.getView(position, row.item, row);
            // When the adapter returns a different view, it replaces the old child. The new item
            // is appended, so it stays below any header at index 0.
            if (item != row.item) {
                if (row.item != null) {
                    row.removeView(row.item);
                }
                row.addView(item);
                row.item = item;
            }
            // Position 0 always starts a group; any other position shows a header only when its id
            // differs from the row before. With ids 5, 5, 7, positions 0 and 2 show headers and
            // position 1 hides its own.
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                View header = adapter.getHeaderView(position, row.header, row);
                if (header != row.header) {
                    if (row.header != null) {
                        row.removeView(row.header);
                    }
                    row.addView(header, 0);
                    row.header = header;
                }
                // A recycled Row may carry a header left GONE by a mid-group position, so the
                // header is made visible again.
                header.setVisibility(View.VISIBLE);
            } else if (row.header != null) {
                // GONE rather than INVISIBLE, so a mid-group row takes no header space. A Row that
                // never had a header is left as it is.
                row.header.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
