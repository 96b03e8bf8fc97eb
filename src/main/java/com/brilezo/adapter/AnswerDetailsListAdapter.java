/*
 * Binds a list of answers to a question. Each row shows the answerer's avatar, nickname with an
 * optional expert badge, a best-answer mark, the text, a relative time, a like count and a grid of
 * pictures. Clicks are passed outward through three listeners the host sets: the like button
 * reports its row, a picture reports its row and index, and the avatar reports the whole answer.
 * Because rows are recycled, two maps record which row each like button and picture grid currently
 * shows, and the click handlers look the row up there.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.QuestionAnswerDetails;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ImageShowGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 回答列表的展示
 * 
 */
public class AnswerDetailsListAdapter extends BaseAdapter {

	private List<QuestionAnswerDetails> mData = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private xUtilsImageLoader utilsImageLoader = null;
	/**
	 * Separate loader for answer pictures, using the bg drawable while loading and on failure;
	 * avatars use the loader passed to the constructor.
	 */
	private xUtilsImageLoader utilsImageLoaderpics = null;

	// 列表中的文件信息的展示图的图片或视频的点击事件
	public ListImageOnItemClickListener mListImageOnItemClickListener; // 确定是第几条内容和哪一张
	/**
	 * Maps each picture grid to the row it currently shows; re-binding a recycled grid overwrites
	 * its entry.
	 */
	private HashMap<ImageShowGridView, Integer> mClickHashMap;
	public RightBottomIconClickListener mBottomIconClickListener; // 赞一个 事件
	/**
	 * Maps each like button to its current row, read back when the button is tapped.
	 */
	private HashMap<TextView, Integer> mClickIconHashMap;
	private AdapterListener listener;

	public AnswerDetailsListAdapter(Context context,
			List<QuestionAnswerDetails> data, xUtilsImageLoader U_utilsImageLoader) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
		this.utilsImageLoader = U_utilsImageLoader;
		this.mClickHashMap = new HashMap<ImageShowGridView, Integer>();
		this.mClickIconHashMap = new HashMap<TextView, Integer>();

