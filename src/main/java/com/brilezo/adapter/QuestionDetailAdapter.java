/*
 * Feeds a list view on the question detail screen with a mixed list of RecyclerBean rows. Header
 * and title bar rows carry ready-made Views that are returned as they are. Expert answers, expert
 * dialogue items, net-friend answers and related questions are inflated and bound through per-type
 * holder classes kept in each row's tag. Clicks and long clicks on avatars, photos, support and
 * reply buttons and whole rows go to the owning QuestionDetailActivity, which serves as the
 * listener. The bound model object is put in the clicked view's tag, or in the row's keyed tag
 * R.id.adapter_question_detail_net_friend, so the activity can tell which item was hit.
 * setPhotosView rebuilds the thumbnail strip for all three answer kinds.
 */
package com.brilezo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.QuestionDetailActivity;
import com.brilezo.bean.RecyclerBean;
import com.brilezo.bean.ScanPhotoBean;
import com.brilezo.model.ExpertAnswer;
import com.brilezo.model.ExpertAnswerItem;
import com.brilezo.model.NetFriendAnswer;
import com.brilezo.model.QuestionIntro;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;

import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter {

    /**
     * The list reference is kept as given, so later changes the caller makes to it are read by
     * this adapter.
     */
    private List<RecyclerBean> recyclerBeanList;
    private LayoutInflater inflater;
    /**
     * The activity is used as the Context for inflation and dp conversion, as the click and
     * long-click listener, and as the source of the question's owner id in getExpertAnswer.
     */
    private QuestionDetailActivity context;
    /**
     * Pixel sizes are computed once from dp values here rather than on every bind.
     */
    int defaultSpace, lastSpace, imgWidth, imgLargeWidth;

    public QuestionDetailAdapter(QuestionDetailActivity context, List<RecyclerBean> recyclerBeanList) {
        this.recyclerBeanList = recyclerBeanList;
        inflater = LayoutInflater.from(context);
        this.context = context;

        defaultSpace = ImgUitl.dip2px(context, 10);
        // 10 + 12 + 5 = 27 dp of bottom padding, applied only to the last expert dialogue item.
        lastSpace = ImgUitl.dip2px(context, 10 + 12 + 5);
        // 30 dp avatar size for expert answers; the 50 dp size below is used for related questions
        // and net-friend answers.
        imgWidth = ImgUitl.dip2px(context, 30);
        imgLargeWidth = ImgUitl.dip2px(context, 50);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the methods below that index the list without a null
        // check are not reached for an empty adapter.
        return null == recyclerBeanList ? 0 : recyclerBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == recyclerBeanList ? null : recyclerBeanList.get(position);
    }

    /**
     * The enum's int code is the view type, so it must fall in 0 to getViewTypeCount() - 1 for the
     * list view's recycling pools.
     */
    @Override
    public int getItemViewType(int position) {
        return recyclerBeanList.get(position).getType().getType();
    }

    @Override
    public int getViewTypeCount() {
        // Six row kinds, one for each case handled in getView.
        return 6;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The switch is on the bean's type enum; a type with no case yields a null view.
        switch (recyclerBeanList.get(position).getType()) {
            case QUESTION_DETAIL_HEADER:
                // For header rows the bean's data is itself a View built elsewhere, so it is
                // returned unchanged and convertView is ignored.
                return (View) recyclerBeanList.get(position).getData();
            case QUESTION_DETAIL_EXPERT:
                if (convertView != null && convertView.getTag() instanceof ExpertAnswerHolder)
                    convertView = null;
                convertView = getExpertAnswer(convertView, parent, (ExpertAnswer) recyclerBeanList.get(position).getData());
                return convertView;
            case QUESTION_DETAIL_EXPERT_ITEM:
                if (convertView != null && convertView.getTag() instanceof ExpertAnswerItemHolder)
                    convertView = null;
                convertView = getExpertAnswerItem(convertView, parent, (ExpertAnswerItem) recyclerBeanList.get(position).getData());
                return convertView;
            case QUESTION_DETAIL_TITLE_BAR:
                return (View) recyclerBeanList.get(position).getData();
            case QUESTION_DETAIL_NET_FRIEND:
                if (convertView != null && convertView.getTag() instanceof NetFriendHolder)
                    convertView = null;
                convertView = getFriendAnswer(convertView, parent, (NetFriendAnswer) recyclerBeanList.get(position).getData());
                return convertView;
            case QUESTION_RELATED:
                if (convertView != null && convertView.getTag() instanceof RelatedQuestionHolder)
                    convertView = null;
                convertView = getRelateQuestionView(convertView, parent, (QuestionIntro) recyclerBeanList.get(position).getData());
                return convertView;
            default:
                return null;
        }
    }

    /**
     * Binds a related-question row: the author's avatar, gender icon and nickname, plus the time,
     * tags, content, answer count and view count. Tapping the row opens another question detail
     * screen.
     */
    private View getRelateQuestionView(View convertView, ViewGroup parent, final QuestionIntro questionIntro) {
        RelatedQuestionHolder questionHolder;
        // A new holder is inflated when there is no view or the view carries no holder tag;
        // otherwise the cached holder is reused.
        if (convertView == null || convertView.getTag() == null) {
            questionHolder = new RelatedQuestionHolder();
            convertView = inflater.inflate(R.layout.item_question_related, parent, false);
            questionHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_question_related_avatar);
            questionHolder.nickname = (TextView) convertView.findViewById(R.id.item_question_related_nickname);
            questionHolder.time = (TextView) convertView.findViewById(R.id.item_question_related_time);
            questionHolder.tags = (TagCloud) convertView.findViewById(R.id.item_question_related_tags);
            questionHolder.content = (TextView) convertView.findViewById(R.id.item_question_related_content);
            questionHolder.comment = (TextView) convertView.findViewById(R.id.item_question_related_comment);
            questionHolder.pv = (TextView) convertView.findViewById(R.id.item_question_related_pv);
            convertView.setTag(questionHolder);

        } else {
            questionHolder = (RelatedQuestionHolder) convertView.getTag();
        }
        // The avatar is loaded rounded at the 50 dp size in both dimensions.
        ImgUitl.setRoundImageUri(questionHolder.avatar, Uri.parse(questionIntro.getUser_cover()), imgLargeWidth, imgLargeWidth);
        // The activity's click handler reads the question from the avatar's tag.
        questionHolder.avatar.setTag(questionIntro);
        LogUtil.e("");
        questionHolder.avatar.setOnClickListener(context);
        // A gender of 1 gets the men icon; any other value, including 0, gets the women icon.
        if (questionIntro.getUser_gender() == 1) {
            questionHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.men, 0, 0, 0);
        } else {
            questionHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.women, 0, 0, 0);
        }
        questionHolder.nickname.setText(questionIntro.getUser_nickname());
        questionHolder.time.setText(questionIntro.getQuestion_addtime());
        questionHolder.tags.setTags(questionIntro.getQuestion_tag());
        questionHolder.content.setText(questionIntro.getQuestion_content());
        questionHolder.comment.setText(String.valueOf(questionIntro.getAnswer_num()));
        questionHolder.pv.setText(String.valueOf(questionIntro.getQuestion_browsers()));
        // A fresh listener is set on every bind so that it captures this row's questionIntro; a
        // recycled row therefore opens the question it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                // The new screen receives the question id under the extra key "id".
                intent.putExtra("id", questionIntro.getQuestion_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    //朋友回复
    private View getFriendAnswer(View convertView, ViewGroup parent, NetFriendAnswer friendAnswer) {
        // Binds a net-friend answer row, with the same avatar, gender and nickname handling as
        // related questions. It also sets the support count and icon, the answer text, an optional
        // quoted original text and the photo strip.
        NetFriendHolder friendHolder;
        if (convertView == null || convertView.getTag() == null) {
            friendHolder = new NetFriendHolder();
            convertView = inflater.inflate(R.layout.adapter_question_detail_net_friend, parent, false);
            friendHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.adapter_question_detail_net_friend_avatar);
            friendHolder.nickname = (TextView) convertView.findViewById(R.id.adapter_question_detail_net_friend_nickname);
            friendHolder.time = (TextView) convertView.findViewById(R.id.adapter_question_detail_net_friend_time);
            friendHolder.assist = (TextView) convertView.findViewById(R.id.adapter_question_detail_net_friend_assist);
            friendHolder.content = (TextView) convertView.findViewById(R.id.adapter_question_detail_net_friend_content);
            friendHolder.contentBy = (TextView) convertView.findViewById(R.id.adapter_question_detail_net_friend_content_by);
            friendHolder.photos = (LinearLayout) convertView.findViewById(R.id.adapter_question_detail_net_friend_photos);
            convertView.setTag(friendHolder);
        } else {
            friendHolder = (NetFriendHolder) convertView.getTag();
        }
        // A keyed tag is used so the holder in the plain tag is not overwritten; the activity's
        // long-click handler reads the answer from this key.
        convertView.setTag(R.id.adapter_question_detail_net_friend, friendAnswer);
        // Only users whose expert flag is not 1 get a row click, which is routed by this id. The
        // else branch clears the listener because a recycled row may still carry one from an
        // earlier bind.
        if (AppContext.getUserInfo().getUser_expert() != 1) {
            convertView.setId(R.id.adapter_question_detail_net_friend);
            convertView.setOnClickListener(context);
        } else {
            convertView.setOnClickListener(null);
        }
        convertView.setOnLongClickListener(context);
        ImgUitl.setRoundImageUri(friendHolder.avatar, Uri.parse(friendAnswer.getUser_cover()), imgLargeWidth, imgLargeWidth);
        friendHolder.avatar.setTag(friendAnswer);
        friendHolder.avatar.setOnClickListener(context);
        if (friendAnswer.getUser_gender() == 1) {
            friendHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.men, 0, 0, 0);
        } else {
            friendHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.women, 0, 0, 0);
        }
        friendHolder.nickname.setText(friendAnswer.getUser_nickname());
        friendHolder.time.setText(friendAnswer.getAnswer_addtime());
        // An is_support of "1" shows the filled icon; any other value, including null, shows the
        // outline icon.
        if ("1".equals(friendAnswer.getIs_support()))
            friendHolder.assist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.has_assist, 0, 0, 0);
        else
            friendHolder.assist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assist, 0, 0, 0);
        // The support button carries the answer so the activity knows which answer is being
        // supported.
        friendHolder.assist.setTag(friendAnswer);
        friendHolder.assist.setOnClickListener(context);
        friendHolder.assist.setText(friendAnswer.getSupport_count());
        friendHolder.content.setText(friendAnswer.getAnswer_content());

        // The original content is shown only when it is non-null and non-empty; otherwise it is
        // GONE and takes no space.
        if (null != friendAnswer.getOriginal_content() && friendAnswer.getOriginal_content().length() != 0) {
            friendHolder.contentBy.setVisibility(View.VISIBLE);
            friendHolder.contentBy.setText(friendAnswer.getOriginal_content());
        } else
            friendHolder.contentBy.setVisibility(View.GONE);

        // Thumbnails are 51 × 51 dp, the same size used for expert answers and dialogue items.
        setPhotosView(friendHolder.photos, friendAnswer.getAnswer_pics(), 51, 51);
        return convertView;
    }

    //专家对话item
    private View getExpertAnswerItem(View convertView, ViewGroup parent, ExpertAnswerItem answerItem) {
        // Binds one message in an expert dialogue. The icon and the bottom spacing depend on
        // whether the item is the first or last in its group.
        ExpertAnswerItemHolder itemHolder;
        if (convertView == null || convertView.getTag() == null) {
            itemHolder = new ExpertAnswerItemHolder();
            convertView = inflater.inflate(R.layout.adapter_question_detail_expert_dialog, parent, false);
            itemHolder.iconImage = (ImageView) convertView.findViewById(R.id.adapter_question_detail_expert_dialog_icon);
            itemHolder.nickname = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_dialog_nickname);
            itemHolder.time = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_dialog_time);
            itemHolder.content = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_dialog_content);
            itemHolder.photos = (LinearLayout) convertView.findViewById(R.id.adapter_question_detail_expert_dialog_photos);
            itemHolder.partition = convertView.findViewById(R.id.adapter_question_detail_expert_dialog_partition);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ExpertAnswerItemHolder) convertView.getTag();
        }
        // INVISIBLE, unlike GONE, keeps the icon's space on non-first items.
        if (answerItem.isFirst()) {
            itemHolder.iconImage.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iconImage.setVisibility(View.INVISIBLE);
        }
        itemHolder.nickname.setText(answerItem.getUser_info().getUser_nickname());
        itemHolder.time.setText(answerItem.getAdd_time());
        // Rendered as HTML: the "回复" prefix, then the recipient's nickname and a colon in #FF7B9D,
        // then the message content.
        itemHolder.content.setText(Html.fromHtml("回复<font color='#FF7B9D'>"+ answerItem.getTo_user_info().getUser_nickname() + ":</font>" + answerItem.getContent()));
        setPhotosView(itemHolder.photos, answerItem.getPictures(), 51, 51);
        // The last item hides the separator and gets the 27 dp bottom padding. Both branches set
        // the separator and the padding, so a recycled row never keeps values from its previous
        // item.
        if (answerItem.isLast()) {
            itemHolder.partition.setVisibility(View.GONE);
            convertView.setPadding(defaultSpace, 0, defaultSpace, lastSpace);
        } else {
            itemHolder.partition.setVisibility(View.VISIBLE);
            convertView.setPadding(defaultSpace, 0, defaultSpace, 0);
        }
        // As with net-friend rows, the item goes in the keyed tag for the activity's long-click
        // handler.
        convertView.setTag(R.id.adapter_question_detail_net_friend, answerItem);
        convertView.setOnLongClickListener(context);

        return convertView;
    }

    //专家回复
    private View getExpertAnswer(View convertView, ViewGroup parent, final ExpertAnswer expertAnswer) {
        // Binds an expert answer row: avatar, nickname, optional title, specialities, photos,
        // content, time, support button and a reply button that only the question's owner can use.
        ExpertAnswerHolder answerHolder;
        if (convertView == null || convertView.getTag() == null) {
            answerHolder = new ExpertAnswerHolder();
            convertView = inflater.inflate(R.layout.adapter_question_detail_expert, parent, false);
            answerHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.adapter_question_detail_expert_avatar);
            answerHolder.nickname = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_nickname);
            answerHolder.title = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_title);
            answerHolder.speciality = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_speciality);
            answerHolder.photos = (LinearLayout) convertView.findViewById(R.id.adapter_question_detail_expert_photos);
            answerHolder.content = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_content);
            answerHolder.time = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_time);
            answerHolder.answer = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_answer);
            answerHolder.assist = (TextView) convertView.findViewById(R.id.adapter_question_detail_expert_assist);
            convertView.setTag(answerHolder);

        } else {
            answerHolder = (ExpertAnswerHolder) convertView.getTag();
        }
        // Expert avatars use the smaller 30 dp size.
        ImgUitl.setRoundImageUri(answerHolder.avatar, Uri.parse(expertAnswer.getUser_cover()), imgWidth, imgWidth);
        answerHolder.avatar.setTag(expertAnswer);
        answerHolder.avatar.setOnClickListener(context);
        answerHolder.nickname.setText(expertAnswer.getUser_nickname());
        // The title is shown only when non-null and non-empty; otherwise it is GONE.
        if (null != expertAnswer.getExperttitle() && expertAnswer.getExperttitle().length() > 0) {
            answerHolder.title.setVisibility(View.VISIBLE);
            answerHolder.title.setText(expertAnswer.getExperttitle());
        } else
            answerHolder.title.setVisibility(View.GONE);

        setPhotosView(answerHolder.photos, expertAnswer.getAnswer_pics(), 51, 51);
        // Specialities are joined with "、" after the "擅长领域：" prefix. For example, {"a", "b"}
        // builds "擅长领域：a、b、", and the deleteCharAt below trims it to "擅长领域：a、b".
        if (null != expertAnswer.getField() && expertAnswer.getField().length > 0) {
            StringBuilder builder = new StringBuilder("擅长领域：");
            for (String str : expertAnswer.getField()) {
                builder.append(str).append("、");
            }
            // Removes the separator added after the last field.
            builder.deleteCharAt(builder.length() - 1);
            answerHolder.speciality.setText(builder.toString());
        }
        answerHolder.content.setText(expertAnswer.getAnswer_content());
        answerHolder.time.setText(expertAnswer.getAnswer_addtime());
        if ("1".equals(expertAnswer.getIs_support()))
            answerHolder.assist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.has_assist, 0, 0, 0);
        else
            answerHolder.assist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assist, 0, 0, 0);

        // Reply is enabled only when the logged-in user's id string is non-empty and, parsed as an
        // int, equals the question owner's id. The null and empty checks come first, so parseInt
        // never receives null or "".
        if (AppContext.getUserInfo().getUser_id() != null && AppContext.getUserInfo().getUser_id().length() != 0 &&
                context.getQuestionDetail().getUser_id() == Integer.parseInt(AppContext.getUserInfo().getUser_id())) {
            answerHolder.answer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_btn, 0, 0, 0);
            answerHolder.answer.setText("");
            answerHolder.answer.setOnClickListener(context);
            answerHolder.answer.setTag(expertAnswer);
        } else {
            answerHolder.answer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Other users see the "仅楼主可回复" label, and the listener is cleared so a recycled row
            // cannot still open a reply.
            answerHolder.answer.setText("仅楼主可回复");
            answerHolder.answer.setOnClickListener(null);
        }

        answerHolder.assist.setTag(expertAnswer);
        answerHolder.assist.setOnClickListener(context);
        answerHolder.assist.setText(expertAnswer.getSupport_count());

        // Stores the answer in the same keyed tag the other answer rows use, for the long-click
        // handler.
        convertView.setTag(R.id.adapter_question_detail_net_friend, expertAnswer);
        convertView.setOnLongClickListener(context);
        return convertView;
    }

    /**
     * Replaces the container's children with one image view per URL, each sized from the given dp
     * values. An empty or null array hides the container instead.
     */
    private void setPhotosView(ViewGroup container, String[] urls, int dpWidth, int dpHeight) {
        // Clearing first stops a recycled row's container from keeping an earlier item's
        // thumbnails.
        container.removeAllViews();
        int width = ImgUitl.dip2px(context, dpWidth);
        int height = ImgUitl.dip2px(context, dpHeight);
        if (null != urls && urls.length != 0) {
            container.setVisibility(View.VISIBLE);
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // setMargins takes pixels, so the gap between thumbnails is 10 px, not 10 dp.
                params.setMargins(0, 0, 10, 0);
                simpleDraweeView.setLayoutParams(params);
                ImgUitl.setImageUri(simpleDraweeView, Uri.parse(url), width, height);

                // All thumbnails share one id so the activity's onClick can recognise a photo tap.
                // ScanPhotoBean carries the tapped index i together with the full URL array.
                simpleDraweeView.setId(R.id.adapter_question_detail_photo);
                simpleDraweeView.setTag(new ScanPhotoBean(i, urls));
                simpleDraweeView.setOnClickListener(context);
                container.addView(simpleDraweeView);
            }
        } else
            container.setVisibility(View.GONE);
    }

    /**
     * Caches the views of a related-question row so findViewById runs only when a row is inflated.
     */
    private static class RelatedQuestionHolder {
        SimpleDraweeView avatar;
        TextView nickname;
        TextView time;
        TagCloud tags;
        TextView content;
        TextView comment;
        TextView pv;
    }

    /**
     * View cache for a net-friend answer row; photos is the container that setPhotosView refills.
     */
    private static class NetFriendHolder {
        SimpleDraweeView avatar;
        TextView nickname;
        TextView time;
        TextView assist;
        TextView content;
        TextView contentBy;
        LinearLayout photos;
    }


    /**
     * View cache for an expert answer row, including the reply button that the owner check enables
     * or disables.
     */
    private static class ExpertAnswerHolder {
        SimpleDraweeView avatar;
        TextView nickname;
        TextView title;
        TextView speciality;
        LinearLayout photos;
        TextView content;
        TextView time;
        TextView answer;
        TextView assist;
    }

    /**
     * View cache for an expert dialogue item; partition is the separator that is hidden on the
     * last item.
     */
    private static class ExpertAnswerItemHolder {
        ImageView iconImage;

        TextView nickname;
        TextView time;
        TextView content;
        LinearLayout photos;
        View partition;
    }
}
