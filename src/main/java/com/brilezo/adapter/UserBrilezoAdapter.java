/*
 * Shows a list of users with one row each for cover image, gender icon, nickname, and follow and
 * fan counts taken from UserInfo. getView inflates a row once, keeps its views in a
 * UserBrilezoHolder stored as the view's tag, and on each bind of a non-null user sets or clears
 * every field, so a recycled row shows nothing of the previous user. A null entry leaves the row
 * exactly as it was inflated or recycled.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;
import com.brilezo.model.UserInfo;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;

import java.util.List;

public class UserBrilezoAdapter extends BaseAdapter {

	/**
	 * Held as passed in; getCount treats null as empty.
	 */
	private List<UserInfo> list; 
	private Context context;
	private LayoutInflater inflater;
	
	public UserBrilezoAdapter(Context context, List<UserInfo> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so a position outside it throws IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {	
		UserBrilezoHolder holder = null;
		if (convertView == null) {
			holder = new UserBrilezoHolder();
			// Inflating with a null root means the layout_* attributes on the item XML's root view
			// are not applied.
			convertView = inflater.inflate(R.layout.adapter_user_brilezo_item, null);
			holder.mCover = (SimpleDraweeView) convertView.findViewById(R.id.common_head_cover_id);
			holder.mGender = (ImageView) convertView.findViewById(R.id.adapter_user_brilezo_item_iv_gender);
			holder.mName = (TextView) convertView.findViewById(R.id.adapter_user_brilezo_item_tv_name);
			holder.mFansNum = (TextView) convertView.findViewById(R.id.adapter_user_brilezo_item_tv_fans_num);
			holder.mFollowNum = (TextView) convertView.findViewById(R.id.adapter_user_brilezo_item_tv_follow_num);
			convertView.setTag(holder);
		}
		
		// The holder is read back from the tag on both paths, so a freshly built holder and a
		// recycled one are handled the same way.
		holder = (UserBrilezoHolder) convertView.getTag();
		UserInfo u = list.get(postion);
		if(u != null){
			// Each field shows its value, or is cleared when the value is empty.
			if(!StringUtils.isEmpty(u.getUser_cover())){
				holder.mCover.setImageURI(Uri.parse(u.getUser_cover()));
			} else {
				holder.mCover.setImageURI((Uri) null);
			}
			
			// Logs the nickname and cover URL at error level for every bound row.
			LogUtil.e(u.getUser_nickname() + "===+++===" + u.getUser_cover());
			
			if(!StringUtils.isEmpty(u.getUser_gender())){
				// Integer.parseInt throws NumberFormatException if the gender string is not a
				// number. A value of 1 shows boy_my, 2 shows girl_my, and any other number clears
				// the icon.
				switch (Integer.parseInt(u.getUser_gender())) {
				case 1:
					holder.mGender.setImageResource(R.drawable.boy_my);
					break;
				case 2:
					holder.mGender.setImageResource(R.drawable.girl_my);
					break;
				default:
					holder.mGender.setImageDrawable(null);
					break;
				}			
			} else {
				holder.mGender.setImageDrawable(null);
			}

			if(!StringUtils.isEmpty(u.getUser_nickname())){
				holder.mName.setText(u.getUser_nickname());
			} else {
				holder.mName.setText("");
			}
			// Counts are strings shown as given. The follow count goes to mFollowNum and the fans
			// count to mFansNum.
			if(!StringUtils.isEmpty(u.getFollow_count())){
				holder.mFollowNum.setText(u.getFollow_count());
			} else {
				holder.mFollowNum.setText("");
			}
			if(!StringUtils.isEmpty(u.getFans_count())){
				holder.mFansNum.setText(u.getFans_count());
			} else {
				holder.mFansNum.setText("");
			}
			
		}
		return convertView;
	}

	/**
	 * Per-row cache of the views filled in getView.
	 */
	class UserBrilezoHolder{
		SimpleDraweeView mCover;
		ImageView mGender;
		TextView mName;
		TextView mFollowNum;
		TextView mFansNum;	
	}
}
