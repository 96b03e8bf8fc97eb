/*
 * Lists the cities for one level of a choice selected by mType. "1" shows city1Name, "2" shows
 * city2Name and "3" shows city3Name, and the arrow is visible for "1" and "2" but hidden for "3".
 * Any other mType leaves the text and arrow as they were inflated or recycled. A null entry makes
 * getView return null for that position.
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
import com.brilezo.model.UserInfoCity;

import java.util.List;

public class UserInfoCityAdapter extends BaseAdapter {

	private List<UserInfoCity> list; 
	/**
	 * Compared with equals in getView, so it must be non-null whenever a row with a non-null entry
	 * is bound.
	 */
	private String mType;
	private Context context;
	private LayoutInflater inflater;
	
	public UserInfoCityAdapter(Context context, List<UserInfoCity> list,String mType){
		this.context = context;
		this.list = list;
		this.mType = mType;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list == null? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so a position outside it throws IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {	
		View itemView = null;
		UserInfoCity uic = list.get(postion);
		if(uic != null){
			if(convertView == null){
				ViewHolder h = new ViewHolder();
				// Inflating with a null root means the item XML root's layout_* attributes are not
				// applied.
				convertView = inflater.inflate(R.layout.adapter_userinfo_city_item, null);
				h.cityName = (TextView) convertView.findViewById(R.id.adapter_userinfo_city_item_tv_city_name);
				h.mArrow = (ImageView) convertView.findViewById(R.id.adapter_userinfo_city_item_iv_city_name);
				convertView.setTag(h);
			}
			
			// Read back from the tag for both new and recycled rows, so both are filled the same
			// way.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (mType.equals("1")) {
				holder.cityName.setText(uic.city1Name);
				holder.mArrow.setVisibility(View.VISIBLE);
			} else if (mType.equals("2")) {
				holder.cityName.setText(uic.city2Name);
				holder.mArrow.setVisibility(View.VISIBLE);
			} else if (mType.equals("3")) {
				holder.cityName.setText(uic.city3Name);
				// INVISIBLE hides the arrow but keeps its space in the layout.
				holder.mArrow.setVisibility(View.INVISIBLE);
			}
			itemView = convertView;
		}		
		return itemView;
	}

	class ViewHolder{
		TextView cityName;
		ImageView mArrow;
	}
}
