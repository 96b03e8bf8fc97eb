/*
 * Adapts a list of Interactive posts for a list view, optionally with a fixed header view at
 * position 0 that shifts every data index down by one. Each row shows the post text, a month-date
 * time, an optional checkbox area and a grid of pictures whose square cell size is computed once
 * in the constructor from the screen width. Checkbox states come from a static map shared by all
 * instances and keyed by data index, so setIsSelected must run before setCheckBox(true) makes
 * setView read it. Tapping a picture starts ScanPhotosActivity with all of that post's picture
 * URLs and the tapped index.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotosActivity;
import com.brilezo.R;
import com.brilezo.model.Interactive;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.TimeUtil;
import com.brilezo.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Interactive> list = null;
	private LayoutInflater mInflater = null;

	private boolean isCheckBox = false;
	private View mHeaderView = null; // HeaderView
	/**
	 * Holds the side length in pixels of each square picture cell, not the window width.
	 */
	private int windowWidth = 0;//自动计算图片的宽度
	private int imgSpacing = 5;//图片的间距
	private int NumColumns=4;;//图片的列数
	/**
	 * Static, so every adapter instance reads and writes the same selection map; keys are data
	 * indexes, without the header offset.
	 */
	private static HashMap<Integer, Boolean> isSelected;  

	public InteractiveAdapter(Context context, List<Interactive> listData) {
		this.mContext = context;
		this.list = listData;
		mInflater = LayoutInflater.from(mContext);
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		// Subtracts one spacing per column plus a 15dp margin on each side, then divides by the
		// column count; if dip2px gives 15 for 5 and 45 for 15 on a 1080-pixel screen, this is
		// (1080 - 60 - 90) / 4 = 232 after integer division.
		windowWidth=(dm.widthPixels-NumColumns*ImgUitl.dip2px(mContext, this.imgSpacing)-ImgUitl.dip2px(mContext, 15.0F)*2)/NumColumns;
	}
	
	public void setCheckBox(boolean isCheckBox){
		this.isCheckBox=isCheckBox;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {  
	     return isSelected;  
	}  
	  
	  
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
	     InteractiveAdapter.isSelected = isSelected;  
	}  
	
	public InteractiveAdapter(Context context, View view,
			List<Interactive> listData) {
		// Delegates first so the inflater and picture width are set up the same way as without a
		// header.
		this(context,listData);
		this.mHeaderView = view;
	}

	/**
	 * 有HeaderView和没HeaderView的数量
	 */
	@Override
	public int getCount() {
		// The header counts as one extra row, so with a header and a null list the count is 1 and
		// only the header shows.
		if (mHeaderView != null) {
			if (list == null) {
				return 1;
			} else {
				return list.size() + 1;
			}

		} else {
			if (list == null) {
				return 0;
			} else {
				return list.size();
			}
		}
	}

	/**
	 * 有HeaderView的GetItem
	 */
	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mHeaderView != null) {
			// Position 0 is the header, so it yields null; later positions map to list index
			// position - 1.
			if (list != null && position > 0) {
				obj = list.get(position - 1);
			}

		} else if (list != null) {
			obj = list.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * [HeaderView相关]
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Position 0 gets type 0 and every other position type 1, matching the two types declared
		// above.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mHeaderView != null) {
			if (position == 0) {
				// The header view is returned as-is, ignoring convertView.
				return mHeaderView;
			} else {
				return setView(position - 1, convertView, parent);
			}

		} else {
			return setView(position, convertView, parent);
		}

	}

	private View setView(int position, View convertView, ViewGroup parent) {
		 Interactive iContent = list.get(position);
		ViewHolder holder = null;
		if (iContent != null) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_interactive_item, parent, false);

				holder.LayoutCheckBox = (RelativeLayout) convertView
						.findViewById(R.id.LayoutCheckBox_id);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_id);
				holder.t_Text = (TextView) convertView
						.findViewById(R.id.t_mixtureTextView);
				holder.myGridView = (MyGridView) convertView
						.findViewById(R.id.myGridView);
				holder.t_Time = (TextView) convertView.findViewById(R.id.t_time);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}


			if (isCheckBox) {
				// Boolean.TRUE.equals makes a key missing from the map read as unchecked.
				if(getIsSelected().size()>0){
					holder.checkBox.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
			     }
				holder.LayoutCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.LayoutCheckBox.setVisibility(View.GONE);
			}
			
			
			final String[] pics = iContent.getPics();
			if (pics != null) {
				holder.myGridView.setVisibility(View.VISIBLE);

				// A new SimpleAdapter and new listeners are built on every bind, so a recycled
				// grid always shows the current post's pictures.
				initInfoImages(holder.myGridView, pics);

				
			} else {
				holder.myGridView.setVisibility(View.GONE);
			}
			
		
			holder.t_Text.setText(iContent.getContent());
			holder.t_Time.setText(TimeUtil.getMonthDate(iContent.getAddtime()));

		}
		return convertView;
	}


	/**
	 * Wraps each URL in a map under the key "img" so SimpleAdapter binds it to R.id.images, then
	 * overrides getView to size each cell and load the image.
	 */
	public void initInfoImages(MyGridView myGridView,
			final String[] pics) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String st : pics) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", st);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, list,
				R.layout.activity_img_item, new String[] { "img" },
				new int[] { R.id.images }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				SimpleDraweeView image = (SimpleDraweeView) view
						.findViewById(R.id.images);
				image.setLayoutParams(new LinearLayout.LayoutParams(windowWidth,windowWidth));

				// Here list is the local map list captured by the inner class, not the adapter's
				// field.
				String url = list.get(position).get("img").toString();
				ImgUitl.setImageUri(image, Uri.parse(url), windowWidth, windowWidth);
				return view;
			};

		};

		myGridView.setAdapter(adapter);
		myGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(mContext, ScanPhotosActivity.class);
						// Needed because mContext may not be an Activity, and starting an activity
						// from another kind of context requires a new task.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("urls", pics);
						i.putExtra("position", position);
						mContext.startActivity(i);

					}
				});

		myGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public RelativeLayout LayoutCheckBox;
		public CheckBox checkBox;
		public TextView t_Text;
		public MyGridView myGridView;
		public TextView t_Time;
	}

}
