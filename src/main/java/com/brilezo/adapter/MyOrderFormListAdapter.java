/*
 * Shows a list of orders, each row holding the shop name, pay state, order code, date, total money
 * and a nested MyListView of the order's goods filled by an OrderFormDataAdapter. Each new row
 * gets one holder with its own goods list, nested adapter and four listeners. On every getView
 * those four listeners are mapped to the row's current position in per-kind HashMaps, so a click
 * can look up which order it belongs to. Clicks go to the MyOrderFormAdapterListener given to
 * setMyOrderFormAdapterListener and do nothing while none is set.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.Goods;
import com.brilezo.business.OrderForm;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderFormListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<OrderForm> mData = null;
	private xUtilsImageLoader mBitmapUtils = null;
	private MyOrderFormAdapterListener mAdapterListener;
	/**
	 * Keyed by listener instance and valued by the outer position that listener's row shows now;
	 * there is one entry per created row, overwritten each time the row is rebound.
	 */
	private HashMap<AdapterView.OnItemClickListener, Integer> mItemClickMap;
	private HashMap<View.OnClickListener, Integer> mCanDelClickMap;
	private HashMap<View.OnClickListener, Integer> mPayClickMap;
	private HashMap<View.OnClickListener, Integer> mTitleNameClickMap;

	public MyOrderFormListAdapter(Context mContext, List<OrderForm> data, xUtilsImageLoader utilsImageLoader) {
		super();
		this.mContext = mContext;
		this.mData = data;
		this.mInflater = LayoutInflater.from(mContext);
		this.mBitmapUtils = utilsImageLoader;
		mItemClickMap = new HashMap<AdapterView.OnItemClickListener, Integer>();
		mCanDelClickMap = new HashMap<View.OnClickListener, Integer>();
		mPayClickMap = new HashMap<View.OnClickListener, Integer>();
		mTitleNameClickMap = new HashMap<View.OnClickListener, Integer>();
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
		// Returns null rather than a view for a missing context or data or an out-of-range
		// position.
		if (mContext == null || mData == null || mData.size() == 0 || mData.size() <= position) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_form_item, parent, false);
			holder.titleName = (TextView) convertView.findViewById(R.id.my_order_form_listitem_name);
			holder.state = (TextView) convertView.findViewById(R.id.my_order_form_listitem_state);
			holder.orderCode = (TextView) convertView.findViewById(R.id.my_order_form_listitem_ordercode);
			holder.date = (TextView) convertView.findViewById(R.id.my_order_form_listitem_date);
			holder.sumMoney = (TextView) convertView.findViewById(R.id.my_order_form_listitem_summoeny);
			holder.canDel = (TextView) convertView.findViewById(R.id.my_order_form_listitem_delorder);
			holder.pay = (TextView) convertView.findViewById(R.id.my_order_form_listitem_pay);
			holder.myListView = (MyListView) convertView.findViewById(R.id.my_order_form_listitem_goods);

			// Each row owns this goods list and nested adapter; later binds refill the same list
			// instead of building a new adapter.
			holder.mGoods = new ArrayList<Goods>();
			holder.mAdapter = new OrderFormDataAdapter(mContext, holder.mGoods, mBitmapUtils);
			// Set before setAdapter so that every goods row the nested adapter inflates shows the
			// arrow and the list selector background.
			holder.mAdapter.setViewArrow(true);
			holder.myListView.setAdapter(holder.mAdapter);

			holder.mListViewItemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mAdapterListener != null) {
						// Here this is the listener instance, so the map yields the outer order
						// position, while the callback's own position is the goods row inside that
						// order; e.g. tapping the second goods item of order 3 reports (3, 1).
						mAdapterListener.onGoodsItemClick(mItemClickMap.get(this), position);
					}
				}
			};

			holder.mCanDelClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAdapterListener != null) {
						mAdapterListener.onCancelOrDelClick(mCanDelClickMap.get(this));
					}
				}
			};
			holder.mPayClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAdapterListener != null) {
						mAdapterListener.onPayClick(mPayClickMap.get(this));
					}
				}
			};

			holder.mTitleNameClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAdapterListener != null) {
						mAdapterListener.onTitleNameClick(mTitleNameClickMap.get(this));
					}
				}
			};

			holder.canDel.setOnClickListener(holder.mCanDelClick);
			holder.pay.setOnClickListener(holder.mPayClick);
			holder.myListView.setOnItemClickListener(holder.mListViewItemClick);
			holder.titleName.setOnClickListener(holder.mTitleNameClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bind the recycled listeners to the row they now serve
		mItemClickMap.put(holder.mListViewItemClick, position);
		mCanDelClickMap.put(holder.mCanDelClick, position);
		mPayClickMap.put(holder.mPayClick, position);
		mTitleNameClickMap.put(holder.mTitleNameClick, position);
		OrderForm order = mData.get(position);
		// The shop name comes from the first goods entry, so an order with an empty goods list
		// throws here.
		holder.titleName.setText(order.getGoods().get(0).getShop_name());
		String state = order.getOrder_pay_state();
		// State "0" shows the pay button and an underlined cancel label; state "1" hides pay and
		// shows an underlined delete label. Which label is shown is what tells apart the two
		// meanings of onCancelOrDelClick.
		if ("0".equals(state)) {
			// 待付款
			holder.pay.setVisibility(View.VISIBLE);
			holder.canDel.setText(Html.fromHtml("<u>" + mContext.getResources().getString(R.string.cancel_order) + "</u>"));
			holder.state.setText("待付款");
			holder.state.setTextColor(mContext.getResources().getColor(R.color.order_form_item_title_right));
		} else if ("1".equals(state)) {
			holder.pay.setVisibility(View.GONE);
			holder.canDel.setText(Html.fromHtml("<u>" + mContext.getResources().getString(R.string.delete_order) + "</u>"));
			holder.state.setText("完成");
			holder.state.setTextColor(mContext.getResources().getColor((R.color.city_tips)));
		}
		holder.orderCode.setText(order.getOrder_long_id());
		holder.date.setText(order.getOrder_addtime());
		// The money value is joined to a currency suffix by plain string concatenation.
		holder.sumMoney.setText(order.getOrder_money() + "元");
		// Clearing and refilling the row's own list, then notifying, makes the nested list show
		// this order's goods instead of those of the order the row showed before.
		holder.mGoods.clear();
		holder.mGoods.addAll(order.getGoods());
		holder.mAdapter.notifyDataSetChanged();
		return convertView;
	}

	class ViewHolder {
		TextView titleName;// 店铺名
		TextView state;// 订单状态
		TextView orderCode;// 订单号
		TextView date;// 日期
		TextView sumMoney;// 总金额
		TextView canDel;
		TextView pay;

		MyListView myListView;
		OrderFormDataAdapter mAdapter;
		List<Goods> mGoods;
		AdapterView.OnItemClickListener mListViewItemClick;
		View.OnClickListener mCanDelClick;
		View.OnClickListener mPayClick;
		View.OnClickListener mTitleNameClick;
	}

	public void setMyOrderFormAdapterListener(MyOrderFormAdapterListener mAdapterListener) {
		this.mAdapterListener = mAdapterListener;
	}

	/**
	 * groupPosition is the order's index in this adapter's data; onGoodsItemClick also receives
	 * childPosition, the index within that order's goods.
	 */
	public interface MyOrderFormAdapterListener {
		public void onCancelOrDelClick(int groupPosition);

		public void onPayClick(int groupPosition);

		public void onGoodsItemClick(int groupPosition, int childPosition);

		public void onTitleNameClick(int groupPosition);
	}
}
