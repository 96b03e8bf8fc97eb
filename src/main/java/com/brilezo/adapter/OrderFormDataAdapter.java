/*
 * Fills rows with a Goods entry's cover image, name, price text and formatted quantity, and can
 * show an arrow on each row. Views are inflated once and kept in a ViewHolder in the row's tag.
 * The arrow setting is read only when a row is inflated, so setViewArrow has to be called before
 * the list first asks for views.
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
import com.brilezo.business.Goods;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

public class OrderFormDataAdapter extends BaseAdapter {
	private Context mContext = null;

	private List<Goods> goodsData = null;
	private xUtilsImageLoader mBitmapUtils = null;
	private LayoutInflater mInflater = null;
	private boolean isViewArrow = false;

	/**
	 * 数量的格式化
	 */
	private String number = "";

	public OrderFormDataAdapter(Context context, List<Goods> ds, xUtilsImageLoader bitmapUtils) {
		this.mContext = context;
		this.goodsData = ds;
		// Loads the order_number format string once; getView passes each quantity through
		// String.format with it.
		number = context.getString(R.string.order_number);
		mBitmapUtils = bitmapUtils;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return goodsData == null ? 0 : goodsData.size();
	}

	@Override
	public String getItem(int position) {
		return goodsData == null ? null : goodsData.get(position).getGoods_name();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setViewArrow(boolean isViewArrow) {
		this.isViewArrow = isViewArrow;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Null is returned instead of a view when the context or data is missing or the position
		// is out of range.
		if (mContext == null || goodsData == null || goodsData.size() == 0 || goodsData.size() <= position)
			return null;
		Goods goods = goodsData.get(position);
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_orderform_itme_, viewGroup, false);
			vHolder.itme_img = (ImageView) convertView.findViewById(R.id.order_itme_img_id);
			vHolder.itme_name = (TextView) convertView.findViewById(R.id.order_itme_name_id);
			vHolder.itme_price = (TextView) convertView.findViewById(R.id.order_itme_price_id);
			vHolder.itme_number = (TextView) convertView.findViewById(R.id.order_itme_number_id);
			vHolder.itme_viewordArrow = (ImageView) convertView.findViewById(R.id.order_arrow_id);
			// Applied only on inflation: recycled rows keep the arrow visibility and background
			// they got when they were created.
			if (isViewArrow) {
				vHolder.itme_viewordArrow.setVisibility(View.VISIBLE);
				convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_list_selector));
			} else {
				vHolder.itme_viewordArrow.setVisibility(View.GONE);
			}
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		if (goods != null) {

			vHolder.itme_name.setText(goods.getGoods_name());
			vHolder.itme_price.setText(goods.getGoods_price_show());

			// The quantity goes through Integer.valueOf before it is formatted into the
			// order_number string.
			vHolder.itme_number.setText(String.format(number, Integer.valueOf(goods.getGoods_number())));
			mBitmapUtils.display(vHolder.itme_img, goods.getGoods_cover());
		}
		return convertView;
	}

	/**
	 * Caches the row's views; itme_viewordArrow is touched only when the row is inflated.
	 */
	class ViewHolder {
		ImageView itme_img;
		TextView itme_name;
		TextView itme_price;
		TextView itme_number;
		ImageView itme_viewordArrow;

	}

}
