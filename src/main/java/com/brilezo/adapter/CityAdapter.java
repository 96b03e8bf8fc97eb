/*
 * Adapter for a list of City objects that shows each city's name in an adapter_city row and reuses
 * recycled rows. A null list counts as empty, and each row's id is its position.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.City;

import java.util.List;

/**
 * 开放城市列表，每行一个城市名
 */
public class CityAdapter extends BaseAdapter {
    private List<City> list;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<City> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never reached with it.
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
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params.
            convertView = inflater.inflate(R.layout.adapter_city, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.adapter_city_tv_name);
        // The name is set on every bind because a recycled row still shows its previous city.
        name.setText(list.get(position).getName());
        return convertView;
    }
}
