/*
 * Feeds a grid of picked pictures, optionally followed by an "add" tile, capped at a maximum cell
 * count. getCount works out how many cells to show and, as a side effect, where the add tile sits
 * and whether it is showing. getView and the two getters read that state, so they reflect the last
 * getCount call. Each cell is made square by setting its height to the measured width of the first
 * laid-out cell. Items flagged isdelete show a delete overlay until CancleChooseDelete clears
 * every flag.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilezo.R;
import com.brilezo.business.AddPicture;

import java.util.List;

public class AddPictureGrideAdapter extends BaseAdapter {

	private List<AddPicture> mData = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean mShowAdd = false;
	/**
	 * Cap on cells, add tile included; setShowMax changes it.
	 */
	private int mMaxShow = 8;
	/**
	 * Position of the add tile, or -1 when none is showing; written only by getCount.
	 */
	private int mIndexAdd = 0;
	/**
	 * Cell width measured once from a laid-out cell; 0 means it has not been measured yet.
	 */
	private int mRangeWidth = 0;
	private boolean isAddShow = false;

	public AddPictureGrideAdapter(Context context, List<AddPicture> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (mData != null) {
			int tmpMax = 0;
			if (mData.size() > mMaxShow)
				tmpMax += mMaxShow;
			else
				tmpMax += mData.size();
			// Example with mMaxShow 8 and add enabled: 3 pictures give 4 cells with the add tile
			// at index 3. Eight or more pictures give 8 cells, no add tile and mIndexAdd -1.
			if (mShowAdd && tmpMax < mMaxShow) {
				tmpMax++;
				mIndexAdd = tmpMax - 1;
				isAddShow = true;
			} else {
				mIndexAdd = -1;
				isAddShow = false;
			}
			return tmpMax;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mContext == null || mData == null)
			return null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.add_picture_item, parent,
					false);
			holder.show = (ImageView) convertView
					.findViewById(R.id.add_pic_item_box);
			holder.add = (ImageView) convertView
					.findViewById(R.id.add_pic_item_add);
			holder.deletebg = convertView.findViewById(R.id.add_pic_item_deletebg);
			holder.body = (RelativeLayout) convertView
					.findViewById(R.id.add_pic_item_body);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Width is unknown before the first layout pass, so the first binding waits for the posted
		// runnable to measure the body and then binds. Later cells reuse the stored width
		// directly.
		if (mRangeWidth == 0) {
			final ViewHolder holder_f = holder;
			holder.show.post(new Runnable() { // 等布局完成后再取宽度
								@Override
								public void run() {
									mRangeWidth = holder_f.body
											.getMeasuredWidth();
									initData(holder_f, position);
								}
							});
		} else {
			initData(holder, position);
		}
		return convertView;
	}

	public void initData(ViewHolder holder, int position) {
		ViewGroup.LayoutParams lp = holder.body.getLayoutParams();
		// Height equal to width keeps each cell square.
		lp.height = mRangeWidth;
		holder.body.setLayoutParams(lp);
		if ((mShowAdd && position == mIndexAdd)) {
			holder.add.setVisibility(View.VISIBLE);
			holder.deletebg.setVisibility(View.GONE);
			holder.add.setImageResource(R.drawable.android_add_picture);
			holder.show.setImageResource(R.drawable.android_add_picture_box);
		} else {
			holder.add.setVisibility(View.GONE);
			// Recycled cells get their overlay visibility set in both branches, so a previous
			// item's delete state does not carry over.
			if(mData.get(position).isdelete)
				holder.deletebg.setVisibility(View.VISIBLE);
			else
				holder.deletebg.setVisibility(View.GONE);
			if (mData.get(position).thumbnail != null)
				holder.show
						.setImageBitmap(mData.get(position).thumbnail);
		}
	}

	public void setAddEnable(boolean isShow) {
		mShowAdd = isShow;
	}

	public void setShowMax(int max) {
		mMaxShow = max;
	}

	public boolean isAddShowing() {
		return isAddShow;
	}

	public int getIndexAdd() {
		return mIndexAdd;
	}
	
	public void CancleChooseDelete(){
		for(int i=0; i<mData.size(); i++){
			mData.get(i).isdelete = false;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView show;
		ImageView add;
		View deletebg;
		RelativeLayout body;
	}
}