		// 回答中图片的展示
		utilsImageLoaderpics = new xUtilsImageLoader(context.getApplicationContext());
		utilsImageLoaderpics.getBitmapUtils().configDefaultLoadFailedImage(R.drawable.bg);//加载错误的图片
		utilsImageLoaderpics.getBitmapUtils().configDefaultLoadingImage(R.drawable.bg);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mContext == null)
			return null;
		// An empty list or an out-of-range position yields no view.
		if (mData == null || mData.size() == 0 || mData.size() <= position)
			return null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.answer_details_list_item, parent, false);
			holder.head = (ImageView) convertView.findViewById(R.id.answer_details_listitem_head);
			holder.name = (TextView) convertView.findViewById(R.id.answer_details_listitem_name);
			holder.content = (TextView) convertView.findViewById(R.id.answer_details_listitem_content);
			holder.time = (TextView) convertView.findViewById(R.id.answer_details_listitem_time);
			holder.pics = (ImageShowGridView) convertView.findViewById(R.id.answer_details_listitem_pics);
			holder.follewNum = (TextView) convertView.findViewById(R.id.answer_details_listitem_praisenum);
			holder.bestAnswer = (ImageView) convertView.findViewById(R.id.answer_details_listitem_best_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QuestionAnswerDetails qad = mData.get(position);

		holder.name.setText(qad.getUser_nickname());
		// 如果是美颜专家显示
		if (!qad.getUser_expert().equals("0")) {
			// The badge is added only when the expert value is not "0", and it sits right of the
			// name; the else branch clears it so a recycled row does not keep it.
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.android_answer_details_special_beauty);
			// 这一步必须要做，否则不会显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// 5dp gap between the name and the badge, converted to pixels.
			holder.name.setCompoundDrawablePadding(CommonUtils.dip2px(mContext, 5.0F));
			holder.name.setCompoundDrawables(null, null, drawable, null);
		} else {
			holder.name.setCompoundDrawables(null, null, null, null);
		}
		// 如果是最佳答案  1是     0否 
		if (qad.getAnswer_best().equals("1")) {
			holder.bestAnswer.setVisibility(View.VISIBLE);
		} else {
			holder.bestAnswer.setVisibility(View.GONE);
		}
		holder.content.setText(qad.getAnswer_content());
		holder.follewNum.setText(StringUtils.getAnswerNum(qad.getFollow_num()));
		holder.time.setText(StringUtils.friendly_time(qad.getAddtime()));
		utilsImageLoader.display(holder.head, StringUtils.getRoundImageUrl(qad.getUser_cover(),  120));
		/** 赞一个 按钮的点击事件 **/
		mClickIconHashMap.put(holder.follewNum, position);

		// 进入时 判断如果 为已经参与则参与人数字体变化等
		if ("1".equals(mData.get(position).getUser_is_follow())) {
			// An already-liked row, where the follow flag is "1", gets the liked colour and
			// background and loses its click listener, so the like cannot be sent again from the
			// list. Other rows report the tapped view and the row stored for it in
			// mClickIconHashMap.
			holder.follewNum.setTextColor(mContext.getResources().getColor(
					R.color.answer_details_followed));
			holder.follewNum
					.setBackgroundResource(R.drawable.android_answer_details_praised);
			holder.follewNum.setOnClickListener(null);
		} else {
			holder.follewNum.setTextColor(mContext.getResources().getColor(
					R.color.answer_details_follow));
			holder.follewNum
					.setBackgroundResource(R.drawable.android_answer_details_praise);
			holder.follewNum.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					if (mBottomIconClickListener != null)
						mBottomIconClickListener.onClick(tv,
								mClickIconHashMap.get(tv));
				}
			});
		}
		/**图片显示 */
		showQuestionPics(holder, position);
		/** 图片显示end **/

		/** 列表点击头像事件 **/
		holder.head.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(qad);
				}
			}
		});
		return convertView;
	}

	/**
	 * Fills the given grid with one image per URL and trims spare image views; a null or empty
	 * list clears the grid. Unlike the row version, it neither hides the grid nor sets a click
	 * listener.
	 */
	public void showQuestionPics(ImageShowGridView mPics, List<String> temp) {
		if (temp != null && temp.size() > 0) {
			for (int j = 0; j < temp.size(); j++) {
				utilsImageLoaderpics.display(mPics.getImageView(j),
						temp.get(j));
			}
			mPics.removeOverImageview();
		} else {
			mPics.removeAllViews();
		}
	}

	
	public void showQuestionPics(final ViewHolder holder, int position) {
		List<String> temp = mData.get(position).getAnswer_pics();
		// 检查如果没有图片 就不显示了
		if (temp != null && temp.size() > 0) {
			holder.pics.setVisibility(View.VISIBLE);
			for (int j = 0; j < temp.size(); j++) {
				utilsImageLoaderpics.display(holder.pics.getImageView(j),
						temp.get(j));
			}
			// 移除多余的图片控件
			holder.pics.removeOverImageview();
			// Records the row for this grid so the listener below can find it; inside that
			// listener, position is the picture's index, not the row.
			mClickHashMap.put(holder.pics, position);
			holder.pics.setImageShowItemClickListener(new ImageShowGridView.ImageShowItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					if (mListImageOnItemClickListener != null)
						mListImageOnItemClickListener.onItemClick(
								mClickHashMap.get(view), position);
				}
			});
		} else {
			// With no pictures the grid is hidden and emptied, so a recycled row shows none.
			holder.pics.setVisibility(View.GONE);
			holder.pics.removeAllViews();
		}
	}
	
	/**列表中的文件信息的展示图的图片或视频的点击事件，确定是第几条内容和哪一张 */
	public void setListItemImageShowOnItemClickListener(
			ListImageOnItemClickListener listener) {
		this.mListImageOnItemClickListener = listener;
	}
	
	//信息列表中的内容设置 RightBottomIconClickListener 事件
	public void setRightBottomIconClickListener(
			RightBottomIconClickListener listener) {
		this.mBottomIconClickListener = listener;
	}
	
	public interface RightBottomIconClickListener {
		/*** 列表中关注或 赞一个 的点击事件 */
		void onClick(TextView view, int position);
	}

	public interface ListImageOnItemClickListener {
		/** 列表中的文件信息的展示图的图片或视频的点击事件 */
		void onItemClick(int tag, int position);
	}

	class ViewHolder {
		ImageView head;// 头像
		TextView name; // 昵称
		TextView content; // 回答内容
		TextView time;	//回答时间
		ImageShowGridView pics;//图标或视频
		TextView follewNum;// 赞一个 按钮。 关注人数
		ImageView bestAnswer; // 是否为 最佳答案
	}
	public void setMyAdapterListener(AdapterListener listener){
		this.listener = listener;
	}
	
	/**
	 * Receives the full answer when a row's avatar is tapped.
	 */
	public interface AdapterListener{
		public void onItemClick(QuestionAnswerDetails qad);
	}
}
