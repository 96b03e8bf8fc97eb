/*
 * Binds a list of MyReservation records to list rows, one row per reservation, and reuses inflated
 * rows through a ViewHolder stored as the row tag. getView fills in the shop name, product name,
 * price and appointment time. It then uses appointment_state, is_pass and state to choose what the
 * status area shows. A row whose reservation can still be reviewed gets a clickable button that
 * passes that reservation to the listener given to setMyAdapterListener. The listener is read only
 * when the click happens, so it can be set at any time.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.MyReservation;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

/**
 * 
 * 描述:我的预约适配器
 * 
 * 
 */
public class ReservationAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<MyReservation> list = null;
	private xUtilsImageLoader mBitmapUtils = null;
	private LayoutInflater mInflater = null;
	/**
	 * Optional callback that is read at click time; clicks made before it is set do nothing.
	 */
	private myAdapterListener mAdapterListener;

	/**
	 * Callback for the write-review button; it receives the reservation of the row that was
	 * clicked.
	 */
	public interface myAdapterListener{
		public void onItemClick(MyReservation viewModel);
	}
	
	public ReservationAdapter(Context mContext, List<MyReservation> list, xUtilsImageLoader mBitmapUtils) {
		this.mContext = mContext;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		// Returns only the product name, not the reservation, so callers that need the record must
		// index the list themselves.
		return list == null ? null : list.get(position).getProduct_name();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A row is built only for a non-null context and a position inside the list; otherwise
		// view stays null and null is returned.
		if (mContext != null && list != null && list.size() != 0
				&& list.size() > position) {
			// Final so that the click listener below can capture this row's reservation.
			final MyReservation reservation = list.get(position);// 得到当前行数据对象
			if (convertView == null) {
				// 使用自定义的xml布局文件作为当前行view对象
				view = mInflater.inflate(R.layout.activity_my_reservation_itme,parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.itme_name = (TextView) view.findViewById(R.id.my_r_title_id);
				viewHolder.itme_img = (ImageView) view.findViewById(R.id.my_r_itme_img);
				viewHolder.r_itme_name = (TextView) view.findViewById(R.id.my_r_itme_name);
				viewHolder.itme_price = (TextView) view.findViewById(R.id.my_r_itme_price);
				viewHolder.itme_time = (TextView) view.findViewById(R.id.my_r_time);
				viewHolder.t_expired = (TextView) view.findViewById(R.id.my_reserve_expired);
				viewHolder.t_submit = (TextView) view.findViewById(R.id.my_reserve_submit);
				
				// The holder is stored as the tag so that a recycled convertView skips the
				// findViewById lookups.
				view.setTag(viewHolder);
			} else {
				view = convertView;
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.itme_name.setText(reservation.getShop_name());
			// Appends the yuan sign to the raw price text, so "99" becomes "99元".
			viewHolder.itme_price.setText(new StringBuilder().append(reservation.getProduct_price()).append("元").toString());
			viewHolder.r_itme_name.setText(reservation.getProduct_name());
			viewHolder.itme_time.setText(reservation.getAppointment_time());
			// Clears the status area first, because a recycled row may still carry the label,
			// colours, background and click listener of another reservation.
			viewHolder.t_expired.setText("");
			viewHolder.t_submit.setText("");
			viewHolder.t_submit.setTextColor(Color.TRANSPARENT);
			viewHolder.t_submit.setBackgroundResource(0);
			viewHolder.t_submit.setOnClickListener(null);
			viewHolder.t_submit.setClickable(false);
			
			if(!StringUtils.isEmpty(reservation.getAppointment_state())){
				// State "0" uses only the expiry label: it shows "已到期" when is_pass is 1 and is
				// hidden for any other value.
				if(reservation.getAppointment_state().equalsIgnoreCase("0")){
					if(reservation.getIs_pass()==1){
						viewHolder.t_expired.setVisibility(View.VISIBLE);
						viewHolder.t_expired.setText("已到期");
					}else{
						viewHolder.t_expired.setVisibility(View.GONE);
						viewHolder.t_expired.setText("");
					}
				}else{
					// Any other non-empty state leads here: state 1 means a review exists and
					// gives a plain, non-clickable "已评价" box; any other value gives a clickable
					// "写评价" button.
					if(reservation.getState()==1){
						viewHolder.t_submit.setBackgroundResource(R.drawable.shape_box);
						viewHolder.t_submit.setTextColor(mContext.getResources().getColor(R.color.text_color_1));
						viewHolder.t_submit.setText("已评价");
						viewHolder.t_submit.setClickable(false);
					}else{
						
						viewHolder.t_submit.setTextColor(mContext.getResources().getColor(R.color.white));
						viewHolder.t_submit.setBackgroundResource(R.drawable.shape);
						viewHolder.t_submit.setText("写评价");
						viewHolder.t_submit.setClickable(true);
						viewHolder.t_submit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The null check lets the adapter work when no listener has been
								// set.
								if(mAdapterListener!=null){
									mAdapterListener.onItemClick(reservation);
								}
								
							}
						});
					}
				}
			}

			//设置异步加载图片
			mBitmapUtils.display(viewHolder.itme_img, "http://img.shop.example/" + reservation.getService_cover());
		}
		return view;
	}
	/**
	 * Caches one inflated row's child views; each row owns exactly one instance.
	 */
	class ViewHolder {
		TextView itme_name;
		TextView r_itme_name;
		TextView itme_price;
		TextView itme_time;
		TextView t_expired;
		TextView t_submit;
		ImageView itme_img;
	}
	
	public void setMyAdapterListener(myAdapterListener mAdapterListener) {
		this.mAdapterListener = mAdapterListener;
	}
}
