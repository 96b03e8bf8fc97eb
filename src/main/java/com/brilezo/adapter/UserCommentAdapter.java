/*
 * Displays user comments, each row showing a portrait, a nickname with a gender icon, the time,
 * the text and up to three photos. The constructor measures the usable width once, and getView
 * sizes the photos from it. A single photo starts in a square box that a postprocessor later
 * widens to the image's aspect ratio, while two or more photos share the row by weight. The
 * adapter is also the click listener for portraits and photos: onClick tells them apart by view id
 * and reads the tag set in getView, which is either a user id that opens HisDetailsActivity or a
 * ScanPhotoBean that opens ScanPhotosActivity.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.quatalix.component.ScanPhotoView.ScanPhotosActivity;
import com.brilezo.R;
import com.brilezo.activity.HisDetailsActivity;
import com.brilezo.bean.ScanPhotoBean;
import com.brilezo.model.UserComments;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;

import java.util.List;

/**
 * 用户评论列表适配器
 */
public class UserCommentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private SimpleDraweeView userPortrait;
        private TextView userNickname;
        private TextView userTime;
        private TextView userContent;
        private LinearLayout pictures;
    }
    private List<UserComments> commentsData;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Screen width in pixels minus ImgUitl.dip2px(15), computed once. If that call returns 45 on a
     * 1080 px screen, layoutWidth is 1035, and every photo size below derives from it.
     */
    private int layoutWidth;

    public UserCommentAdapter(Context mContext, List<UserComments> introList){
        this.commentsData = introList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);

        WindowManager wm =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        layoutWidth = dm.widthPixels;
        layoutWidth = layoutWidth - ImgUitl.dip2px(mContext, 15);
    }

    @Override
    public int getCount() {
        return commentsData == null ? 0 : commentsData.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsData == null ? null : commentsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returns null instead of a view when the context or data is missing or the position is
        // past the end of the list.
        if (mContext == null || commentsData == null || commentsData.size() == 0 || commentsData.size() <= position) {
            return null;
        }
        final UserComments comments = commentsData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_comment_item, parent, false);
            holder.userPortrait = (SimpleDraweeView) convertView.findViewById(R.id.comment_user_portrait);
            holder.userNickname = (TextView) convertView.findViewById(R.id.comment_user_nickname);
            holder.userTime = (TextView) convertView.findViewById(R.id.comment_user_time);
            holder.userContent = (TextView) convertView.findViewById(R.id.comment_user_content);
            holder.pictures = (LinearLayout) convertView.findViewById(R.id.comment_user_pictures);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null comment leaves the row's previous contents in place.
        if (comments == null) {
            return convertView;
        }
        if (comments != null) {
            holder.userNickname.setText(comments.getUser_nickname());
            // The user id stored as the portrait's tag is read back in onClick and sent as the
            // "userId" extra.
            holder.userPortrait.setTag(comments.getUser_id());
            ImgUitl.setRoundImageUri(holder.userPortrait, Uri.parse(comments.getUser_cover()),120,120);
            holder.userPortrait.setOnClickListener(this);
        }
        // Gender "1" shows the men icon and "2" the women icon. Any other value clears the drawable.
        if("1".equals(comments.getUser_gender())){
            holder.userNickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.men,0,0,0);
        }else if("2".equals(comments.getUser_gender())){
            holder.userNickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.women,0,0,0);
        }else{
            holder.userNickname.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        holder.userTime.setText(comments.getAddtime());
        holder.userContent.setText(comments.getComment_info());

        // 显示图片
        //获取图片连接
        DraweeController controller = null;
        String[] pics = comments.getComment_photos();
        // Photo views are created anew on every bind, so the old ones must be removed first, or a
        // recycled row would pile up photos.
        holder.pictures.removeAllViews();
        int maxDraweeWidth = layoutWidth;
        int count = pics.length;
        // Only the first three photos get views, since i runs from 0 to 2. Each view's
        // ScanPhotoBean still holds the full array together with its own index, so the viewer can
        // page through every photo.
        for (int i =0; i < count && i <= 2 ; i ++) {
            final SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // All photo views share one id, which lets onClick recognise any of them regardless of
            // index.
            draweeView.setId(R.id.adapter_question_detail_photo);
            draweeView.setTag(new ScanPhotoBean(i, pics));
            draweeView.setOnClickListener(this);
            ImageRequest imageRequest;
            Uri uri = Uri.parse(pics[i]);
            final int margin = 5;
            LinearLayout.LayoutParams lp;
            // Sizing depends on the total count, not on i. With layoutWidth 1035, one photo gets a
            // 1035/2 - 10 = 507 px square, two photos get height 507 with the width split by
            // weight, and three or more get height 1035/3 - 10 = 335.
            switch (count) {
                case 0:
                    continue;
                case 1:
                    int maxDraweeHeight = maxDraweeWidth / 2 - margin * 2;
                    lp = new LinearLayout.LayoutParams(maxDraweeHeight, maxDraweeHeight);
                    draweeView.setLayoutParams(lp);
                    // Only the single-photo case attaches the width-adjusting postprocessor and
                    // the retry-on-failure listener. The other cases just decode at about the box
                    // size.
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setPostprocessor(getDynamicResize(maxDraweeHeight, draweeView)).build();

                    controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(draweeView.getController())
                            .setControllerListener(getFailureListener(uri, maxDraweeHeight, draweeView))
                            .setTapToRetryEnabled(true)
                            .setImageRequest(imageRequest).build();

                    draweeView.setController(controller);
                    break;
                case 2:
                    maxDraweeHeight = maxDraweeWidth / 2 - margin * 2;
                    // A width of 0 with weight 1 makes the LinearLayout split the row width evenly
                    // among the photos.
                    lp = new LinearLayout.LayoutParams(0, maxDraweeHeight, 1);
                    draweeView.setLayoutParams(lp);
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(maxDraweeHeight,maxDraweeHeight))
                            .build();
                    controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController()).build();
                    draweeView.setController(controller);
                    break;
                default:
                    maxDraweeHeight = maxDraweeWidth / 3 - margin * 2;
                    lp = new LinearLayout.LayoutParams(0, maxDraweeHeight, 1);
                    draweeView.setLayoutParams(lp);
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(maxDraweeHeight, maxDraweeHeight))
                            .build();
                    controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController()).build();
                    draweeView.setController(controller);
                    break;
            }

            // The margins go onto the same params object the view already holds, before the view
            // is added to the row.
            lp.setMargins(margin, margin, margin, margin);
            holder.pictures.addView(draweeView);
        }

        return convertView;
    }

    /**
     * On a load failure, swaps in a new controller for the same URI with a square ResizeOptions of
     * the given height and no postprocessor, so the width adjustment is skipped on this path. The
     * new controller has no listener, so a second failure starts no further retry.
     */
    private ControllerListener getFailureListener(final Uri uri, final int height, final SimpleDraweeView draweeView) {
        return new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                ImageRequest lRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(height, height))
                        .build();
                DraweeController lController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(lRequest)
                        .setOldController(draweeView.getController())
                        .build();
                draweeView.setController(lController);
            }
        };
    }

    /**
     * After decoding, works out the width-to-height ratio capped at 2 and posts to the UI handler
     * from OkHttpUtil, which sets the view's width to height * scale. For example, an 800x400
     * bitmap in a 507 px box gives scale 2 and width 1014, while a 300x600 bitmap gives scale 0.5
     * and width 253.
     */
    private Postprocessor getDynamicResize(final int height, final SimpleDraweeView draweeView) {
        return new BasePostprocessor() {

            @Override
            public void process(final Bitmap bitmap) {
                super.process(bitmap);
                float fScale = (float) bitmap.getWidth() / bitmap.getHeight();
                final float scale = fScale > 2 ? 2 : fScale;
                // The layout change is posted so it runs on the UI thread instead of the thread
                // that ran the postprocessor.
                OkHttpUtil.getInstance().getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) draweeView.getLayoutParams();
                        lp.width = (int) (height * scale);
                        lp.height = height;
                        draweeView.setLayoutParams(lp);
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adapter_question_detail_photo:
                Intent intent = new Intent(mContext, ScanPhotosActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be a non-Activity context,
                // which cannot start an activity without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ScanPhotoBean scanPhotoBean = (ScanPhotoBean) v.getTag();
                // Sends the full URL array and the tapped index taken from the ScanPhotoBean set
                // in getView.
                intent.putExtra("urls", scanPhotoBean.getUrls());
                intent.putExtra("position", scanPhotoBean.getPosition());
                mContext.startActivity(intent);
                break;
            case R.id.comment_user_portrait:
                Intent intent1 = new Intent(mContext,HisDetailsActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // String concatenation turns the tag into a String extra.
                intent1.putExtra("userId",v.getTag()+"");
                LogUtil.i("================="+v.getTag());
                mContext.startActivity(intent1);
                break;
        }
    }
}
