/*
 * Binds shop entries to rows with a full-width cover image, name, address, two medal icons and
 * three tag slots. getView inflates a row only when none is recycled, sizes the cover from the
 * display width and caches the views in a ViewHolder tag. Each call then clears all three tag
 * slots before filling them from the shop's tag list, so a recycled row never shows the previous
 * shop's tags. The cover is loaded last through the shared image loader.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.Home_shops;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

public class Home_Business_Adapter extends BaseAdapter {
	private Context mContext;
	private List<Home_shops> arrayList = null;
	private LayoutInflater mInflater = null;
	private xUtilsImageLoader utilsImageLoader = null;
	private WindowManager windowManager = null;

	public Home_Business_Adapter(Context mContext, List<Home_shops> arrayList,
			WindowManager windowManager, xUtilsImageLoader utilsImageLoader) {
		this.mContext = mContext;
		this.arrayList = arrayList;
		this.utilsImageLoader = utilsImageLoader;
		this.mInflater = LayoutInflater.from(mContext);
		this.windowManager = windowManager;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the shop's bp id string, not the shop; a null list gives null.
		return arrayList == null ? null : arrayList.get(position).getBp_id();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.mContext == null)
			return null;
		// A missing context, empty list or out-of-range position returns null instead of throwing
		// from List.get.
		if (this.arrayList == null || this.arrayList.size() == 0
				|| this.arrayList.size() <= position) {
			return null;
		}
		Home_shops beautyParlor = this.arrayList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.activity_home_fragment_business_itme, parent, false);
			holder.business_img = (ImageView) convertView.findViewById(R.id.home_business_img);

			// The inflated layout params are changed in place: width is the display width and
			// height is width / 1.6304348, so a 1080-px display gives a 1080x662 cover.
			ViewGroup.LayoutParams lp = holder.business_img.getLayoutParams();
			int w = windowManager.getDefaultDisplay().getWidth();
			lp.width = w;
			lp.height = (int) (w / 1.6304348f);
			holder.business_img.setLayoutParams(lp);

			holder.business_name = (TextView) convertView
					.findViewById(R.id.home_business_name);
			holder.business_addr = (TextView) convertView
					.findViewById(R.id.home_business_addr);
			holder.business_shop_ensure = (ImageView) convertView.findViewById(R.id.home_business_shop_ensure);
			holder.business_shop_verify = (ImageView) convertView.findViewById(R.id.home_business_shop_verify);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.home_business_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.business_name.setText(beautyParlor.getBp_name());
		holder.business_addr.setText(beautyParlor.getBp_address());
		// Only "1" shows a medal; anything else, null included, hides it with GONE.
		if ("1".equalsIgnoreCase(beautyParlor.getMedal_refund())) {
			holder.business_shop_ensure.setVisibility(View.VISIBLE);
		} else {
			holder.business_shop_ensure.setVisibility(View.GONE);
		}
		if ("1".equalsIgnoreCase(beautyParlor.getMedal_verify())) {
			holder.business_shop_verify.setVisibility(View.VISIBLE);
		} else {
			holder.business_shop_verify.setVisibility(View.GONE);
		}
		
		// Bounds must be set because setCompoundDrawables draws with the drawable's current
		// bounds.
		Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.android_gogo);
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		// Always resets child views 0 to 2, so the tag layout must have at least three TextView
		// children. Nothing here catches exceptions, so a missing child would stop getView.
		for(int i = 0; i <= 2; i++){
			TextView textView  = (TextView) holder.layout.getChildAt(i);
			textView.setText("");
			textView.setCompoundDrawables(null, null, null, null);
		}
		List<Home_shops.tag> tag1 = beautyParlor.getTag();// 标签集合
		// A list of up to three tags fills the first slots and leaves the rest blank from the
		// reset above. A null list or one with four or more leaves all three blank. Slots are only
		// emptied, never hidden, so they keep their place in the layout.
		if(tag1 != null && tag1.size() <= 3){
			if(!tag1.isEmpty()){
				for(int i = 0; i <= tag1.size() - 1; i++){
					TextView view = (TextView) holder.layout.getChildAt(i);
					view.setText(tag1.get(i).getTag_title());
					view.setCompoundDrawables(drawableLeft, null, null, null);
				}
			}
		}
		
		// Runs after the text binding, so the row shows the new shop's text before its image is
		// loaded.
		utilsImageLoader.display(holder.business_img,
				beautyParlor.getBp_cover());

		return convertView;
	}

	/**
	 * Caches views found at inflation so recycled rows skip the lookups.
	 */
	class ViewHolder {
		ImageView business_img;
		TextView business_name;
		TextView business_addr;
		TextView user_titleName;
		ImageView business_shop_ensure;
		ImageView business_shop_verify;
		LinearLayout layout;
	}

}
