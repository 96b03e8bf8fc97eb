/*
 * Binds beauty parlor entries to rows showing a cover, name, address, two medal icons and up to
 * three tag labels. The constructor caps the default bitmap size on the image loader it is given.
 * getView inflates the row layout only for a new view and caches lookups in a ViewHolder stored as
 * the view's tag. It then rebinds every field on each call, setting visibility both ways, so a
 * recycled row doesn't keep the previous entry's medals or tags. The distance field is hidden once
 * at inflation and no bind step shows it.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.HomeEventsInfo;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

/**
 * 自定义列表 适配器
 * 
 */
public class HomeAdvertiStirngListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeEventsInfo.beautyParlors> listData = null;
	private LayoutInflater mInflater = null;
	private xUtilsImageLoader mBitmapUtils = null;

	public HomeAdvertiStirngListAdapter(Context mContext,
			List<HomeEventsInfo.beautyParlors> listData, xUtilsImageLoader mBitmapUtils) {
		this.mContext = mContext;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(mContext);
		this.mBitmapUtils = mBitmapUtils;
		
		if (this.mBitmapUtils != null) {
			// Applies only when a loader was passed; the 80x80 cap is set on that loader, not on
			// this adapter.
			mBitmapUtils.getBitmapUtils().configDefaultBitmapMaxSize(80, 80);
		}
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the entry's id string, not the entry; a null list gives null.
		return listData == null ? null : listData.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.mContext == null)
			return null;
		// A missing context, empty list or out-of-range position yields a null view instead of an
		// exception from List.get.
		if (this.listData == null || this.listData.size() == 0
				|| this.listData.size() <= position) {
			return null;
		}

		HomeEventsInfo.beautyParlors m_beautyParlors = this.listData.get(position);
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(
					R.layout.fragment_close_list_item, parent, false);
			holder.imageCover = (ImageView) convertView
					.findViewById(R.id.nearby_beauty_cover);
			holder.titleName = (TextView) convertView
					.findViewById(R.id.nearby_beauty_titleName);
			holder.address = (TextView) convertView
					.findViewById(R.id.nearby_beauty_address);
			holder.distance = (TextView) convertView
					.findViewById(R.id.nearby_beauty_distance);
			// Set only here, so the distance view stays hidden for the life of the row, recycled
			// or not.
			holder.distance.setVisibility(View.GONE);

			holder.medal_refund = (ImageView) convertView
					.findViewById(R.id.nearby_beauty_medal_refund);
			holder.medal_verify = (ImageView) convertView
					.findViewById(R.id.nearby_beauty_medal_verify);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_description_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exceptions during binding are caught and dropped, so a failure partway leaves the rest
		// of the row as last bound.
		try {
			// A null entry skips all binding, so a recycled row would keep showing the previous
			// entry.
			if(m_beautyParlors != null){
				holder.titleName.setText(m_beautyParlors.getName());
				holder.address.setText(m_beautyParlors.getAddress());

				mBitmapUtils.display(holder.imageCover,
						m_beautyParlors.getCover());

				// Putting the constant first means a null flag falls to GONE instead of throwing;
				// only "1", in any case, shows the medal.
				if ("1".equalsIgnoreCase(m_beautyParlors.getMedal_refund())) {
					holder.medal_refund.setVisibility(View.VISIBLE);
					holder.medal_refund
							.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.ad3_ensure));
				} else {
					holder.medal_refund.setVisibility(View.GONE);
				}
				if ("1".equalsIgnoreCase(m_beautyParlors.getMedal_verify())) {
					holder.medal_verify.setVisibility(View.VISIBLE);
					holder.medal_verify.setImageDrawable(mContext
							.getResources().getDrawable(R.drawable.ad3_verify));
				} else {
					holder.medal_verify.setVisibility(View.GONE);
				}
				List<String> tag = m_beautyParlors.getTags();
				// Tags are written only when there are one to three of them; otherwise the tag
				// views are hidden.
				if (tag != null && !tag.isEmpty() && tag.size() <= 3) {
					// One drawable instance is shared by every tag label of this row.
					int num = holder.layout.getChildCount();
					Drawable drawableLeft = mContext.getResources()
							.getDrawable(R.drawable.android_gogo);
					// setCompoundDrawables draws using the bounds already on the drawable, so they
					// must be set to its minimum size first or it won't show at a usable size.
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
							drawableLeft.getMinimumHeight());
					// Child i of the tag layout takes tag i; children with no matching tag are
					// hidden.
					for (int i = 0; i <= num - 1; i++) {
						// Each child of the tag layout is cast to TextView, so the layout must
						// hold only TextViews.
						TextView view = (TextView) holder.layout.getChildAt(i);
						if (i < tag.size()) {
							view.setVisibility(View.VISIBLE);
							view.setText(tag.get(i));
							view.setCompoundDrawables(drawableLeft, null, null, null);
						} else {
							view.setVisibility(View.GONE);
						}
					}
				} else {
					// Reached for null, empty or more than three tags; four tags, for example,
					// hide every label rather than showing the first three.
					for (int i = 0; i < holder.layout.getChildCount(); i++) {
						holder.layout.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Holds the views found at inflation so recycled rows reuse them.
	 */
	class ViewHolder {
		ImageView imageCover;
		TextView titleName;
		TextView address;
		TextView distance;
		ImageView medal_refund;
		ImageView medal_verify;
		LinearLayout layout;
	}
}
