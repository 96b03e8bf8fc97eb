/*
 * Binds a list of QuestionIntro items into question rows: avatar, nickname with gender icon, time,
 * expert-answer badge, optional collect button, content, tags, answer and view counts, and a grid
 * of picture thumbnails. Both constructors read the screen width once to size the thumbnails and
 * the avatar. Rows are recycled through a QuestionHolder kept in the row's tag. Clicks are
 * dispatched by view id in onClick; the collect button goes through setCollection, which may wait
 * for login, and then getCollection, which posts the change and on success updates both the icon
 * and the model's flag.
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

public class Question2Adapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private View headerView;
    private List<QuestionIntro> questionIntroList;
    private Activity context;
    /**
     * Chooses how the collect button is shown: 1 hides it, 2 shows it with an icon matching the
     * item's flag, and any other value leaves its visibility as inflated or as left by the row's
     * previous use.
     */
    private int mType = 2;
    int margin = 5;
    private int imgSpacing = 1; // 图片之间的间隔(dp)
    private int NumColumns = 3; // 图片每行显示的个数
    /**
     * Side length in pixels of each square thumbnail cell, computed in the constructors.
     */
    private int layoutWidth; // 每个图片的显示宽度页面
    /**
     * Avatar side in pixels, 36dp, used for both width and height of the round image request.
     */
    private int imgWidth; // 头像显示的宽度
    /**
     * Read only when a row is inflated, so calling setIsv later changes newly inflated rows but
     * not rows already recycled.
     */
    private boolean isv = true; // 是否显示"V"的标志

    public boolean isv() {
        return isv;
    }

    public void setIsv(boolean isv) {
        this.isv = isv;
    }

    /**
     * Three cells share the width left after one spacing per column and 15dp padding on each side,
     * with integer division dropping any remainder. For example, with a 1080 px screen, 3 px
     * spacing and 45 px padding, this gives (1080 - 3*3 - 45*2) / 3 = 981 / 3 = 327 px.
     */
    public Question2Adapter(Activity context, View headerView,
                            List<QuestionIntro> questionIntroList, int type) {
        this.headerView = headerView;
        this.questionIntroList = questionIntroList;
        this.context = context;
        this.mType = type;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        layoutWidth = (dm.widthPixels - NumColumns
                * ImgUitl.dip2px(context, imgSpacing) - ImgUitl.dip2px(context,
                15) * 2) / NumColumns;
        imgWidth = ImgUitl.dip2px(context, 36);
    }

    /**
     * Same sizing as the other constructor but without a header view, so headerView stays null.
     */
    public Question2Adapter(Activity context,
                            List<QuestionIntro> questionIntroList, int type) {
        this.questionIntroList = questionIntroList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mType = type;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        imgWidth = ImgUitl.dip2px(context, 36);
        layoutWidth = (dm.widthPixels - NumColumns
                * ImgUitl.dip2px(context, imgSpacing) - ImgUitl.dip2px(context,
                15) * 2) / NumColumns;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after the next notifyDataSetChanged.
     */
    public void setQuestionIntroList(List<QuestionIntro> questionIntroList) {
        this.questionIntroList = questionIntroList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, which also keeps getView from being called on it.
        return questionIntroList == null ? 0 : questionIntroList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionIntroList == null ? null : questionIntroList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setQuestion(convertView, parent, questionIntroList.get(position));
    }

    /**
     * The photo case expects a ScanPhotoBean in the tag. The avatar case reads the Integer user id
     * set in setQuestion and sends it as a string extra, e.g. 42 becomes "42".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adapter_question_detail_photo:
                Intent intent = new Intent(context,
                        ScanPhotosActivity.class);
                ScanPhotoBean scanPhotoBean = (ScanPhotoBean) v.getTag();
                intent.putExtra("urls", scanPhotoBean.getUrls());
                intent.putExtra("position",
                        scanPhotoBean.getPosition());
                context.startActivity(intent);
                break;
            case R.id.adapter_question_avatar:
                Intent intent1 = new Intent(context, HisDetailsActivity.class);
                intent1.putExtra("userId", v.getTag() + "");
                context.startActivity(intent1);
                break;
        }
    }

    /**
     * Inflates and caches child views only when convertView is null; otherwise it reuses the
     * holder from the tag. With a null intro it returns convertView untouched, which may be null.
     */
    private View setQuestion(View convertView, ViewGroup parent, final QuestionIntro intro) {
        if (intro != null) {
            QuestionHolder questionHolder;
            if (convertView == null) {
                questionHolder = new QuestionHolder();
                convertView = inflater.inflate(
                        R.layout.adapter_question, parent,
                        false);
                questionHolder.qv = convertView
                        .findViewById(R.id.v_question_id);
                if (isv()) {
                    questionHolder.qv.setVisibility(View.VISIBLE);
                } else {
                    questionHolder.qv.setVisibility(View.GONE);
                }
                questionHolder.avatar = (SimpleDraweeView) convertView
                        .findViewById(R.id.adapter_question_avatar);
                questionHolder.nickname = (TextView) convertView
                        .findViewById(R.id.adapter_question_nickname);
                questionHolder.time = (TextView) convertView
                        .findViewById(R.id.adapter_question_time);
                questionHolder.expertHasAnswer = (ImageView) convertView
                        .findViewById(R.id.adapter_question_expert_answer);
                questionHolder.collecting = (TextView) convertView
                        .findViewById(R.id.adapter_question_collecting);
                questionHolder.content = (TextView) convertView
                        .findViewById(R.id.adapter_question_content);
                questionHolder.tags = (TagCloud) convertView
                        .findViewById(R.id.adapter_question_tags);
                questionHolder.gridView = (MyGridView) convertView
                        .findViewById(R.id.myGridView);
                // The thumbnail grid is made non-clickable and disabled so it does not take press
                // state or clicks itself.
                questionHolder.gridView.setClickable(false);
                questionHolder.gridView.setPressed(false);
                questionHolder.gridView.setEnabled(false);
                questionHolder.comment = (TextView) convertView
                        .findViewById(R.id.adapter_question_comment);
                questionHolder.pv = (TextView) convertView
                        .findViewById(R.id.adapter_question_pv);
                convertView.setTag(questionHolder);
            } else {
                questionHolder = (QuestionHolder) convertView.getTag();
            }
            ImgUitl.setRoundImageUri(questionHolder.avatar,
                    Uri.parse(intro.getUser_cover()), imgWidth, imgWidth);
            // The user id stored here is what onClick reads back when the avatar is tapped.
            questionHolder.avatar.setTag(Integer.valueOf(intro.getUser_id()));
            questionHolder.avatar.setOnClickListener(this);
            questionHolder.nickname.setText(intro.getUser_nickname());
            // Only gender 1 gets the men icon; every other value, including 0, gets the women
            // icon.
            if (1 == intro.getUser_gender()) {
                questionHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.men, 0, 0, 0);
            } else {
                questionHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.women, 0, 0, 0);
            }
            questionHolder.time.setText(intro.getQuestion_addtime());
            if (intro.getIs_expert_reply() == 1) {
                questionHolder.expertHasAnswer.setVisibility(View.VISIBLE);
            } else {
                questionHolder.expertHasAnswer.setVisibility(View.GONE);
            }
            switch (mType) {
                case 1:
                    questionHolder.collecting.setVisibility(View.GONE);
                    break;
                case 2:
                    questionHolder.collecting.setVisibility(View.VISIBLE);
                    if (intro.getIs_collection() == 1) {
                        questionHolder.collecting
                                .setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.has_collecting, 0, 0);
                    } else {
                        questionHolder.collecting
                                .setCompoundDrawablesWithIntrinsicBounds(0,
                                        R.drawable.collecting, 0, 0);
                    }
                    break;
                default:
                    break;

            }
            // A final copy lets the anonymous listener reach the holder. The listener is replaced
            // on every bind, so a recycled row always acts on the intro it currently shows.
            final QuestionHolder holder = questionHolder;
            questionHolder.collecting
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap flips the current state: an item already collected (1) is
                            // unfollowed, anything else is followed.
                            if (intro.getIs_collection() == 1) {
                                setCollection(false, holder, intro);
                            } else {
                                setCollection(true, holder, intro);
                            }
                        }
                    });
            questionHolder.content.setText(intro.getQuestion_content());
            List<String> tagList = intro.getQuestion_tag();
            // Tags are hidden both for a null list and for an empty one.
            if (tagList != null && !tagList.isEmpty()) {
                questionHolder.tags.setTags(tagList);
                questionHolder.tags.setVisibility(View.VISIBLE);
            } else {
                questionHolder.tags.setVisibility(View.GONE);
            }
            // Appending "" makes a String, so setText takes the text overload and does not treat
            // the number as a resource id.
            questionHolder.comment.setText(intro.getAnswer_num() + "");
            questionHolder.pv.setText(intro.getQuestion_browsers() + "");

            // A fresh SimpleAdapter is built for the grid on every bind, so a recycled row never
            // shows the previous item's pictures.
            initInfoImages(questionHolder.gridView, intro.getQuestion_pics());
        }
        return convertView;

    }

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
     * Wraps each URL in a map under the key "img", the single column SimpleAdapter binds to
     * R.id.images. An empty array yields an empty grid; pics must not be null, because the
     * for-each loop dereferences it.
     */
    public void initInfoImages(MyGridView myGridView, String[] pics) {
        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String st : pics) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", st);
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, list,
                R.layout.activity_img_item, new String[]{"img"},
                new int[]{R.id.images}) {
            // After SimpleAdapter's default binding, each cell is forced to a layoutWidth square
            // and the URL is loaded through ImgUitl at that size.
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SimpleDraweeView image = (SimpleDraweeView) view
                        .findViewById(R.id.images);
                image.setLayoutParams(new LinearLayout.LayoutParams(
                        layoutWidth, layoutWidth));
                String url = list.get(position).get(
                        "img").toString();
                // The image is requested at the same layoutWidth the cell is displayed at.
                ImgUitl.setImageUri(image, Uri.parse(url), layoutWidth, layoutWidth);
                return view;
            }
        };
        myGridView.setAdapter(adapter);
    }

    /**
     * When AppContext.mustLogin returns false, the request goes out at once; otherwise it runs
     * only later, from the listener's onSuccess, so a user who does not log in sends nothing.
     */
    private void setCollection(final boolean hasCollection,
                               final QuestionHolder questionHolder, final QuestionIntro intro) {
        if (!AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                getCollection(hasCollection, questionHolder, intro);
            }
        })) {
            getCollection(hasCollection, questionHolder, intro);
        }
    }

    /**
     * Picks the remote method from the requested state: true sends "question.follow", false sends
     * "question.unfollow". Only the question id is passed.
     */
    private void getCollection(final boolean hasCollection,
                               final QuestionHolder questionHolder, final QuestionIntro intro) {
        String method;
        if (hasCollection) {
            method = "question.follow";
        } else {
            method = "question.unfollow";
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("question_id", intro.getQuestion_id());
        OkHttpUtil
                .getInstance()
                .post()
                .manageRequest(context)
                .method(method)
                .params(params)
                .syncUI("加载中...")
                .build()
                .enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                    @Override
                    public void onSuccess(StatusMsg statusMsg) {
                        // Only a success value of 1 changes anything. Any other reply leaves the
                        // icon and the model flag as they were and shows no toast.
                        if (statusMsg.getSuccess() == 1) {
                            if (hasCollection) {
                                questionHolder.collecting
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                                0, R.drawable.has_collecting,
                                                0, 0);
                                // Updating the model keeps later taps and rebinds consistent with
                                // the server: the next tap on this item sends the opposite
                                // request, and getView redraws the same icon.
                                intro.setIs_collection(1);
                            } else {
                                questionHolder.collecting
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                                0, R.drawable.collecting, 0, 0);
                                intro.setIs_collection(0);
                            }
                            Toast.makeText(context, statusMsg.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Refreshes the collect icon and the two counters in one existing row view without rebinding
     * the whole row. A null view is ignored, and each child not found in it is skipped. The icon
     * is set whatever mType is, but its visibility is not changed.
     */
    public void updateView(View view, QuestionIntro questionIntro) {
        if (view != null) {
            TextView collecting = (TextView) view.findViewById(R.id.adapter_question_collecting);
            if (collecting != null) {
                if (questionIntro.getIs_collection() == 1) {
                    collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.has_collecting, 0, 0);
                } else {
                    collecting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collecting, 0, 0);
                }
            }
            TextView commentView = (TextView) view.findViewById(R.id.adapter_question_comment);
            if (commentView != null) {
                commentView.setText(questionIntro.getAnswer_num() + "");
            }
            TextView browseView = (TextView) view.findViewById(R.id.adapter_question_pv);
            if (browseView != null) {
                browseView.setText(questionIntro.getQuestion_browsers() + "");
            }
        }
    }
}
