/*
 * Shows one expert's profile in a header above a paged list of that expert's questions. The expert
 * id comes from the "id" extra. getExpertDetail fills the header and caches the detail that the
 * avatar and follow clicks depend on. getQuestions appends pages to the list that backs the
 * adapter. follow() toggles the follow state on the server, updates the header locally and posts
 * the changed detail to ExpertListActivity through AppContext.putActivityUpdate. initView must run
 * before initData because the adapter is built with the inflated header view.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotoActivity;
import com.quatalix.component.TagCloud.TagCloud;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.QuestionAdapter;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.ExpertDetail;
import com.brilezo.model.QuestionIntro;
import com.brilezo.model.StatusMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertDetailActivity extends BaseActivity {
    private ImageView backImage;
    private PullToRefreshListView refreshListView;
    private View headerView;
    private SimpleDraweeView avatarImage;
    private ImageView followImage;
    private TextView nicknameText;
    private TextView titleText;
    private TextView yearlyText;
    private TextView mottoText;
    private TagCloud specialityTag;
    private TextView fansText;
    private TextView questionsText;

    /**
     * Null until the first detail response arrives; the avatar and follow handlers return early
     * while it is null.
     */
    private ExpertDetail expertDetail;

    /**
     * Read from the "id" extra and set to 0 when the extra is absent. The value is sent as
     * expert_id in both requests.
     */
    private int userId;
    private List<QuestionIntro> questionIntroList;
    private QuestionAdapter questionAdapter;
    /**
     * Next page number to request. It is reset to 1 on refresh and advanced only after a page
     * returns at least one item.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.activity_expert_detail_back);
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_expert_detail_refresh);
        // The header is inflated without a parent and handed to QuestionAdapter, not added to the
        // list directly.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_expert_detail_header, null);

        avatarImage = (SimpleDraweeView) headerView.findViewById(R.id.activity_expert_detail_header_avatar);
        followImage = (ImageView) headerView.findViewById(R.id.activity_expert_detail_header_follow);
        nicknameText = (TextView) headerView.findViewById(R.id.activity_expert_detail_header_nickname);
        titleText = (TextView) headerView.findViewById(R.id.activity_expert_detail_header_title);
        yearlyText = (TextView) headerView.findViewById(R.id.activity_expert_detail_header_yearly);
        mottoText = (TextView) headerView.findViewById(R.id.activity_expert_detail_header_motto);
        specialityTag = (TagCloud) headerView.findViewById(R.id.activity_expert_detail_header_speciality);
        fansText = (TextView) headerView.findViewById(R.id.activity_expert_detail_header_fans);
        questionsText = (TextView) headerView.findViewById(R.id.activity_expert_detail_header_questions);
    }

    private void initData() {
        userId = getIntent().getIntExtra("id", 0);
        questionIntroList = new ArrayList<>();
        questionAdapter = new QuestionAdapter(this, headerView, questionIntroList, 2);
        refreshListView.setAdapter(questionAdapter);

        // The two requests are enqueued independently, so either response can arrive first.
        getExpertDetail();
        getQuestions(true);
    }

    private void initEvent() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the header and restarts the questions at page 1. A pull-up
                // fetches only the next question page.
                getExpertDetail();
                getQuestions(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestions(false);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions 0 and 1 are the list header and the expert header view
                if ((position - 1) > 0) {
                    Intent intent = new Intent(ExpertDetailActivity.this, QuestionDetailActivity.class);
                    // Two rows come before the questions, so list position 2 maps to
                    // questionIntroList index 0.
                    intent.putExtra("id", questionIntroList.get(position - 2).getQuestion_id());
                    startActivity(intent);
                }

            }
        });

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expertDetail == null)
                    return;
                Intent intent = new Intent(ExpertDetailActivity.this, ScanPhotoActivity.class);
                // Opens the photo viewer in its HTTP mode, using the expert's cover URL.
                intent.putExtra("type", ScanPhotoActivity.Type.HTTP);
                intent.putExtra("url", expertDetail.getUser_cover());
                startActivity(intent);
            }
        });

        followImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
    }

    private void getExpertDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("expert_id", userId);
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        OkHttpUtil.getInstance().post().manageRequest(this).method("user.expertInfo").params(params).syncUI("请求数据中...").build().enqueue(new HttpCallback<CallbackMsg, ExpertDetail>() {
            @Override
            public void onSuccess(ExpertDetail expertDetail) {
                // The detail is cached for follow() and the avatar click, which both read it
                // later.
                ExpertDetailActivity.this.expertDetail = expertDetail;
                avatarImage.setImageURI(Uri.parse(expertDetail.getUser_cover()));
                // is_follow equal to 1 means the current user already follows this expert; any
                // other value shows the not-followed icon.
                if (expertDetail.getIs_follow() == 1) {
                    followImage.setImageResource(R.drawable.expert_follow);
                } else {
                    followImage.setImageResource(R.drawable.expert_no_follow);
                }
                nicknameText.setText(expertDetail.getUser_nickname());
                titleText.setText(expertDetail.getExperttitle());
                yearlyText.setText("从业" + expertDetail.getExperience() + "年以上");
                mottoText.setText(expertDetail.getPersional_sign());
                // Tags are only replaced when the field array is non-empty, so an empty or null
                // array leaves the tags already shown.
                if (expertDetail.getField() != null && expertDetail.getField().length != 0) {
                    specialityTag.setTags(expertDetail.getField());
                }
                // Appending "" makes the int a string. A bare int passed to TextView.setText would
                // be treated as a string resource id.
                fansText.setText(expertDetail.getExpert_follow_count()+"");
                questionsText.setText(expertDetail.getQuestion_count()+"");


            }
        });
    }

    private void getQuestions(final boolean refresh) {
        // A refresh restarts paging from 1, while the list is cleared only once the response
        // brings items.
        if (refresh)
            page = 1;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("expert_id", userId);
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        OkHttpUtil.getInstance().post().manageRequest(this).method("user.expertQuestionList").params(params).build().enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(refreshListView) {
            @Override
            public void onSuccess(List<QuestionIntro> questionIntros) {
                // A null or empty response leaves the list and page untouched, so a refresh that
                // returns nothing keeps the items already shown.
                if (questionIntros != null && questionIntros.size() > 0) {
                    if (refresh) {
                        questionIntroList.clear();
                    }
                    questionIntroList.addAll(questionIntros);
                    page++;
                    questionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void follow() {
        // When mustLogin returns true, the method stops here. The listener reloads the detail
        // after login, so is_follow reflects the logged-in user.
        if (AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                getExpertDetail();
            }
        }))
            return;
        if (AppContext.mustLogin())
            return;
        if (expertDetail == null)
            return;

        final String method;
        // The call depends on the cached state: is_follow 1 sends unfollow, and anything else
        // sends follow.
        if (expertDetail.getIs_follow() == 1)
            method = "user.base.unfollow";
        else
            method = "user.base.follow";

        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        // to_user_id is the user_id from the loaded detail rather than the userId extra.
        params.put("to_user_id", expertDetail.getUser_id());

        OkHttpUtil.getInstance().post().manageRequest(this).syncUI("请求数据中...").params(params).method(method).build().enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
            @Override
            public void onSuccess(StatusMsg statusMsg) {
                if (statusMsg.getSuccess() == 1) {
                    // The toggle is applied locally instead of refetching. For example, 10 fans
                    // become 11 after a follow and 9 after an unfollow.
                    expertDetail.setIs_follow(expertDetail.getIs_follow() == 1 ? 0 : 1);
                    if (expertDetail.getIs_follow() == 1) {
                        followImage.setImageResource(R.drawable.expert_follow);
                        expertDetail.setExpert_follow_count(expertDetail.getExpert_follow_count() + 1);
                    } else {
                        followImage.setImageResource(R.drawable.expert_no_follow);
                        expertDetail.setExpert_follow_count(expertDetail.getExpert_follow_count() - 1);
                    }
                    fansText.setText(expertDetail.getExpert_follow_count() + "");
                    // The changed detail is queued for ExpertListActivity, whose updateData copies
                    // is_follow onto the matching row.
                    AppContext.putActivityUpdate("ExpertListActivity", expertDetail);
                    AppContext.toast(statusMsg.getMessage());
                } else {
                    AppContext.toast(statusMsg.getMessage());
                }
            }
        });
    }
}
