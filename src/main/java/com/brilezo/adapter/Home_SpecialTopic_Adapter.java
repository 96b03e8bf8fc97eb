/*
 * Binds special topic entries to rows with a title, time, view count, like count and a wide image.
 * Tapping the like count passes the row's position and item to an optional AdapterListener. That
 * listener is set through setMyAdapterListener and read only when a tap happens, so it can be set
 * before or after the list is shown. updateView lets a caller refresh the two counts on a row
 * already on screen without rebinding the whole list.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.SpecialTopic;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

/**
 * 首页首现辅助模块
 *
 */
public class Home_SpecialTopic_Adapter extends BaseAdapter {
	private Context mContext;
	private List<SpecialTopic> Data = null;
	private LayoutInflater mInflater = null;
	private xUtilsImageLoader utilsImageLoader = null;
	private WindowManager windowManager = null;
	private AdapterListener listener;//用于接收接口引用

	public Home_SpecialTopic_Adapter(Context mContext,List<SpecialTopic> Data, 
			WindowManager windowManager,xUtilsImageLoader utilsImageLoader) {
		this.mContext = mContext;
		this.Data = Data;
		this.utilsImageLoader = utilsImageLoader;
		this.mInflater = LayoutInflater.from(mContext);
		this.windowManager = windowManager;
	}

	@Override
	public int getCount() {
		return Data == null ? 0 : Data.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the topic's id string, not the topic; a null list gives null.
		return Data == null ? null : Data.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Static, so holders keep no reference to the adapter; they are stored as each row's tag.
	 */
	public static class ViewHolder{
		TextView collectioni_title;
		ImageView collectioni_img;
		TextView collectioni_like;
		TextView collectioni_time;
		TextView collectioni_views;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (this.mContext == null)
			return null;
		// A missing context, empty list or out-of-range position returns null rather than throwing
		// from List.get.
		if (this.Data == null || this.Data.size() == 0
				|| this.Data.size() <= position) {
			return null;
		}
		final SpecialTopic parlor = this.Data.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.activity_home_fragment_information_itme, parent, false);
			holder.collectioni_title = (TextView) convertView.findViewById(R.id.h_collectioni_title);
			holder.collectioni_img = (ImageView) convertView.findViewById(R.id.h_collectioni_img); 
			
			// Image width is the display width and height is width / 1.775, so a 1080-px display
			// gives 1080x608.
			ViewGroup.LayoutParams lp = holder.collectioni_img.getLayoutParams();
			int w = windowManager.getDefaultDisplay().getWidth();
			lp.width = w;
			lp.height= (int) (w/1.775f);
			holder.collectioni_img.setLayoutParams(lp);
			
			holder.collectioni_time = (TextView) convertView.findViewById(R.id.h_collectioni_time);
			holder.collectioni_views = (TextView) convertView.findViewById(R.id.h_collectioni_views);
			holder.collectioni_like = (TextView) convertView.findViewById(R.id.h_collectioni_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.collectioni_title.setText(parlor.getTitle());
		holder.collectioni_time.setText(parlor.getSettime());
		// Appending "" makes the counts Strings, so setText shows them as text.
		holder.collectioni_views.setText(parlor.getFit()+"");
		holder.collectioni_like.setText(parlor.getAssist()+"");
		
		// A fresh listener is set on every bind, replacing the one a recycled view carried, so a
		// tap always reports this row's position and topic. With no AdapterListener set, taps do
		// nothing.
		holder.collectioni_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClick(position, parlor);
					
				}
			}
		});
		
		utilsImageLoader.display(holder.collectioni_img, parlor.getImg_url());
		
		return convertView;
	}
	/**
	 * Callback for like-count taps, given the row position and its topic.
	 */
	public static interface AdapterListener{
		void onItemClick(int position,SpecialTopic betterView);
	}
	/**定义一个设置接口的方法 */
	public void setMyAdapterListener(AdapterListener listener){
		this.listener = listener;
		
	}
	
	/**
	 * Expects a row view inflated by this adapter, since it finds the count views by their ids. A
	 * null view, or a view without those ids, is left untouched. specialTopic must be non-null
	 * whenever one of the views is found.
	 */
	public void updateView(View view,SpecialTopic specialTopic){
		if(view != null){
			TextView textViews = (TextView) view.findViewById(R.id.h_collectioni_views);
			TextView likes = (TextView) view.findViewById(R.id.h_collectioni_like);
			
			if(textViews != null){
				textViews.setText(specialTopic.getFit()+"");
			}
			if(likes != null){
				likes.setText(specialTopic.getAssist()+"");
			}
			
		}
	}
}
