/*
 * Binds Parlors records into featured-business rows with a cover, name, address and at most three
 * tags in a TagCloud. getItem returns the record's id rather than the record. getView returns null
 * instead of a row when there is no context or the position lies past the end of the data.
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
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.R;
import com.brilezo.model.Parlors;
import com.brilezo.util.StringUtils;

import java.util.List;

public class HomeFeaturedBusinessesAdapter extends BaseAdapter {
	
    private Context mContext = null;
    private List<Parlors> data = null;
    private LayoutInflater mInflater = null;
    
    public HomeFeaturedBusinessesAdapter(Context context, List<Parlors> list) {
        this.mContext = context;
        this.data = list;
        mInflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get the id through getItem, not the Parlors object.
		return (data == null) ? null : data.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mContext == null) return null;
		// These checks return null instead of throwing for an empty list or a position at or
		// beyond its size.
		if (data == null || data.size() == 0 || data.size() <= position) return null;
		Parlors homeParlors = data.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_home_fragment_business_item, parent,
					false);
			viewHolder.businesses_Coer = (SimpleDraweeView) convertView.findViewById(R.id.default_1_images_id);
			viewHolder.businesses_Name = (TextView) convertView.findViewById(R.id.businesses_name_id);
			viewHolder.businesses_Address = (TextView) convertView.findViewById(R.id.businesses_address_id);
			viewHolder.businesses_Tag = (TagCloud) convertView.findViewById(R.id.businesses_tag_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (homeParlors != null) {
			String imageUrl = homeParlors.getCover();
			String title = homeParlors.getName();
			String address = homeParlors.getAddress();
			// The cover must be non-null, because Uri.parse rejects null.
			viewHolder.businesses_Coer.setImageURI(Uri.parse(imageUrl));
			if (!StringUtils.isEmpty(title)) {
				viewHolder.businesses_Name.setText(title);
			} else {
				viewHolder.businesses_Name.setText("");
			}
			if (!StringUtils.isEmpty(address)) {
				// A non-empty address is shown with the prefix "地址: ", and an empty one clears the
				// label.
				viewHolder.businesses_Address.setText("地址: " + address);
			} else {
				viewHolder.businesses_Address.setText("");
			}
			List<String> tags = homeParlors.getTags();
			if (tags != null && !tags.isEmpty()) {
				viewHolder.businesses_Tag.setVisibility(View.VISIBLE);
				// Only the first three tags are shown, so five tags display the first three.
				// subList is a view backed by the record's list.
				if (tags.size() > 3) {
					viewHolder.businesses_Tag.setTags(tags.subList(0, 3));
				} else {
					viewHolder.businesses_Tag.setTags(tags);
				}
			} else {
				// INVISIBLE rather than GONE keeps the tag area's space, so rows stay the same
				// height with or without tags.
				viewHolder.businesses_Tag.setVisibility(View.INVISIBLE);
			}
		}
       
		return convertView;
	}
	
	static class ViewHolder {
		SimpleDraweeView businesses_Coer;
		TextView businesses_Name;
		TextView businesses_Address;
		TagCloud businesses_Tag;
    }


}
