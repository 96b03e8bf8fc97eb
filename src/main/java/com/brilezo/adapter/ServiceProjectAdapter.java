/*
 * Shows a shop's services in a list, one row per ShopDetails.Services entry with its name, price
 * text and cover image. Inflated rows are reused through a ProjectHolder kept in each row's tag.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;
import com.brilezo.model.ShopDetails;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;

import java.util.List;

public class ServiceProjectAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list reference is kept as given; null is allowed and counts as empty.
     */
    private List<ShopDetails.Services> list = null;
    private LayoutInflater inflater;

    public ServiceProjectAdapter(Context context, List<ShopDetails.Services> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are not called against it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        // There is no null check here, unlike getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectHolder projectHolder;
        // A row is inflated and its holder built only when no view is offered for reuse.
        if (convertView == null) {
            LogUtil.e("=======projectHolder=======" + position);
            projectHolder = new ProjectHolder();
            convertView = inflater.inflate(R.layout.adapter_service_project, parent, false);
            projectHolder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.adapter_service_project_iv);
            projectHolder.name = (TextView) convertView.findViewById(R.id.adapter_service_project_tv_name);
            projectHolder.money = (TextView) convertView.findViewById(R.id.adapter_service_project_tv_money);
            convertView.setTag(projectHolder);
        } else {
            projectHolder = (ProjectHolder) convertView.getTag();
        }

        // Binding runs only for a non-null entry.
        ShopDetails.Services services = list.get(position);
        if (services != null) {
            projectHolder.money.setText(services.getPrice_show());
            projectHolder.name.setText(services.getName());
            // The cover is loaded only when the URL is non-empty; with an empty URL the image view
            // is cleared.
            if (!StringUtils.isEmpty(services.getCover())){
                projectHolder.simpleDraweeView.setImageURI(Uri.parse(services.getCover()));
            } else {
                // The cast selects the Uri overload of setImageURI; clearing matters because a
                // recycled row may still show an earlier cover.
                projectHolder.simpleDraweeView.setImageURI((Uri) null);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's name, price and cover views so findViewById runs once per inflated row.
     */
    class ProjectHolder {
        private TextView name;
        private TextView money;
        private SimpleDraweeView simpleDraweeView;
    }
}
