/*
 * Adapts a list of BeautyParlor entries to rows with a cover image, name, address, distance,
 * refund and verify medal icons, and up to three tag labels. Rows are recycled through a
 * ViewHolder tag, so each bind resets the distance, medals and tags so that values from an earlier
 * item are not left behind. The isView flag controls a section of the row, but it is read only
 * when a row is inflated.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.BeautyParlor;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.List;

/**
 * @className BeautyParlorListAdapter
 * @description 美容院列表
 */
public class BeautyParlorListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BeautyParlor> listData = null;
    /**
     * Shared loader from the caller; the constructor changes its bitmap size limit.
     */
    private xUtilsImageLoader mBitmapUtils = null;
    /**
     * Read only at inflation, so calling setView later affects only rows inflated after the call.
     */
    private boolean isView = false;

    public BeautyParlorListAdapter(Context context, List<BeautyParlor> list, xUtilsImageLoader bitmapUtils) {
        this.mContext = context;
        this.listData = list;
        this.mInflater = LayoutInflater.from(context);
        this.mBitmapUtils = bitmapUtils;
        if (mBitmapUtils != null) {
            // Caps decoded bitmaps at 80 by 80 on the caller's loader, which also affects anything
            // else that uses it.
            bitmapUtils.getBitmapUtils().configDefaultBitmapMaxSize(80,80);
        }
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public String getItem(int position) {
        // Yields the parlor's id string, not the BeautyParlor object.
        return listData == null ? null : listData.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean isView) {
        this.isView = isView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Invalid positions or missing data give a null view instead of throwing.
        if(mContext==null||listData == null || listData.size()==0||listData.size()<=position)
            return null;
        ViewHolder viewHolder = null;
        BeautyParlor beautyParlor = listData.get(position);
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_close_list_item, parent, false);
            LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_close_id);
            // The section's visibility is fixed here for the row's lifetime, because recycled rows
            // skip this branch.
            if(isView()) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            viewHolder.imageCover = (ImageView)convertView.findViewById(R.id.nearby_beauty_cover);
            viewHolder.titleName = (TextView)convertView.findViewById(R.id.nearby_beauty_titleName);
            viewHolder.address = (TextView)convertView.findViewById(R.id.nearby_beauty_address);
            viewHolder.distance = (TextView)convertView.findViewById(R.id.nearby_beauty_distance);
            viewHolder.medal_refund = (ImageView)convertView.findViewById(R.id.nearby_beauty_medal_refund);
            viewHolder.medal_verify = (ImageView)convertView.findViewById(R.id.nearby_beauty_medal_verify);
            viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.layout_description_id);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
            if (beautyParlor != null) {

                viewHolder.titleName.setText(beautyParlor.getName());
                viewHolder.address.setText(beautyParlor.getAddress());
                // Empty distances are written as "" so a recycled row does not show the previous
                // parlor's distance.
                if(!StringUtils.isEmpty(beautyParlor.getDistance())) {
                    viewHolder.distance.setText(beautyParlor.getDistance());
                } else {
                    viewHolder.distance.setText("");
                }
                // mBitmapUtils is used without a null check here, though the constructor allows
                // null.
                mBitmapUtils.display(viewHolder.imageCover, beautyParlor.getCover());

                // 退
                if (!StringUtils.isEmpty(beautyParlor.getMedal_refund())) {
                    // Only a value of "1", in any case, shows the refund medal; an empty or other
                    // value hides it with GONE.
                    if (beautyParlor.getMedal_refund().equalsIgnoreCase("1")) {
                        viewHolder.medal_refund.setVisibility(View.VISIBLE);
                        viewHolder.medal_refund.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ad3_ensure));

                    } else {
                        viewHolder.medal_refund.setVisibility(View.GONE);

                    }
                } else {
                    viewHolder.medal_refund.setVisibility(View.GONE);
                }

                // 证
                if (!StringUtils.isEmpty(beautyParlor.getMedal_verify())) {
                    // The verify medal follows the same rule: only "1" shows it, and anything else
                    // hides it.
                    if (beautyParlor.getMedal_verify().equalsIgnoreCase("1")) {
                        viewHolder.medal_verify.setVisibility(View.VISIBLE);
                        viewHolder.medal_verify.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ad3_verify));

                    } else {
                        viewHolder.medal_verify.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.medal_verify.setVisibility(View.GONE);
                }

                Drawable drawable = mContext.getResources().getDrawable(R.drawable.android_gogo);
                // Bounds are required because setCompoundDrawables uses the bounds already set on
                // the drawable. One drawable object is shared by all tag labels in this row.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                // 清空描述
                for (int i=0; i <= 2; i++) {
                    // Assumes the description layout has at least three TextView children at
                    // indices 0 to 2; all three are cleared before any tags are written.
                    TextView textView = (TextView)viewHolder.layout.getChildAt(i);
                    textView.setText("");
                    textView.setCompoundDrawables(null, null, null, null);
                }

                // 动态加载描述
                List<String> list = beautyParlor.getTags();
                // Tags are shown only when there are one to three of them; with four or more, all
                // three labels stay empty.
                if (list !=null && !list.isEmpty() && list.size() <= 3) {

                    // For example, two tags fill children 0 and 1 with text and an icon, and child
                    // 2 stays blank from the clearing step.
                    for (int i = 0; i <= list.size() - 1; i++) {
                        TextView textView = null;
                        textView = (TextView)viewHolder.layout.getChildAt(i);
                        textView.setText(list.get(i).toString());
                        textView.setCompoundDrawables(drawable, null, null, null);
                    }
                }

            }

        return convertView;
    }

    class ViewHolder{
        ImageView imageCover;
        TextView titleName;
        TextView address;
        TextView distance;
        ImageView medal_refund;
        ImageView medal_verify;
        LinearLayout layout;

    }

}
