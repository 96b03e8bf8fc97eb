/*
 * Adapter for CategoryType items, each shown as a button row whose text is the category's title
 * field. Rows are reused without a holder, a null list counts as empty, and each row's id is its
 * position.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.CategoryType;

import java.util.List;

/**
 * 问题分类列表，每行一个分类按钮
 */
public class StripButtonListAdapter extends BaseAdapter {
    private List<CategoryType> mData;
    private LayoutInflater mInflater;

    public StripButtonListAdapter(Context context, List<CategoryType> data) {
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null data list gives zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no recycled row is offered.
            convertView = mInflater.inflate(R.layout.strip_button_list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.strip_button_list_item_title);
        // Reads the public title field directly, and sets it on every bind for recycled rows.
        title.setText(mData.get(position).title);
        return convertView;
    }
}
