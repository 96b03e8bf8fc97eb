/*
 * Shows one row per Goods entry with the shop name, a nested MyListView holding just that entry,
 * and two badges whose visibility comes from the shop's refund and verify medal flags. Rows reuse
 * a ViewHolder kept in the view's tag. Each getView still builds a fresh OrderFormDataAdapter over
 * a one-item list and attaches it to the nested list.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.Goods;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.MyListView;

import java.util.Collections;
import java.util.List;

public class OrderFormAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Goods> goodsData = null;
	private xUtilsImageLoader utilsImageLoader = null;
	private LayoutInflater mInflater = null;
	private OrderFormDataAdapter adapter = null;

	public OrderFormAdapter(Context context, List<Goods> datas, xUtilsImageLoader bitmapUtils) {
		this.mContext = context;
		this.goodsData = datas;
		this.utilsImageLoader = bitmapUtils;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsData == null ? 0 : goodsData.size();
	}

	@Override
	public String getItem(int position) {
		// The item returned is the shop name, not the Goods object.
		return goodsData == null ? null : goodsData.get(position).getShop_name();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A missing context or data, or an out-of-range position, yields null instead of a view.
		if (mContext == null || goodsData == null || goodsData.size() == 0 || goodsData.size() <= position)
			return null;
		Goods goods = goodsData.get(position);
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_orderform_view_itme, parent, false);
			vHolder.titleName = (TextView) convertView.findViewById(R.id.order_titleName_id);
			vHolder.titleRecede = (TextView) convertView.findViewById(com.brilezo.R.id.order_recede_id);
			vHolder.titleFitting = (TextView) convertView.findViewById(com.brilezo.R.id.order_fitting_id);
			vHolder.myListView = (MyListView) convertView.findViewById(R.id.order_id);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		vHolder.titleName.setText(goods.getShop_name());
		// The adapter field is overwritten on every call, so it only refers to the nested adapter
		// of the most recently bound row.
		adapter = new OrderFormDataAdapter(mContext, Collections.singletonList(goods), utilsImageLoader);
		vHolder.myListView.setAdapter(adapter);
		// Both badges are hidden first so a recycled row drops the previous entry's badges; the
		// checks below show them again where they apply.
		vHolder.titleRecede.setVisibility(View.GONE);
		vHolder.titleFitting.setVisibility(View.GONE);
		String shop_medal_refund = goods.getShop_medal_refund();
		String shop_medal_verify = goods.getShop_medal_verify();
		// Both flags must be non-empty for any badge to show; then each flag equal to "1" shows
		// its own badge, e.g. refund "1" with verify "0" shows only titleRecede.
		if (!StringUtils.isEmpty(shop_medal_refund) && !StringUtils.isEmpty(shop_medal_verify)) {
			if (shop_medal_refund.equalsIgnoreCase("1") && shop_medal_verify.equalsIgnoreCase("1")) {
				vHolder.titleRecede.setVisibility(View.VISIBLE);
				vHolder.titleFitting.setVisibility(View.VISIBLE);
			} else if (shop_medal_refund.equalsIgnoreCase("1")) {
				vHolder.titleRecede.setVisibility(View.VISIBLE);
			} else if (shop_medal_verify.equalsIgnoreCase("1")) {
				vHolder.titleFitting.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView titleName;
		TextView titleRecede;
		TextView titleFitting;
		MyListView myListView;
	}
}
