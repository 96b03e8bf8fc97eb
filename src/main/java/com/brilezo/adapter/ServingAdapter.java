/*
 * Lists ServiceDetails rows with a cover image, a name and a display price, using the
 * adapter_service_project layout. The first inflation of a row creates a ServingHolder and stores
 * it as the view's tag. Recycled rows take the holder back from the tag and skip findViewById.
 * Every bind rewrites all three views, so a recycled row never keeps the previous service's data.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.ServiceDetails;
import com.brilezo.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 服务列表：封面、名称、价格（与ServiceProjectAdapter同一行布局）
 */
public class ServingAdapter extends BaseAdapter {
    private List<ServiceDetails> list;
    private LayoutInflater inflater;

    public ServingAdapter(Context context, List<ServiceDetails> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        ServingHolder holder;
        // A null convertView means a new row, so the holder is built and attached to it.
        if (convertView == null) {
            holder = new ServingHolder();
            convertView = inflater.inflate(R.layout.adapter_service_project, parent, false);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.adapter_service_project_iv);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_service_project_tv_name);
            holder.money = (TextView) convertView.findViewById(R.id.adapter_service_project_tv_money);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag.
            holder = (ServingHolder) convertView.getTag();
        }

        ServiceDetails service = list.get(position);
        holder.name.setText(service.getName());
        // getPrice_show is shown as given, with no formatting here.
        holder.money.setText(service.getPrice_show());
        // An empty cover clears the image, so a recycled row does not show the previous service's
        // picture.
        if (!StringUtils.isEmpty(service.getCover())) {
            holder.cover.setImageURI(Uri.parse(service.getCover()));
        } else {
            // The cast picks the Uri overload, since a bare null would not be resolvable between
            // the overloads.
            holder.cover.setImageURI((Uri) null);
        }
        return convertView;
    }

    /**
     * Caches the three child views of one row.
     */
    class ServingHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView money;
    }
}
