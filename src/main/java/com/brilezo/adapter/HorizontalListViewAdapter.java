/*
 * A RecyclerView adapter that shows ShopDetails.Services entries as cards with a cover, price and
 * name. onCreateViewHolder looks up each card's child views once and stores them in the holder.
 * onBindViewHolder fills them, and if a listener was set through setOnItemClickLitener, it
 * attaches a click handler that reports the item view and its bound position. The listener is read
 * at bind time, so it must be set before cards are bound to affect them.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.R;
import com.brilezo.model.ShopDetails;
import com.brilezo.util.StringUtils;

import java.util.List;

public class HorizontalListViewAdapter extends RecyclerView.Adapter<HorizontalListViewAdapter.ViewHolder>{ 

    private Context mContext;  
    private List<ShopDetails.Services> data = null;
    private LayoutInflater mInflater;  
    private Display display;
    
    public HorizontalListViewAdapter(Context context, List<ShopDetails.Services> list, Display disPlay){  
        this.mContext = context;  
        this.mInflater = LayoutInflater.from(mContext);  
        this.data = list;
        this.display = disPlay;
    }  
     
    @Override  
    public int getItemCount(){  
        // A null list counts as empty.
        return (data == null) ? 0 : data.size();  
    }  
   
    @Override  
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {  
        View view = mInflater.inflate(R.layout.horizontal_list_item, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageViewUrl = (SimpleDraweeView) view.findViewById(R.id.img_list_item);
        viewHolder.mTextviewPrice = (TextView) view.findViewById(R.id.text_list_price);
        viewHolder.mTextviewName = (TextView) view.findViewById(R.id.text_list_name);
        return viewHolder;  
    }  
    
	// 创建ViewHolder  
	public static class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView imageViewUrl;
		TextView mTextviewPrice;
		TextView mTextviewName;

		public ViewHolder(View arg0) {
			super(arg0);
		}
	}

	/**
	 * Only read during onBindViewHolder. Setting it later affects only cards bound afterward.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(
			OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
      
    @Override  
    public void onBindViewHolder(final ViewHolder viewHolder, int position){  
    	// Captured for the click handler. A click reports the position from this holder's most
    	// recent bind.
    	final int itemPosition = position;
    	ShopDetails.Services appService = data.get(itemPosition);
       if (appService != null) {
            // The check is on getPrice, but the shown text is getPrice_show. The label is filled only
            // when the raw price is non-empty, and cleared otherwise.
            if (!StringUtils.isEmpty(appService.getPrice())) {
                viewHolder.mTextviewPrice.setText(appService.getPrice_show());
            } else {
                viewHolder.mTextviewPrice.setText("");
            }
            if (!StringUtils.isEmpty(appService.getName())) {
                viewHolder.mTextviewName.setText(appService.getName());
            } else {
                viewHolder.mTextviewName.setText("");
            }
            if (!StringUtils.isEmpty(appService.getCover())) {
                viewHolder.imageViewUrl.setImageURI(Uri.parse(appService.getCover()));
            } else {
                // An empty cover clears the image so that a recycled holder does not show the
                // previous service's picture.
                viewHolder.imageViewUrl.setImageURI((Uri) null);
            }
           
            if(mOnItemClickLitener!=null){
       			// A new listener replaces the old one on each bind, so the reported position
       			// follows the holder's current item.
       			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
       				@Override
       				public void onClick(View v) {
       					mOnItemClickLitener.onItemClick(viewHolder.itemView, itemPosition);
       				}
       			});
       		}
        }
        
    }  
}
