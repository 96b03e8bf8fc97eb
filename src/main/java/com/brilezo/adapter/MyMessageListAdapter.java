/*
 * Binds a list of MyMsg records to rows that show the message content, a friendly form of its add
 * time and an icon chosen by push type. getView inflates my_message_list_item only for a new row
 * and caches its three views in a ViewHolder stored as the row's tag. Recycled rows reuse that
 * holder, so every call rewrites all three views, the icon included.
 */
package com.brilezo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.MyMsg;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

public class MyMessageListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference as passed to the constructor; a null list gives a count of zero and a null
	 * item.
	 */
	private List<MyMsg> mData = null;
	private xUtilsImageLoader utilsImageLoader = null;

	public MyMessageListAdapter(Context mContext, List<MyMsg> MyNews, xUtilsImageLoader utilsImageLoader) {
		super();
		this.mContext = mContext;
		this.mData = MyNews;
		this.mInflater = LayoutInflater.from(mContext);
		this.utilsImageLoader = utilsImageLoader;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null instead of a view when the context or data is missing or the position is
		// past the end, e.g. position 5 with a five-item list.
		if (mContext == null || mData == null || mData.size() == 0 || mData.size() <= position) {
			return null;
		}
		MyMsg news = mData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_message_list_item, parent, false);
			holder.message_Icon = (ImageView) convertView.findViewById(R.id.my_message_icon);
			holder.message_Tiele = (TextView) convertView.findViewById(R.id.my_message_title);
			holder.message_Time = (TextView) convertView.findViewById(R.id.my_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.message_Tiele.setText(news.getMessage_content());
		holder.message_Time.setText(StringUtils.friendly_time(news.getMessage_addtime()));
		// Types 4, 5, 6 and any value outside 1 to 7 all get message_system; 1, 2, 3 and 7 each
		// get their own drawable. The icon is set on every call, so a recycled row never keeps the
		// previous message's icon.
		switch (news.getPush_type()) {
		case 1:
			// 商家订单提醒
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_reserve));
			break;
		case 2:
			// 我的订单提醒
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_order));
			break;
		case 3:
			// 用户帐户提醒
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_user));
			break;
		case 4:
			// 系统消息提醒
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_system));
			break;
		case 5:
			// 系统消息提醒
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_system));
			break;
		case 6:
			// 系统消息提醒
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_system));
			break;
		case 7:
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_new_discuss));
			break;
		default:
			holder.message_Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_system));
			break;
		}
		return convertView;
	}

	/**
	 * Keeps the row's views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView message_Icon;
		TextView message_Tiele;
		TextView message_Time;
	}

}
