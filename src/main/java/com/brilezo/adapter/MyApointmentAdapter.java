/*
 * Binds appointment records to rows showing a cover image, title and price, plus a date and an
 * hour-minute time, both taken from the same time value through TimeUtil. A holder cached in each
 * row's tag lets recycled rows skip the view lookups.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;
import com.brilezo.model.MyMpointment;
import com.brilezo.util.TimeUtil;

import java.util.List;

public class MyApointmentAdapter extends BaseAdapter {
	private Context context;
	private List<MyMpointment> list;
	private LayoutInflater inflater;

	public MyApointmentAdapter(Context context, List<MyMpointment> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
	}


	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			ViewHolder holder = new ViewHolder();
			view = inflater
					.inflate(R.layout.adapter_my_apointment, null);
			holder.mCover= (SimpleDraweeView) view
					.findViewById(R.id.default_0_images_id);
			holder.mTitle=(TextView) view
					.findViewById(R.id.activity_my_apointment_tv_title);
			holder.mMoney=(TextView) view
					.findViewById(R.id.activity_my_apointment_tv_money);
			holder.mDate=(TextView) view
					.findViewById(R.id.activity_my_apointment_tv_date);
			holder.mTime=(TextView) view
					.findViewById(R.id.activity_my_apointment_tv_time);
			view.setTag(holder);
		}
		// Read from the tag in both cases, whether the view was just inflated or recycled.
		ViewHolder holder = (ViewHolder) view.getTag();
		MyMpointment myMpointment= list.get(position);
		// A null entry skips binding, so the row keeps whatever it showed before.
		if (myMpointment !=null) {
			holder.mTitle.setText(myMpointment.getTitle());
			final Uri imgUri=Uri.parse(myMpointment.getCover());
			holder.mCover.setImageURI(imgUri);
			holder.mMoney.setText(myMpointment.getPrice());
			// The same timestamp is formatted twice: once as year-month-date and once as hour and
			// minute.
			holder.mDate.setText(TimeUtil.getYearMonthDate(myMpointment.getTime()));
			holder.mTime.setText(TimeUtil.getHourMini(myMpointment.getTime()));
			
		}
		return view;
	}

	class ViewHolder {
		SimpleDraweeView mCover;
		TextView mTitle;
		TextView mMoney;
		TextView mDate;
		TextView mTime;
		
	}
}
