/*
 * Binds ExpertIntro records into expert rows and handles two kinds of tap through one listener,
 * told apart by the type of the clicked view's tag. The avatar carries its image URL as a String
 * and opens ScanPhotoActivity with it. The follow button carries the ExpertIntro itself and
 * toggles following on the server. mType, set at construction, hides the follow button for 1 and
 * shows it for 2 with its state taken from getIs_follow. After a successful request the record is
 * changed in place and notifyDataSetChanged redraws the list.
 */
package com.brilezo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotoActivity;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.ExpertIntro;
import com.brilezo.model.StatusMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.ImgUitl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ExpertIntro> expertIntroList;
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * The avatar decode size is 88 dp in pixels, used for both width and height.
	 */
	private int width;
	private int mType;

	public ExpertAdapter(Activity context, List<ExpertIntro> expertIntroList,
			int type) {
		this.expertIntroList = expertIntroList;
		this.context = context;
		this.mType = type;
		inflater = LayoutInflater.from(context);
		width = ImgUitl.dip2px(context, 88);
	}

	@Override
	public int getCount() {
		return expertIntroList == null ? 0 : expertIntroList.size();
	}

	@Override
	public ExpertIntro getItem(int position) {
		// A null list returns null instead of throwing, but a position out of range still throws.
		return expertIntroList == null ? null : expertIntroList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the root layout params
			// from the XML without adding the row to the parent.
			convertView = inflater.inflate(R.layout.adapter_expert, parent,
					false);

			viewHolder.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.adapter_expert_avatar);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.adapter_expert_nickname);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.adapter_expert_title);
			viewHolder.yearly = (TextView) convertView
					.findViewById(R.id.adapter_expert_yearly);
			viewHolder.fansNum = (TextView) convertView
					.findViewById(R.id.adapter_expert_fans);
			viewHolder.follow = (TextView) convertView
					.findViewById(R.id.adapter_expert_follow);
			viewHolder.intro = (TextView) convertView
					.findViewById(R.id.adapter_expert_intro);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ExpertIntro intro = expertIntroList.get(position);
		// The avatar's tag is its URL as a String. onClick relies on this type to tell avatar taps
		// from follow taps.
		ImgUitl.setImageUri(viewHolder.avatar, Uri.parse(intro.getUser_cover()), width, width);
		viewHolder.avatar.setTag(intro.getUser_cover());
		viewHolder.avatar.setOnClickListener(this);
		
		viewHolder.nickname.setText(intro.getUser_nickname());
		// A null or empty title hides the view. The else branch sets VISIBLE again because a
		// recycled row may have been hidden.
		if (intro.getExperttitle() == null
				|| intro.getExperttitle().length() == 0) {
			viewHolder.title.setVisibility(View.GONE);
		} else {
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(intro.getExperttitle());
		}
		viewHolder.yearly.setText(intro.getExperience() + "年");
		viewHolder.fansNum.setText("" + intro.getExpert_follow_count());
		// Any mType other than 1 or 2 leaves the follow view's visibility as the recycled row had
		// it.
		switch (mType) {
		case 1:
			viewHolder.follow.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.follow.setVisibility(View.VISIBLE);
			// The tag holds the record itself, so follow can flip its state and count.
			viewHolder.follow.setTag(intro);
			viewHolder.follow.setOnClickListener(this);
			if(intro.getIs_follow() == 1 ) { //已关注
				viewHolder.follow.setText("已关注");
				viewHolder.follow.setSelected(true);
			}else{
				viewHolder.follow.setText("+关注");
				viewHolder.follow.setSelected(false);
			}
			break;
		}
		// Fields are joined with "、" and the trailing separator is removed, so ["a","b"] gives
		// "擅长领域：a、b". The length check makes sure there is at least one separator to delete.
		if (intro.getField() == null || intro.getField().length <= 0) {
			viewHolder.intro.setVisibility(View.GONE);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("擅长领域：");
			for (String field : intro.getField()) {
				builder.append(field).append("、");
			}
			builder.deleteCharAt(builder.length() - 1);
			viewHolder.intro.setVisibility(View.VISIBLE);
			viewHolder.intro.setText(builder.toString());
		}
		return convertView;
	}

	private class ViewHolder {

		private SimpleDraweeView avatar;
		private TextView nickname;
		private TextView title;
		private TextView yearly;
		private TextView fansNum;
		private TextView follow;
		private TextView intro;

	}

	@Override
	public void onClick(View v) {
		// Tags that are null or of any other type are ignored.
		if(v.getTag() != null ){ 
			if(v.getTag() instanceof ExpertIntro){
				final ExpertIntro intro = (ExpertIntro)v.getTag();
				follow(intro);
			}else if(v.getTag() instanceof String){
				Intent intent = new Intent(context,ScanPhotoActivity.class);
				intent.putExtra("url", (String)v.getTag());
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Sends nothing when AppContext.mustLogin() returns true. The method name is chosen from the
	 * current state: is_follow 1 sends unfollow, and anything else sends follow.
	 */
	private void follow(final ExpertIntro intro) { 
		if(!AppContext.mustLogin()){
			String method = null;
			if (intro.getIs_follow() == 1) {
				method = "user.base.unfollow";
			} else {
				method = "user.base.follow";
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", 2);
			params.put("user_id", AppContext.getUserInfo().getUser_id());
			params.put("to_user_id", intro.getUser_id());
			OkHttpUtil.getInstance().post().manageRequest(context).syncUI("请求数据中...").params(params).method(method).build().enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
				@Override
				public void onSuccess(StatusMsg statusMsg) {
					// On success the flag is flipped first, and the count is then adjusted using
					// the new flag. Following with a count of 10 gives 11, and unfollowing gives
					// 9. On failure the record stays unchanged and only the server message is
					// shown.
					if (statusMsg.getSuccess() == 1) {
						intro.setIs_follow(intro.getIs_follow() == 1 ? 0 : 1);
						intro.setExpert_follow_count( intro.getIs_follow() == 1 ? intro.getExpert_follow_count() + 1  : intro.getExpert_follow_count() - 1);
						notifyDataSetChanged();
						AppContext.toast(statusMsg.getMessage());
					} else {
						AppContext.toast(statusMsg.getMessage());
					}
				}
			});
		}
	}
}
