/*
 * Binds a list of Parlors records to rows of one inflated layout. Each row shows a cover image,
 * name, address, phone, starting price, distance, up to two tags and three facility icons. getView
 * inflates a row only when no recycled view is passed in, and caches the row's child views in a
 * ViewHolder stored as the view's tag; otherwise it reuses that holder. Each field is rewritten on
 * every bind and empty values are cleared, so nothing from a recycled row's earlier item stays
 * visible. The mType value, set in the constructor or through setmType, only decides whether the
 * distance text is shown.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.R;
import com.brilezo.model.Parlors;
import com.brilezo.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VicinityFragmentAdapter extends BaseAdapter {

    private Context mContext  = null;
    private List<Parlors> data = null;
    private LayoutInflater mInflater  = null;
    /**
     * Formats the low price with one decimal place, e.g. "25" becomes "25.0" and "12.345" becomes
     * "12.3".
     */
    private DecimalFormat decimalFormat = null;
    private int mType = 0; //加载类型 1、我的收藏 2、附近店铺

    public VicinityFragmentAdapter(Context context,List<Parlors> data, int type){

        this.mContext = context;
        this.data     = data;
        this.mType = type;
        mInflater     = LayoutInflater.from(context);
        decimalFormat = new DecimalFormat("#0.0");
    }

    public void setmType(int mType){
        this.mType =  mType;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the record's id rather than the Parlors object, so callers of getItem receive
        // whatever getId returns.
        return data == null ? null :  data.get(i).getId();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // No row is built without a context or for a position past the end of the list; null is
        // returned instead.
        if(mContext == null )
            return null;

        if(data == null || data.size() == 0 || data.size() <= i)
            return null;

        final Parlors parlors = data.get(i);

        ViewHolder  holder = null;

        // A fresh row is inflated with attachToRoot false so the list can add it itself, and its
        // children are kept in the holder so later binds skip findViewById.
        if(view == null){
            holder = new ViewHolder();
            view   = mInflater.inflate(R.layout.activity_vicinity_fragment_item,viewGroup,false);
            holder.parlors_Coer     = (SimpleDraweeView) view.findViewById(R.id.common_image_images);
            holder.parlors_Name     = (TextView) view.findViewById(R.id.vicinity_itme_name_id);
            holder.parlors_Address  = (TextView) view.findViewById(R.id.vicinity_itme_address_id);
            holder.parlors_Phone    = (TextView) view.findViewById(R.id.vicinity_itme_phone_id);
            holder.parlors_Tag      = (TagCloud) view.findViewById(R.id.vicinity_itme_tag_id);
            holder.parlors_Price    =  (TextView) view.findViewById(R.id.vicinity_itme_price_id);
            holder.parlors_Distance = (TextView) view.findViewById(R.id.vicinity_itme_distance_id);
            holder.parlors_Wifi     = (ImageView) view.findViewById(R.id.vicinity_itme_wifi_id);
            holder.parlors_Parking  = (ImageView) view.findViewById(R.id.vicinity_itme_parking_id);
            holder.parlors_Bath     = (ImageView) view.findViewById(R.id.vicinity_itme_bath_id);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        if(parlors != null){

            //设置店铺的封面
            if(!StringUtils.isEmpty(parlors.getCover())) {
                holder.parlors_Coer.setImageURI(Uri.parse(parlors.getCover()));
            }else{
                // A null URI clears any image left over from the item the recycled row showed
                // before.
                holder.parlors_Coer.setImageURI((Uri) null);
            }

            //设置店铺名称
            if(!StringUtils.isEmpty(parlors.getName())){
                holder.parlors_Name.setText(parlors.getName());
            }else{
                holder.parlors_Name.setText("");
            }

            //设置店铺地址
            if(!StringUtils.isEmpty(parlors.getAddress())) {
                holder.parlors_Address.setText("地址: "+ parlors.getAddress());
            }else{
                holder.parlors_Address.setText("");
            }

            //设置店铺电话
            if(!StringUtils.isEmpty(parlors.getTel())) {
                holder.parlors_Phone.setText("电话: "+parlors.getTel());
            }else{
                holder.parlors_Phone.setText("");
            }

            //设置美发店起始价格
            String price_Double = parlors.getLow_price();
            // The price string goes through Double.parseDouble, so a non-numeric value throws
            // NumberFormatException, while an empty one shows "0.0" in the same value_price
            // format.
            if(!StringUtils.isEmpty(price_Double)){
                holder.parlors_Price.setText(String.format(mContext.getString(R.string.value_price),decimalFormat.format(Double.parseDouble(price_Double))));
            }else{
                holder.parlors_Price.setText(String.format(mContext.getString(R.string.value_price),"0.0"));
            }

            //设置店铺距离
            switch (mType) {
                case 1:
                    holder.parlors_Distance.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.parlors_Distance.setVisibility(View.VISIBLE);
                    break;
            }
            if(!StringUtils.isEmpty(parlors.getDistance())) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.android_servingdetail_address);
                // The icon is drawn at the text's left with bounds shrunk below its minimum size,
                // e.g. a 40x40 drawable is drawn at 30x25.
                drawable.setBounds(0, 0, drawable.getMinimumWidth() - 10, drawable.getMinimumHeight() - 15);
                holder.parlors_Distance.setCompoundDrawables(drawable, null, null, null);
                holder.parlors_Distance.setText(parlors.getDistance());
                // The underline is added to the paint's existing flags.
                holder.parlors_Distance.setPaintFlags(holder.parlors_Distance.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else{
                // Without a distance both icon and text are removed, since passing nulls to
                // setCompoundDrawables clears all four sides.
                holder.parlors_Distance.setCompoundDrawables(null, null, null, null);
                holder.parlors_Distance.setText("");
            }

            //设置店铺标签
            List<String> stringListTag = parlors.getTags();
            if(stringListTag!=null && !stringListTag.isEmpty()){
                // At most the first two tags are shown; subList is a view over the record's own
                // list, e.g. five tags give tags 0 and 1.
                if(stringListTag.size()>2){
                    holder.parlors_Tag.setTags(stringListTag.subList(0,2));
                }else{
                    holder.parlors_Tag.setTags(stringListTag);
                }
            }else{
                // An empty list clears any tags left on a recycled row.
                holder.parlors_Tag.setTags(new ArrayList<String>());
            }

            //设置店铺设施
            List<String> stringListFacilities = parlors.getFacilities();
            // The three facility icons are reset to their default drawables first, so a recycled
            // row never keeps a previous item's highlighted state.
            holder.parlors_Wifi.setBackgroundResource(0);
            holder.parlors_Parking.setBackgroundResource(0);
            holder.parlors_Bath.setBackgroundResource(0);
            holder.parlors_Wifi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.android_vicinity_wifi));
            holder.parlors_Parking.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.android_vicinity_bath));
            holder.parlors_Bath.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.android_vicinity_parking));

            if(stringListFacilities!=null && !stringListFacilities.isEmpty()){
                // Each facility string is compared by exact, case-sensitive equality against three
                // fixed values; a match swaps one icon to a drawable ending in _d, and unknown
                // strings are ignored.
                for(String facility: stringListFacilities){
                    if("wifi".equals(facility)){
                        holder.parlors_Wifi.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.android_vicinity_wifi_d));
                    }
                    if("停车".equals(facility)){
                        holder.parlors_Parking.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.android_vicinity_bath_d));
                    }
                    if("洗浴".equals(facility)){
                        holder.parlors_Bath.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.android_vicinity_parking_d));
                    }

                }
            }
        }
        return  view;
    }


    /**
     * Caches the ten child views of one row so that rebinding doesn't search the layout again.
     */
    class ViewHolder {
        SimpleDraweeView parlors_Coer;
        TextView parlors_Name;
        TextView parlors_Address;
        TextView parlors_Phone;
        TagCloud parlors_Tag;
        TextView parlors_Price;
        TextView parlors_Distance;
        ImageView parlors_Wifi;
        ImageView parlors_Parking;
        ImageView parlors_Bath;
    }
}
