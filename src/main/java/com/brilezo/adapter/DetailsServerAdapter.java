/*
 * Adapts a list of BeautyParlorInfo.Services entries to rows showing a cover image, name, display
 * price and description for a parlor's detail screen. Rows are recycled through a ViewHolder
 * stored as the view tag, and each bind overwrites all four fields. Cover images load through the
 * image loader passed in, which the adapter uses as is.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.BeautyParlorInfo;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

/**
 * @className DetailsServerAdapter
 * @description 美容院详情列表服务项目适配器
 */
public class DetailsServerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<BeautyParlorInfo.Services> cities = null;
    private xUtilsImageLoader utilsImageLoader = null;

    public DetailsServerAdapter(Context context, List<BeautyParlorInfo.Services> cities, xUtilsImageLoader utilsImageLoader){
        this.mContext = context;
        this.cities = cities;
        this.utilsImageLoader = utilsImageLoader;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public String getItem(int position) {
        // Yields the service name, not the Services object.
        return cities == null ? null : cities.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A missing context, missing or empty list, or a position past the end gives a null view
        // instead of an exception.
        if(mContext==null||cities==null||cities.size()==0||cities.size()<=position)
            return null;
        ViewHolder viewHolder = null;
        BeautyParlorInfo.Services cityInfo = cities.get(position);
        if (convertView==null) {
            viewHolder = new ViewHolder() ;
            // The row views are looked up once at inflation and cached in the ViewHolder for
            // recycled rows.
            convertView = mInflater.inflate(R.layout.activity_beautyparlor_details_itme, parent,   false);
            viewHolder.servicesCoer = (ImageView)convertView.findViewById(R.id.servicesCoer_id);
            viewHolder.servicesName = (TextView)convertView.findViewById(R.id.servicesName_id);
            viewHolder.servicesPrice = (TextView)convertView.findViewById(R.id.servicesPrice_id);
            viewHolder.servicesDescription = (TextView)convertView.findViewById(R.id.servicesDescription_id);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
            // A null entry leaves a recycled row showing whatever service it held before.
            if (cityInfo != null){

                viewHolder.servicesName.setText(cityInfo.getName());
                // The price is shown from getPrice_show as given, with no formatting here.
                viewHolder.servicesPrice.setText(cityInfo.getPrice_show());
                viewHolder.servicesDescription.setText(cityInfo.getDescription());
                utilsImageLoader.display(viewHolder.servicesCoer, cityInfo.getCover());
            }
        return convertView;
    }

    /**
     * Holds the row's child views, so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView servicesCoer;
        TextView servicesName; 	// 名称
        TextView servicesPrice; 	// 价格
        TextView servicesDescription;

    }

}
