/*
 * Adapts a list of Answers records to rows showing the asker's avatar, nickname, question text,
 * relative time, answer count and up to a grid of question photos. Rows are recycled through a
 * ViewHolder stored as the view tag, so each bind must reset every field it touches. Avatars go
 * through the image loader passed in, while question photos use a second loader created here with
 * its own placeholder. Taps on an avatar are reported through an optional AdapterListener set
 * after construction.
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
import com.brilezo.business.Answers;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ImageShowGridView;

import java.util.List;

/**
 * @className AnswersListAdapter
 * @description 答案列表适配器
 */
public class AnswersListAdapter extends BaseAdapter {

    /**
     * Used in getView only to reach resources for the answer-count background.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Answers> mData = null;
    /**
     * Shared loader from the caller, used only for avatars.
     */
    private xUtilsImageLoader utilsImageLoader = null;
    /**
     * Private loader for question photos, so its placeholder settings do not change the caller's
     * loader.
     */
    private xUtilsImageLoader utilsImageLoaderpics = null;
    private AdapterListener listener;



    public AnswersListAdapter(Context context,List<Answers> data,xUtilsImageLoader imageLoader) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.utilsImageLoader = imageLoader;
        // The application context is used so the photo loader does not hold on to the Activity
        // that created the adapter.
        this.utilsImageLoaderpics = new xUtilsImageLoader(context.getApplicationContext());
        // The same bg drawable is shown while a photo loads and when it fails, so a failed photo
        // looks like a still-loading one.
        utilsImageLoaderpics.getBitmapUtils().configDefaultLoadFailedImage(R.drawable.bg);
        utilsImageLoaderpics.getBitmapUtils().configDefaultLoadingImage(R.drawable.bg);
    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        // Yields the poster's user id rather than the Answers object, so callers of getItem get a
        // String key.
        return mData == null ? null : mData.get(position).getUser_id();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions outside the list, or a missing context or list, give a null view instead of
        // throwing.
        if(mContext==null||mData==null||mData.size()==0||mData.size()<=position)
            return null;
        ViewHolder viewHolder = null;
        final Answers answers = mData.get(position);
        if (convertView==null) {
            viewHolder = new ViewHolder() ;
            convertView = mInflater.inflate(R.layout.category_list_item, parent, false);
            viewHolder.head = (ImageView)convertView.findViewById(R.id.category_listitem_head);
            viewHolder.name = (TextView)convertView.findViewById(R.id.category_listitem_name);
            viewHolder.content = (TextView)convertView.findViewById(R.id.category_listitem_content);
            viewHolder.time = (TextView)convertView.findViewById(R.id.category_listitem_time);
            viewHolder.pics = (ImageShowGridView)convertView.findViewById(R.id.category_isgv_pics);
            viewHolder.answerNum = (TextView)convertView.findViewById(R.id.category_listitem_answernum);
            // The background is set once at inflation, so recycled rows keep it without setting it
            // again.
            viewHolder.answerNum.setBackground(mContext.getResources().getDrawable(R.drawable.android_answers_num));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.name.setText(answers.getUser_nickname());
        viewHolder.content.setText(answers.getQuestion_content());

        String strAnswerNum = StringUtils.getAnswerNum(answers.getAnswer_num());
        // A count whose text is "0" hides the badge with INVISIBLE, which keeps its space in the
        // layout; any other text is shown.
        if(strAnswerNum.trim().equals("0"))
            viewHolder.answerNum.setVisibility(View.INVISIBLE);
        else
        {
            viewHolder.answerNum.setText(strAnswerNum);
            viewHolder.answerNum.setVisibility(View.VISIBLE);
        }

        viewHolder.content.setMaxLines(3);
        viewHolder.time.setText(StringUtils.friendly_time(answers.getAddtime()));
        // The avatar URL is rewritten by getRoundImageUrl with size 120 before loading.
        utilsImageLoader.display(viewHolder.head, StringUtils.getRoundImageUrl(answers.getUser_cover(),120));

        // A fresh listener is attached on every bind, so a recycled row reports the Answers now at
        // its position, not the one it first showed.
        viewHolder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(listener!=null) {
                   listener.onItemClick(answers);
               }
            }
        });
        showQuestionPics(viewHolder, position);

        return convertView;
    }



    /**
     * Sets two columns, then either clears and hides the grid when there are no photos, or loads
     * each URL into the grid's image view at the same index and drops the floating overlay image.
     */
    public void showQuestionPics(ViewHolder viewHolder, int position) {
        List<String> temp = mData.get(position).getQuestion_pics();
        viewHolder.pics.setmCulomNums(2);
        if(temp == null || temp.isEmpty()) {
            // Removing the child views clears photos left by the row's earlier item before the
            // grid is hidden.
            viewHolder.pics.removeAllViews();
            viewHolder.pics.setVisibility(View.GONE);
            return;
        }
        viewHolder.pics.setVisibility(View.VISIBLE);
        for(int i = 0 ;i < temp.size();i++){
            utilsImageLoaderpics.display(viewHolder.pics.getImageView(i),temp.get(i));
        }

        //去掉悬浮图片
        viewHolder.pics.removeOverImageview();

    }



    /**
     * Holds the row's child views, found once at inflation and reused on recycling.
     */
    class ViewHolder{
        ImageView head;
        TextView name;	// 姓名
        TextView content;	// 评论内容
        TextView time;	// 评论时间
        ImageShowGridView pics; //提问图片
        TextView answerNum;

    }


    public void setMyAdapterListener(AdapterListener listener)
    {
        this.listener=listener;
    }


    /**
     * Callback for avatar taps; it receives the whole Answers record for the tapped row.
     */
    public static interface AdapterListener
    {
        public abstract void onItemClick(Answers answers);
    }

}
