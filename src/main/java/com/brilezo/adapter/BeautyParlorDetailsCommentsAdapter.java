/*
 * Adapts a list of BeautyParlorComment entries to comment rows that reuse the question row layout:
 * avatar, nickname with an optional expert badge, comment text, relative time and a photo grid.
 * Rows are recycled through a ViewHolder tag. Avatars load through the caller's image loader, and
 * photos through a loader built here. Photo taps reach an optional ListImageOnItemClickListener,
 * which gets the row position looked up from mClickHashMap together with the image position that
 * the grid reports.
 */
package com.brilezo.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.BeautyParlorComment;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ImageShowGridView;

import java.util.HashMap;
import java.util.List;

/**
 * @className BeautyParlorDetailsCommentsAdapter
 * @description 美容院评论列表适配器
 */
public class BeautyParlorDetailsCommentsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BeautyParlorComment> commentData = null;
    private xUtilsImageLoader utilsImageLoader = null;
    private xUtilsImageLoader imageLoader = null;
    private String priceValue = "";
    /**
     * Maps each photo grid to the row position it last showed; recycled grids overwrite their
     * entry on each bind.
     */
    private HashMap<ImageShowGridView,Integer> mClickHashMap;
    /**
     * Public, so it can be set directly or through setListItemImageShowOnItemClickListener.
     */
    public ListImageOnItemClickListener mListImageOnItemClickListener;

    public BeautyParlorDetailsCommentsAdapter(Context context,List<BeautyParlorComment> comments, xUtilsImageLoader imageLoader) {
        this.mContext = context;
        this.commentData = comments;
        mInflater = LayoutInflater.from(context);
        this.utilsImageLoader = imageLoader;
        priceValue = context.getString(R.string.nearby_title_comments_value);
        mClickHashMap = new HashMap<>();
        // Second loader built from the given context for comment photos, separate from the avatar
        // loader.
        this.imageLoader = new xUtilsImageLoader(context);
    }


    @Override
    public int getCount() {
        return commentData == null ? 0 : commentData.size();
    }

    @Override
    public String getItem(int position) {
        // Yields the commenter's user id, not the comment object.
        return commentData == null ? null : commentData.get(position).getUser_id();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Invalid positions or missing data give a null view instead of an exception.
        if(mContext==null||commentData == null || commentData.size()==0||commentData.size()<=position)
            return null;
        ViewHolder viewHolder = null;
        BeautyParlorComment comment = commentData.get(position);
        if (convertView==null) {
            viewHolder = new ViewHolder() ;
            convertView = mInflater.inflate(R.layout.category_list_item, parent, false);
            // Only at inflation is the row given a white background, which recycled rows keep.
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.head = (ImageView)convertView.findViewById(R.id.category_listitem_head);
            viewHolder.name = (TextView)convertView.findViewById(R.id.category_listitem_name);
            viewHolder.content = (TextView)convertView.findViewById(R.id.category_listitem_content);
            viewHolder.time = (TextView)convertView.findViewById(R.id.category_listitem_time);
            viewHolder.pics = (ImageShowGridView)convertView.findViewById(R.id.category_isgv_pics);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
            if (comment != null) {

                viewHolder.content.setText(comment.getComment_info());

                viewHolder.time.setText(StringUtils.friendly_time(comment.getAddtime()));

                Drawable drawableBeauty = null;
                // Only a user_expert value of "1", in any case, gets the badge. getUser_expert
                // must not return null here, since equalsIgnoreCase is called on it directly.
                if (comment.getUser_expert().equalsIgnoreCase("1")) {
                    drawableBeauty = mContext.getResources().getDrawable(R.drawable.android_answer_details_special_beauty);
                    // The bounds are set to the drawable's minimum size because
                    // setCompoundDrawables draws with bounds already set on the drawable.
                    drawableBeauty.setBounds(0, 0, drawableBeauty.getMinimumWidth(),drawableBeauty.getMinimumHeight());
                viewHolder.name.setCompoundDrawablePadding(CommonUtils.dip2px(mContext,3.0F));
                }

                viewHolder.name.setText(comment.getUser_nickname());
                // With a non-expert, drawableBeauty stays null, which removes any badge left on a
                // recycled row.
                viewHolder.name.setCompoundDrawables(null,null,drawableBeauty,null);

                utilsImageLoader.display(viewHolder.head, StringUtils.getRoundImageUrl(comment.getUser_cover(), 120));

                showQuestionPics(viewHolder, position);

            }

        return convertView;
    }

    /**
     * Hides and empties the grid when there are no photos; otherwise it loads each photo by index,
     * drops the overlay image, records the row position for this grid and installs the tap
     * listener.
     */
    public void showQuestionPics(ViewHolder viewHolder, int position) {
        List<String> temp = commentData.get(position).getComment_photos();
        if(temp == null || temp.size()<=0) {
            viewHolder.pics.setVisibility(View.GONE);
            viewHolder.pics.removeAllViews();
            return;
        }
        viewHolder.pics.setVisibility(View.VISIBLE);
        for(int i = 0 ;i < temp.size();i++){
            imageLoader.display(viewHolder.pics.getImageView(i),temp.get(i));
        }

        //去掉悬浮图片
        viewHolder.pics.removeOverImageview();

        // The grid is the key, so a recycled grid now maps to this row's position and no longer to
        // the one it showed before.
        mClickHashMap.put(viewHolder.pics, position);

        viewHolder.pics.setImageShowItemClickListener(new ImageShowGridView.ImageShowItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                if(mListImageOnItemClickListener!=null)
                    mListImageOnItemClickListener.onItemClick(mClickHashMap.get(view), position);
            }
        });
    }

    public void setListItemImageShowOnItemClickListener(ListImageOnItemClickListener listener){
        this.mListImageOnItemClickListener = listener;
    }

    /**
     * Receives the list row position and the tapped image's position inside that row's grid.
     */
    public interface ListImageOnItemClickListener{
        public void onItemClick(int itemPostion,int imagePostion);
    }


    class ViewHolder{
        ImageView head;
        TextView name;	// 姓名
        TextView content;	// 评论内容
        TextView time;	// 评论时间
        ImageShowGridView pics; //提问图片
        TextView answerNum;

    }

}
