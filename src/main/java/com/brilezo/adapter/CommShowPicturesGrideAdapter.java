/*
 * Adapts a list of AddPicture entries to a picture grid that shows at most mMaxShow cells, with an
 * optional trailing "add" cell. getCount works out both the cell count and the add cell's index in
 * mIndexAdd, and getView relies on that index, so getCount must run before getView, as an
 * AdapterView does. setAddEnable and setShowMax change the layout only on the next count.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.brilezo.R;
import com.brilezo.business.AddPicture;

import java.util.List;

/**
 * @className CommShowPicturesGrideAdapter
 * @description 图片网格视图适配器
 */
public class CommShowPicturesGrideAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AddPicture> mData = null;
    private boolean mShowAdd = false;
    /**
     * Cap on visible cells, counting the add cell; pictures past the cap are not shown.
     */
    private int mMaxShow = 8;
    /**
     * Index of the add cell, or -1 when there is none; written only by getCount.
     */
    private int mIndexAdd = 0;
    private BitmapUtils mBitmapUtils;


    public CommShowPicturesGrideAdapter(Context context,List<AddPicture> data,BitmapUtils bitmapUtils) {
        this.mContext = context;
        this.mData = data;
        this.mBitmapUtils = bitmapUtils;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * For example, with 3 pictures, max 8 and add enabled, the count is 4 and the add cell is at
     * index 3. With 8 or more pictures the count is 8 and there is no add cell.
     */
    @Override
    public int getCount() {
        int count = 0;
        mIndexAdd = -1;
        if(mData != null){
            if(mData.size() > mMaxShow){
                count += mMaxShow;
            }
            else{
                count += mData.size();
            }
            if(mShowAdd && count < mMaxShow){
                count++;
                mIndexAdd = count - 1;
            }
        }

        return count;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions without a matching picture, other than the add cell, give a null view.
        if(mContext==null||mData==null||(mData.size()<=position && !(mShowAdd && position == mIndexAdd)))
            return null;
        ViewHolder viewHolder = null;
        // The add cell has no picture, so picture is null there and is used only in the non-add
        // branch.
        final AddPicture picture = position < mData.size() ? mData.get(position) : null;
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.add_picture_item, parent, false);
            viewHolder.show = (ImageView)convertView.findViewById(R.id.add_pic_item_box);
            viewHolder.add = (ImageView)convertView.findViewById(R.id.add_pic_item_add);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if(mShowAdd && position == mIndexAdd){
            viewHolder.add.setVisibility(View.VISIBLE);
            viewHolder.add.setImageResource(R.drawable.android_add_picture);
            // The add cell shows fixed add-icon and box drawables instead of loading a file.
            viewHolder.show.setImageResource(R.drawable.android_add_picture_box);
        }else{
            viewHolder.add.setVisibility(View.GONE);
            // Real pictures are loaded from their local filePath through the caller's BitmapUtils.
            mBitmapUtils.display(viewHolder.show, picture.filePath);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView show;
        ImageView add;
    }

    /**
     * Takes effect on the next getCount, so notifyDataSetChanged is needed for the grid to change.
     */
    public void setAddEnable(boolean enable){
        mShowAdd = enable;
    }


    /**
     * Also takes effect only on the next getCount; it changes both the visible cap and whether
     * room remains for the add cell.
     */
    public void setShowMax(int max){
        mMaxShow = max;
    }


}
