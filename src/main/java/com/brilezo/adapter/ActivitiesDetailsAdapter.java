/*
 * Binds ActivitiesReply comments into rows with an avatar, gender icon, nickname, time and
 * content. The adapter itself is the click listener for every avatar. getView stores the reply's
 * user id in the avatar's tag, and onClick reads it back and opens HisDetailsActivity with it as
 * the "userId" extra.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;
import com.brilezo.activity.HisDetailsActivity;
import com.brilezo.model.ActivitiesReply;
import com.brilezo.util.LogUtil;

import java.util.List;

public class ActivitiesDetailsAdapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private List<ActivitiesReply> list;
	private Context context;

	public ActivitiesDetailsAdapter(Context context, List<ActivitiesReply> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ActivitiesDetailsHolder holder;
		if (view == null) {
			holder = new ActivitiesDetailsHolder();
			view = inflater.inflate(
					R.layout.adapter_activity_activities_details_item, null);
			holder.mCover = (SimpleDraweeView) view.findViewById(R.id.common_head_cover_id);
			holder.mGender = (ImageView) view
					.findViewById(R.id.adapter_activity_activities_details_item_tv_gender);
			holder.mName = (TextView) view
					.findViewById(R.id.adapter_activity_activities_details_item_tv_name);
			holder.mTime = (TextView) view
					.findViewById(R.id.adapter_activity_activities_details_item_tv_time);
			holder.mContent = (TextView) view
					.findViewById(R.id.adapter_activity_activities_details_item_tv_content);
			view.setTag(holder);
		}
		holder = (ActivitiesDetailsHolder) view.getTag();
		ActivitiesReply activitiesReply = list.get(position);
		if (activitiesReply != null) {
			// The cover string must be non-null, because Uri.parse rejects null.
			holder.mCover.setImageURI(Uri.parse(activitiesReply.getUser_cover()));
			// The tag must hold the user id before any click. onClick calls toString on it, so a
			// null user id would throw there.
			holder.mCover.setTag(activitiesReply.getUser_id());
			holder.mCover.setOnClickListener(this);
			holder.mName.setText(activitiesReply.getUser_nickname());
			LogUtil.e(activitiesReply.getUser_nickname() + "=======++++========" + activitiesReply.getUser_cover());
			holder.mContent.setText(activitiesReply.getComment_content());
			// 1 男 2 女
			switch (activitiesReply.getUser_gender()) {
			case 1: // 1为男
				holder.mGender.setImageResource(R.drawable.boy_my);
				break;
			case 2: // 2为女
				holder.mGender.setImageResource(R.drawable.girl_my);
				break;
			default:
				holder.mGender.setImageDrawable(null);
				break;
			}
			holder.mTime.setText(activitiesReply.getAddtime());
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// The user id comes from the avatar tag set in getView. If the context is not an Activity,
		// starting an activity without FLAG_ACTIVITY_NEW_TASK throws.
		context.startActivity(new Intent(context, HisDetailsActivity.class).putExtra("userId", v.getTag().toString()));
	}

	class ActivitiesDetailsHolder {
		SimpleDraweeView mCover;
		ImageView mGender;
		TextView mName;
		TextView mTime;
		TextView mContent;
	}
}
