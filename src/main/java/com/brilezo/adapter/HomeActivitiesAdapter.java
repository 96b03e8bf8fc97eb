/*
 * Feeds a list with activity rows, each a cover image plus an overlay view and label that are
 * shown only when the item's state is "2". The constructor fixes one row height from the screen
 * width. getView inflates a row only when no recycled view is given, gives its frame that height,
 * and posts a resize of the label to run after layout. It stores the looked-up views in a
 * ViewHolder tag, so recycled rows only rebind visibility and cover. The two size fields are
 * scratch values shared by every posted resize.
 */
package com.brilezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilezo.R;
import com.brilezo.business.HomeEvents;
import com.brilezo.util.CommonUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

public class HomeActivitiesAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeEvents.activity> listData = null;
	private LayoutInflater mInflater = null;
	private xUtilsImageLoader mBitmapUtils = null;

	private int mItemHeight; 		// item height
	private int mScreenWidth; 		// 屏幕的宽度

	public HomeActivitiesAdapter(Activity mContext,
			List<HomeEvents.activity> listData, xUtilsImageLoader mBitmapUtils) {
		this.mContext = mContext;
		this.listData = listData;
		this.mInflater = LayoutInflater.from(mContext);
		this.mBitmapUtils = mBitmapUtils;
		mScreenWidth = CommonUtils.getScreenWidth(mContext);
		// Row height is screen width divided by 3.409091; a 1080-px-wide screen gives (int)(1080 /
		// 3.409091) = 316 px.
		mItemHeight = (int) (mScreenWidth / 3.409091f);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the item's id string rather than the item, so callers get an id from the
		// adapter; a null list gives null.
		return listData == null ? null : listData.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (this.mContext == null)
			return null;
		// Returning null covers a missing context, an empty list or a position past the end,
		// instead of letting List.get throw.
		if (this.listData == null || this.listData.size() == 0
				|| this.listData.size() <= position) {
			return null;
		}

		final HomeEvents.activity m_information = this.listData.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.android_activites_item, parent, false);
			holder.frameLayout = (FrameLayout) convertView
					.findViewById(R.id.LinearLayout_id);
			// The frame keeps the parent's width and takes the fixed row height, so every row is
			// the same height whatever its image.
			LinearLayout.LayoutParams viewPream = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			viewPream.height = mItemHeight;

			holder.frameLayout.setLayoutParams(viewPream);
			holder.view = convertView.findViewById(R.id.activiters_view_id);
			holder.imageCover = (ImageView) convertView
					.findViewById(R.id.activites_img);
			holder.medal_refund = (ImageView) convertView
					.findViewById(R.id.img_updated_labeling_id);

			// once measured, scale the label to 60% of the item height, keeping its aspect ratio
			final ViewHolder viewHolder = holder;
			// Posting defers the resize until after layout, when getHeight and getWidth return
			// measured sizes. The label is scaled to 60% of the row height with its aspect ratio
			// kept: with a row of 316 px and a 100x50 label, the target is 189.6, so width =
			// (int)(100 / (50 / 189.6)) = 379 and height = 189. This runs only for newly inflated
			// rows; recycled rows keep the size set then.
			viewHolder.medal_refund.post(new Runnable() {
				@Override
				public void run() {
					p_Height = viewHolder.medal_refund.getHeight();
					p_width = viewHolder.medal_refund.getWidth();
					p_width = (int) (p_width / (p_Height / (mItemHeight * 0.6f)));
					p_Height = (int) (mItemHeight * 0.6f);
					FrameLayout.LayoutParams viewPream = new FrameLayout.LayoutParams(
							p_width, p_Height);
					viewPream.gravity = Gravity.RIGHT;
					viewHolder.medal_refund.setLayoutParams(viewPream);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding, such as a null state, is swallowed here; the cover call
		// after it is then skipped for that row.
		try {
			// The match ignores case. INVISIBLE, unlike GONE, keeps the space of the hidden views,
			// so the layout doesn't shift between states.
			if(m_information.getState().equalsIgnoreCase("2")){
				holder.view.setVisibility(View.VISIBLE);
				holder.medal_refund.setVisibility(View.VISIBLE);
			}else{
				holder.view.setVisibility(View.INVISIBLE);
				holder.medal_refund.setVisibility(View.INVISIBLE);
			}
			mBitmapUtils.display(holder.imageCover, m_information.getCover());
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Shared by all posted runnables and only read inside run, where each run overwrites them
	 * before use.
	 */
	private int p_Height = 0;
	private int p_width = 0;

	/**
	 * Caches views found at inflation so recycled rows skip findViewById.
	 */
	class ViewHolder {
		FrameLayout frameLayout;
		View view;
		ImageView imageCover;
		ImageView medal_refund;
	}
}
