/*
 * Binds a list of Activities records into list rows that show the title, cover image, city, view
 * and comment counts, and a day countdown. The constructor reads the screen width once, and
 * getView uses it to set the cover height and the image request size. The type given at
 * construction picks the countdown: 1 counts to the end time, 2 to the start time, and any other
 * value leaves the countdown views as they were. partRefresh changes the counters of a row already
 * on screen in place, without a full rebind.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;
import com.brilezo.model.Activities;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;
import com.brilezo.util.TimeUtil;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	private Context context;
	private List<Activities> list;
	private int type;
	LayoutInflater inflater;
	private WindowManager windowManager;
	/**
	 * Screen width in pixels. It is read once in the constructor and never refreshed.
	 */
	private int mWidth;

	public ActivitiesAdapter(Context context, List<Activities> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		mWidth = windowManager.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		LogUtil.e("..getCount..." + (list == null ? 0 : list.size()));
		// A null list is treated as empty, so the list shows no rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ActivitiesHolder holder;
		if (view == null) {
			holder = new ActivitiesHolder();
			view = inflater.inflate(R.layout.adapter_activities, null);
			
			holder.mTitle = (TextView) view
					.findViewById(R.id.adapter_activities_tv_title);
			holder.mCover = (SimpleDraweeView) view.findViewById(R.id.default_0_images_id);

			holder.mDayNumber = (TextView) view
					.findViewById(R.id.adapter_activities_iv_day_num);
			holder.mDaySet = (TextView) view
					.findViewById(R.id.adapter_activities_iv_days);
			holder.mComment = (TextView) view
					.findViewById(R.id.adapter_activities_tv_comment);
			holder.mReadNum = (TextView) view
					.findViewById(R.id.adapter_activities_tv_read);
			holder.mAdress = (TextView) view
					.findViewById(R.id.adapter_activities_tv_district);
			ViewGroup.LayoutParams lp = holder.mCover.getLayoutParams();
			// The cover height is width / 2.5, so a 1080 px wide screen gives 432 px. This is set
			// only when a row is first inflated, because recycled rows keep their layout params.
			lp.height = (int) (mWidth / 2.5f);
			holder.mCover.setLayoutParams(lp);
			view.setTag(holder);
		}
		// The holder is read back from the tag for both new and recycled rows.
		holder = (ActivitiesHolder) view.getTag();
		Activities activities = list.get(position);
		LogUtil.e("...Activities.." + position);
		// A null entry skips all binding, so the row keeps whatever text and image it showed
		// before.
		if (activities != null) {
			if (activities.getTitle() != null)
				holder.mTitle.setText(activities.getTitle());
			else
				holder.mTitle.setText("");
			// The decode size asked for is the screen width minus 10 dp on each side, by 150 dp. A
			// null cover clears the image so that a recycled row does not keep an old picture.
			if( activities.getCover() != null)
				ImgUitl.setImageUri(holder.mCover,Uri.parse(activities.getCover()),
						mWidth - ImgUitl.dip2px(context, 10)*2, ImgUitl.dip2px(context, 150));
			else
				holder.mCover.setImageURI((Uri) null);
			if (activities.getCity_name() != null) 
				holder.mAdress.setText(activities.getCity_name());
			else
				holder.mAdress.setText("");
			// The counts are turned into plain integer text, which partRefresh later parses back.
			holder.mReadNum.setText( activities.getViews() + "");
			holder.mComment.setText(activities.getComments() + "");

			switch (type) {
			case 1:
				// For type 1 the gap runs from now to the end time. A null result shows an empty
				// number with "即将结束" instead of a day count.
				String f = TimeUtil.getGapCount(
						activities.getActivity_end_time(),
						System.currentTimeMillis());
				LogUtil.e("......" + f);
				if (f != null) {
					holder.mDayNumber.setText(f);
					holder.mDaySet.setText("天结束");
				} else {
					holder.mDayNumber.setText("");
					holder.mDaySet.setText("即将结束");
				}
				break;
			case 2:
				// For type 2 the same rule applies to the start time, with "天开始" or "即将开始".
				String d = TimeUtil.getGapCount(
						activities.getActivity_start_time(),
						System.currentTimeMillis());
				LogUtil.e("......" + d);
				if (d != null) {
					holder.mDayNumber.setText(d);
					holder.mDaySet.setText("天开始");
				} else {
					holder.mDayNumber.setText("");
					holder.mDaySet.setText("即将开始");
				}
				break;
			}

		}

		return view;
	}

	/**
	 * Adds num to the read count when isRefresh is true, or to the comment count when it is false,
	 * by parsing the current label text. The view must be a row built by getView, and non-numeric
	 * label text throws NumberFormatException.
	 */
	public void partRefresh(View view, Boolean isRefresh, int num) {
		if (view != null) {
			if (isRefresh) {
				TextView mReadNumNew = (TextView) view
						.findViewById(R.id.adapter_activities_tv_read);
				mReadNumNew.setText(""
						+ (Integer.parseInt(mReadNumNew.getText().toString())
								+ num));
				LogUtil.e("..局部刷新..1..." + mReadNumNew.getText().toString());
			} else {
				TextView mCommentNum = (TextView) view
						.findViewById(R.id.adapter_activities_tv_comment);
				LogUtil.e("..局部刷新..2..." + mCommentNum.getText().toString());
				mCommentNum.setText(""
						+ (Integer.parseInt(mCommentNum.getText().toString()) + num));

			}
		}
	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is inflated.
	 */
	class ActivitiesHolder {
		SimpleDraweeView mCover;
		TextView mTitle;
		TextView mAdress;
		TextView mReadNum;
		TextView mComment;
		TextView mDayNumber;
		TextView mDaySet;
	}

}
