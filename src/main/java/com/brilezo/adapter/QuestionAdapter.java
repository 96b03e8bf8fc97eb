/*
 * Shows a list of question summaries, with an optional header view at position 0 that shifts every
 * question index down by one. Each question row is inflated once from adapter_question, its child
 * views are cached in a QuestionHolder stored as the row's tag, and on every bind they are filled
 * from the current QuestionIntro, including a fresh grid of square picture thumbnails. Taps on the
 * avatar go through this adapter's onClick, which starts another activity. The collect button
 * sends a follow or unfollow request and, only on success, flips both the icon and the model's
 * collection flag. The list, header, mType, isv and the pixel sizes computed in the constructors
 * are shared by all rows.
 */
package com.brilezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotosActivity;
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.HisDetailsActivity;
import com.brilezo.bean.ScanPhotoBean;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.QuestionIntro;
import com.brilezo.model.StatusMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.ImgUitl;
import com.brilezo.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * May be null; getCount and getItem treat a null list as having no questions, and
     * setQuestionIntroList replaces it and refreshes the list.
     */
    private List<QuestionIntro> questionIntroList;//模型数据
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Selects how the collect button is shown: 1 hides it, 2 shows it with the collected or
     * uncollected icon, and any other value leaves whatever visibility the row already had.
     */
    private int mType = 2;
    /**
     * Avatar side in pixels, set to 36dp in both constructors.
     */
    private int imgWidth;//图片大小
    private int imgSpacing = 1;//图片之间的间隔
    /**
     * Side in pixels of each square picture thumbnail. For example, with a 1080px screen and
     * dip2px giving 3px for 1dp and 45px for 15dp, the result is (1080 - 3*3 - 45*2) / 3 = 981 / 3
     * = 327.
     */
    private int layoutWidth;
    private int NumColumns = 3;// 显示的列数
    /**
     * When non-null, the header occupies list position 0 and is returned unchanged by getView.
     */
    private View headerView;
    /**
     * Read only when a row is first inflated, so changing it affects new rows but not rows that
     * are recycled.
     */
    private boolean isv = true;

    public boolean isv() {
        return isv;
    }

    public void setIsv(boolean isv) {
        this.isv = isv;
    }

    public void setQuestionIntroList(List<QuestionIntro> questionIntroList) {
        this.questionIntroList = questionIntroList;
        this.notifyDataSetChanged();
    }

    /**
     * Same setup as the three-argument constructor, with the header supplied up front.
     */
    public QuestionAdapter(Activity context, View headerView, List<QuestionIntro> questionIntroList, int type) {
        this.headerView = headerView;
        this.questionIntroList = questionIntroList;
        this.context = context;
        mType = type;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
// 计算每个图片的宽度=（屏幕的宽度-图片之间的间距*列数-左右的间距（各15dp））/列数
        layoutWidth = (dm.widthPixels - NumColumns * ImgUitl.dip2px(context, imgSpacing) - ImgUitl.dip2px(context, 15) * 2) / NumColumns;
        imgWidth = ImgUitl.dip2px(context, 36);
    }

    /**
     * Leaves headerView null, so questions start at position 0 unless setHeaderView is called.
     */
    public QuestionAdapter(Activity context, List<QuestionIntro> questionIntroList, int type) {
        this.questionIntroList = questionIntroList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mType = type;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        imgWidth = ImgUitl.dip2px(context, 36);
// 计算每个图片的宽度=（屏幕的宽度-图片之间的间距*列数-左右的间距（各15dp））/列数
        layoutWidth = (dm.widthPixels - NumColumns * ImgUitl.dip2px(context, imgSpacing) - ImgUitl.dip2px(context, 15) * 2) / NumColumns;
    }

    @Override
    public int getCount() {
        // The header adds one to the question count: a header with 5 questions gives 6, and a
        // header with a null list gives 1.
        int count = 0;
        if (null != headerView) {
            count++;
        }
        if (questionIntroList == null) {
            return count + 0;
        }
        count += questionIntroList.size();
        return count;
    }

    /**
     * Returns null when the list is null, and for the header row.
     */
    @Override
    public Object getItem(int position) {
        // With a header, position 0 and a null list both yield null, and position n maps to list
        // index n-1.
        QuestionIntro questionIntro = null;
        if (null != headerView) {
            if (questionIntroList != null && position > 0) {
                questionIntro = questionIntroList.get(position - 1);
            }
        } else {
            if (questionIntroList != null) {
                questionIntro = questionIntroList.get(position);
            }
        }
        return questionIntro;
    }

    /**
     * Does not call notifyDataSetChanged, so the count and index shift take effect on the next
     * refresh.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 reports type 0, so a recycled header view is never passed as convertView
        // to a question row at another position.
        if (position == 0) return 0;
        else return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With a header, list index position-1 is used; this relies on getCount never reporting
        // more rows than the header plus the list.
        if (null != headerView) {
            if (position == 0) {
                return headerView;
            } else {
                return setQuestion(convertView, parent, questionIntroList.get(position - 1));
            }
        }
        return setQuestion(convertView, parent, questionIntroList.get(position));
    }

    @Override
    public void onClick(View v) {
        // Each case reads back the tag set on the tapped view: a ScanPhotoBean for a photo, or the
        // user id for an avatar.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.adapter_question_detail_photo:
                intent = new Intent(context, ScanPhotosActivity.class);
                ScanPhotoBean scanPhotoBean = (ScanPhotoBean) v.getTag();
                intent.putExtra("urls", scanPhotoBean.getUrls());
                intent.putExtra("position", scanPhotoBean.getPosition());
                context.startActivity(intent);
                break;
            case R.id.adapter_question_avatar:
                intent = new Intent(context, HisDetailsActivity.class);
                // Concatenating with "" sends the id extra as a String whatever type the tag
                // holds.
                intent.putExtra("userId", "" + v.getTag());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Caches the child views of one inflated row so rebinding avoids repeated findViewById calls;
     * it is stored as the row view's tag.
     */
    private class QuestionHolder {
        private View qv;
        private SimpleDraweeView avatar;
        private TextView nickname;
        private TextView time;
        private ImageView expertHasAnswer;
        private TextView collecting;
        private TextView content;
        private TagCloud tags;
        private MyGridView gridView;
        private TextView comment;
        private TextView pv;
    }

    /**
     * Inflates a row and fills a holder only when convertView is null, otherwise reuses the holder
     * from its tag. A null questionIntro returns convertView untouched, which may itself be null.
     */
    private View setQuestion(View convertView, ViewGroup parent, final QuestionIntro questionIntro) {
        if (questionIntro != null) {
            QuestionHolder questionHolder;
            if (convertView == null) {
                questionHolder = new QuestionHolder();
                convertView = inflater.inflate(R.layout.adapter_question, parent, false);
                questionHolder.qv = convertView.findViewById(R.id.v_question_id);
                // Visibility is decided only here at inflation time, so later setIsv calls do not
                // reach recycled rows.
                if (isv()) {
                    questionHolder.qv.setVisibility(View.VISIBLE);
                } else {
                    questionHolder.qv.setVisibility(View.GONE);
                }
                questionHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.adapter_question_avatar);//用户头像
                questionHolder.nickname = (TextView) convertView.findViewById(R.id.adapter_question_nickname);//用户昵称 性别
                questionHolder.time = (TextView) convertView.findViewById(R.id.adapter_question_time);//添加问题的时间
                questionHolder.expertHasAnswer = (ImageView) convertView.findViewById(R.id.adapter_question_expert_answer);//专家是否回答
                questionHolder.collecting = (TextView) convertView.findViewById(R.id.adapter_question_collecting);//是否收藏
                questionHolder.content = (TextView) convertView.findViewById(R.id.adapter_question_content);//提问的内容
                questionHolder.tags = (TagCloud) convertView.findViewById(R.id.adapter_question_tags);//关键字标签 自定义布局
                questionHolder.gridView = (MyGridView) convertView.findViewById(R.id.myGridView);
                // The thumbnail grid is made non-clickable, unpressed and disabled.
                questionHolder.gridView.setClickable(false);
                questionHolder.gridView.setPressed(false);
                questionHolder.gridView.setEnabled(false);
                questionHolder.comment = (TextView) convertView.findViewById(R.id.adapter_question_comment);//回复的人数
                questionHolder.pv = (TextView) convertView.findViewById(R.id.adapter_question_pv);//浏览的人数
                convertView.setTag(questionHolder);
            } else {
                questionHolder = (QuestionHolder) convertView.getTag();
            }
            // The avatar is loaded from the user's cover URI at imgWidth by imgWidth pixels.
            ImgUitl.setRoundImageUri(questionHolder.avatar, Uri.parse(questionIntro.getUser_cover()), imgWidth, imgWidth);
            //点击跳到他人主页
            questionHolder.avatar.setTag(Integer.valueOf(questionIntro.getUser_id()));
            questionHolder.avatar.setOnClickListener(this);
            questionHolder.nickname.setText(questionIntro.getUser_nickname());
            //根据性别设置图片
            if (1 == questionIntro.getUser_gender()) {
                questionHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.men, 0, 0, 0);//文字左侧
            } else {

                questionHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.women, 0, 0, 0);//文字左侧
            }
            questionHolder.time.setText(questionIntro.getQuestion_addtime());
            //根据专家是否回答来判断是否展示图片 默认是不展示
            if (questionIntro.getIs_expert_reply() == 1) {
                questionHolder.expertHasAnswer.setVisibility(View.VISIBLE);
            } else {
                questionHolder.expertHasAnswer.setVisibility(View.GONE);
            }
            //进入是否是未有回复的问题的列表，收藏显示与否
            switch (mType) {
                case 1:
                    questionHolder.collecting.setVisibility(View.GONE);
                    break;
                case 2:
                    //1已收藏 0 未收藏
                    questionHolder.collecting.setVisibility(View.VISIBLE);
                    if (questionIntro.getIs_collection() == 1) {
                        questionHolder.collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.has_collecting, 0, 0);//文字上部
                    } else {
                        questionHolder.collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collecting, 0, 0);//文字上部
                    }
                    break;

            }
            // Final copy of the holder so the click listener below can use it.
            final QuestionHolder holder = questionHolder;
            //对问题内容的收藏
            questionHolder.collecting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (questionIntro.getIs_collection() == 1) {
                        setCollection(false, holder, questionIntro);//已收藏 取消收藏
                    } else {
                        setCollection(true, holder, questionIntro);//收藏
                    }
                }
            });
            //设置问题的内容
            questionHolder.content.setText(questionIntro.getQuestion_content());
            //展示问题的标签 根据是否有标签进行处理
            List<String> tagList = questionIntro.getQuestion_tag();
            // Both null and empty tag lists hide the tag cloud, so a recycled row never shows
            // stale tags.
            if (tagList != null && !tagList.isEmpty()) {//标签列表不为空
                questionHolder.tags.setTags(tagList);
                questionHolder.tags.setVisibility(View.VISIBLE);
            } else {//为空不展示
                questionHolder.tags.setVisibility(View.GONE);
            }
            //设置关于统计数据 回复数和浏览数
            questionHolder.comment.setText("" + questionIntro.getAnswer_num());//回复数量
            questionHolder.pv.setText("" + questionIntro.getQuestion_browsers());//浏览数
            //设置图片
            String[] urls = questionIntro.getQuestion_pics();
            // A new SimpleAdapter is built and attached to the grid on every bind.
            initInfoImages(questionHolder.gridView, urls);
        }
        return convertView;
    }

    public void initInfoImages(MyGridView myGridView, String[] urls) {
        //存储路径的集合
        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String url : urls) {  //初始化图片经map存放到容器中
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", url);
            list.add(map);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.activity_img_item,
                new String[]{"img"}, new int[]{R.id.images}) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // The base getView first inflates or reuses the item and binds "img"; the lines
                // below then resize the image view and load it from the URL.
                view = super.getView(i, view, viewGroup);
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.images);
                // Forces each thumbnail to a layoutWidth square so three columns fit the width
                // computed in the constructor.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutWidth));
                //根据网络地址取得图片
                String url = list.get(i).get("img").toString();
                ImgUitl.setImageUri(imageView, Uri.parse(url), layoutWidth, layoutWidth);
                return view;
            }
        };
        myGridView.setAdapter(simpleAdapter);
    }

    //关注/取关 问题
    private void setCollection(final boolean hasCollection, final QuestionHolder questionHolder, final QuestionIntro questionIntro) {
        if (!AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                getCollection(hasCollection, questionHolder, questionIntro);
            }
        })) {
            getCollection(hasCollection, questionHolder, questionIntro);
        }
    }

    private void getCollection(final boolean hasCollection, final QuestionHolder questionHolder, final QuestionIntro questionIntro) {
        // Defaults to the unfollow method, switching to follow only when hasCollection is true.
        String method = "question.unfollow";
        if (hasCollection) {
            method = "question.follow";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", questionIntro.getQuestion_id());
        // Posts the question id with the chosen method, tied to the context and showing a loading
        // message while the request runs.
        OkHttpUtil.getInstance().post()
                .manageRequest(context)
                .method(method)
                .params(params)
                .syncUI("加载中...")
                .build()
                .enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                    @Override
                    public void onSuccess(StatusMsg statusMsg) {
                        // Only success == 1 changes anything; any other result leaves both the
                        // icon and the model flag as they were.
                        if (statusMsg.getSuccess() == 1) {
                            if (hasCollection) {
                                questionHolder.collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.has_collecting, 0, 0);
                                // Updating the model keeps the next click and later rebinds
                                // consistent with the server state that was just changed.
                                questionIntro.setIs_collection(1);
                            } else {
                                questionHolder.collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collecting, 0, 0);
                                questionIntro.setIs_collection(0);
                            }
                            Toast.makeText(context, statusMsg.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //更新视图
    public void updateView(View view, QuestionIntro questionIntro) {
        if (view != null) {
            TextView collecting = (TextView) view.findViewById(R.id.adapter_question_collecting);
            if (collecting != null) {
                if (questionIntro.getIs_collection() == 1) {
                    collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.has_collecting, 0, 0);//文字上部
                } else {
                    collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collecting, 0, 0);//文字上部
                }
            }
            TextView commentView = (TextView) view.findViewById(R.id.adapter_question_comment);//回复的人数
            if (commentView != null) {
                commentView.setText("" + questionIntro.getAnswer_num());
            }
            TextView browseView = (TextView) view.findViewById(R.id.adapter_question_pv);//浏览的人数
            if (browseView != null) {
                browseView.setText("" + questionIntro.getQuestion_browsers());
            }
        }
    }
}
