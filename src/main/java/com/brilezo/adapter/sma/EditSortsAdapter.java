/*
 * Lists NoteSorts titles for editing. The type passed to the constructor decides whether every row
 * shows a trailing arrow. Type 1 shows it; any other value, including 2, hides it. Rows are
 * reused, a null list counts as empty, and each row's id is its position.
 */
package com.brilezo.adapter.sma;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.sma.NoteSorts;

import java.util.ArrayList;

/**
 * 编辑分类列表。type 1：一级分类，行尾有箭头（点击进入二级分类）；type 2：没有下一级，不显示箭头
 */
public class EditSortsAdapter extends BaseAdapter {
    private ArrayList<NoteSorts> list;
    private LayoutInflater inflater;
    /**
     * Fixed at construction and applied to every row alike.
     */
    private int type;

    public EditSortsAdapter(Activity activity, ArrayList<NoteSorts> list, int type) {
        this.list = list;
        this.type = type;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_edit_sorts, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.adapter_edit_sorts_tv_title);
        // The title comes from getInorout_title on each bind.
        title.setText(list.get(position).getInorout_title());
        // Visibility is set to VISIBLE or GONE on every bind, so recycled rows always match the
        // adapter's type.
        convertView.findViewById(R.id.adapter_edit_sorts_iv_arrow).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
