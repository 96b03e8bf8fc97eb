/*
 * Base adapter for rows of up to three text columns, with subclasses supplying each row's texts
 * through getColumns. getView inflates the shared row layout only for a new view and caches its
 * three TextViews in the view's tag. It then fills each column or hides it for the item at that
 * position, always reading the list it was given.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;

import java.util.List;

/**
 * 店铺管理的列表行: 最多三列文字, 与查询页表头的三列对齐, 列数不足时隐藏多余的列
 * 列表按引用保存, 调用方修改后 notifyDataSetChanged 即可
 */
public abstract class QueryRowAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> list;

    /**
     * Package-private, so only adapters in this package can extend it.
     */
    QueryRowAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * 一行要显示的各列文字
     */
    protected abstract String[] getColumns(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView[] columns;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_query_form_common, parent, false);
            columns = new TextView[]{
                    (TextView) convertView.findViewById(R.id.adapter_query_form_common_one),
                    (TextView) convertView.findViewById(R.id.adapter_query_form_common_two),
                    (TextView) convertView.findViewById(R.id.adapter_query_form_common_three)};
            // With the TextView array kept in the tag, recycled rows skip findViewById.
            convertView.setTag(columns);
        } else {
            columns = (TextView[]) convertView.getTag();
        }
        String[] texts = getColumns(list.get(position));
        for (int i = 0; i < columns.length; i++) {
            // Recycled rows can arrive with columns already hidden, so every shown column is made
            // visible again. For example, a one-text item hides columns two and three, and texts
            // beyond three are ignored.
            if (i < texts.length) {
                columns[i].setText(texts[i]);
                columns[i].setVisibility(View.VISIBLE);
            } else {
                columns[i].setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
