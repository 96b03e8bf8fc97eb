/*
 * Adds to ListAdapter the two calls the sticky-header list makes for each row: the row's group id
 * and its group's header view.
 */
package com.quatalix.component.stick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组列表的适配器：相邻的行 getHeaderId 相同就属于同一组，每组第一行之前显示 getHeaderView。
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
