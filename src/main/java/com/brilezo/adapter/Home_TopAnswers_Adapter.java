/*
 * Binds question entries to rows showing a question image, the asker's avatar, nickname and time,
 * the title, two lines of content, and user and expert answer counts. getView inflates a row only
 * when none is recycled and caches its views in a ViewHolder tag, then rebinds every field each
 * call. Both images go through the shared loader. Tapping the avatar passes the row's question to
 * an optional adapterListener set by setMyAdapterListener.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.Question;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

/**
 * 首页顶部适配器（TOP问答系统）
 *
 */
public class Home_TopAnswers_Adapter extends BaseAdapter {
	private Context mContext;
	private List<Question> arrayList = null;
	private LayoutInflater mInflater = null;
	private xUtilsImageLoader utilsImageLoader = null;
	private adapterListener listener;
	
	public Home_TopAnswers_Adapter(Context mContext, List<Question> arrayList,xUtilsImageLoader utilsImageLoader){
		this.mContext = mContext;
		this.arrayList = arrayList;
		this.utilsImageLoader = utilsImageLoader;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the question's q_id string, not the question; a null list gives null.
		return arrayList == null ? null : arrayList.get(position).getQ_id();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(this.mContext == null){
			return null;
		}
		// A missing context, empty list or out-of-range position returns null instead of throwing
		// from List.get.
		if(this.arrayList == null || this.arrayList.size() == 0 || this.arrayList.size() <= position){
			return null;
		}
		final Question parlor = this.arrayList.get(position);
		ViewHolder holder = null;
		// Views are looked up once at inflation; recycled rows take the holder back from the tag.
		if(convertView  == null){
			holder = new ViewHolder();
			convertView  = this.mInflater.inflate(R.layout.activity_home_fragment_answers_itme, parent,false);
			holder.w_imageView = (ImageView) convertView.findViewById(R.id.answers_img);
			holder.user_imageView = (ImageView) convertView.findViewById(R.id.u_img_id);
			holder.user_titleName = (TextView) convertView.findViewById(R.id.nearby_beauty_titleName);
	        holder.user_time = (TextView) convertView.findViewById(R.id.user_time);

	        holder.answers_ti = (TextView) convertView.findViewById(R.id.answers_ti);
	        holder.answers_contents = (TextView) convertView.findViewById(R.id.answers_contents);
	        
	        holder.user_answers = (TextView) convertView.findViewById(R.id.user_answers);
	        holder.t_answers_expert = (TextView) convertView.findViewById(R.id.t_answers_expert);
	        convertView.setTag(holder);
	    }else{
	    	holder = (ViewHolder) convertView.getTag();
	    }
		
        // Every backslash is removed before loading, so "a\/b.jpg" becomes "a/b.jpg". getImg_url
        // must not return null, since replace is called on it directly and nothing here catches
        // the exception.
        String img_url = parlor.getImg_url().replace("\\", "");
        utilsImageLoader.display(holder.w_imageView, img_url);
        // The avatar URL goes through StringUtils.getRoundImageUrl with 120 before it reaches the
        // same loader as the question image.
        utilsImageLoader.display(holder.user_imageView, StringUtils.getRoundImageUrl(parlor.getUser_cover(), 120));
        
        holder.user_titleName.setText(parlor.getUser_nickname());
        holder.user_time.setText(parlor.getQuestion_addtime());
        holder.answers_ti.setText(parlor.getQuestion_title());
        
        holder.answers_contents.setText(parlor.getQuestion_content());
        // Set on every bind, so content is capped at two lines whatever the layout file says.
        holder.answers_contents.setMaxLines(2);
        
        // The string resources serve as format patterns, so each needs a specifier that fits the
        // type of its count.
        holder.user_answers.setText(String.format(mContext.getString(R.string.t_home_answers_user), parlor.getUser_answer_count()));
        holder.t_answers_expert.setText(String.format(mContext.getString(R.string.t_home_answers_expert), parlor.getExpert_answer_count()));
        
        // A new listener is set on each bind, so a recycled row reports its current question. With
        // no adapterListener set, the tap is ignored.
        holder.user_imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClick(parlor);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Callback for avatar taps, given the tapped row's question.
	 */
	public static interface adapterListener{
		void onItemClick(Question parlor);
	}
	
	public void setMyAdapterListener(Home_TopAnswers_Adapter.adapterListener listener){
		this.listener = listener;
	}

	
	/**
	 * Caches views found at inflation so rebinding skips findViewById.
	 */
	class ViewHolder{
		ImageView w_imageView;
		ImageView user_imageView;
		TextView user_titleName;
		TextView user_time;
		
		TextView answers_ti;
		TextView answers_contents;
		TextView user_answers;
		TextView t_answers_expert;
		
		TextView user_age;
		
	}
}
