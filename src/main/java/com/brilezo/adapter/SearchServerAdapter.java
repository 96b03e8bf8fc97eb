/*
 * Binds BeautyParlorInfo.Services entries to search-result rows, inflating each row once and
 * keeping its child views in a ViewHolder tag for reuse. Each row shows the service's name,
 * parlour name, display price and description. The cover value is passed to the shared image
 * loader for the row's image view.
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
 * 描述:按项目搜索适配器
 * 
 * 
 */
public class SearchServerAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Holds the service entries despite its name; getCount, getItem and getView all read it.
	 */
	private List<BeautyParlorInfo.Services> cities = null;
	private xUtilsImageLoader utilsImageLoader = null;
	private LayoutInflater mInflater = null;

	public SearchServerAdapter(Context mContext,
			List<BeautyParlorInfo.Services> list, xUtilsImageLoader utilsImageLoader) {
		this.mContext = mContext;
		this.cities = list;
		this.utilsImageLoader = utilsImageLoader;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public String getItem(int position) {
		// Returns only the service name, not the whole entry.
		return cities == null ? null : cities.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A row is built only when the context exists and the position lies inside the list.
		if (mContext != null && cities != null && cities.size() != 0
				&& cities.size() > position) {
			BeautyParlorInfo.Services services = cities.get(position);// 得到当前行数据对象
			if (convertView == null) {
				
				// 使用自定义的xml布局文件作为当前行view对象
				view = mInflater.inflate(R.layout.activity_searchserver_itme,
						parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.servicesCoer = (ImageView) view.findViewById(R.id.servicesCoer_id);
				viewHolder.servicesName = (TextView) view.findViewById(R.id.servicesName_id);
				viewHolder.servicesClubName = (TextView) view.findViewById(R.id.servicesClubName_id);
				viewHolder.servicesPrice = (TextView) view.findViewById(R.id.servicesPrice_id);
				viewHolder.servicesDescription = (TextView) view.findViewById(R.id.servicesDescription_id);
				
				// The tag lets a recycled row reuse these view lookups instead of searching the
				// layout again.
				view.setTag(viewHolder);
			} else {
				view = convertView;
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Null entries are skipped, so the row keeps whatever its views already hold.
			if (services != null) {
				viewHolder.servicesName.setText(services.getName());
				viewHolder.servicesClubName.setText(services.getBp_name());
				viewHolder.servicesPrice.setText(services.getPrice_show());
				viewHolder.servicesDescription.setText(services.getDescription());

				
				// The cover value goes to the loader unchanged, with no host prefix added.
				utilsImageLoader.display(viewHolder.servicesCoer, services.getCover());
			}
		}
		return view;
	}
	
	class ViewHolder {
		ImageView servicesCoer;//项目封面
		TextView servicesName;//项目名称
		TextView servicesClubName;//美容院名称
		TextView servicesPrice;//项目价格
		TextView servicesDescription;//服务简介
	}

}
