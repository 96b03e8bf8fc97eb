/*
 * Shows one activity's details and its paged replies inside a pull-to-refresh scroll view, with a
 * reply box below. The activity id and type come from the launching intent. On start the intro
 * call fills the web content, counts and viewer avatars, and the reply list loads from page 1.
 * Posting a reply raises a local counter, hands type and count to AppContext under the
 * "ActivitysActivity" key, raises the shown comment count and reloads the replies. Pulling down
 * reloads the web content and the first reply page; pulling up loads the next page.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.ActivitiesDetailsAdapter;
import com.brilezo.model.Activities;
import com.brilezo.model.ActivitiesReply;
import com.brilezo.business.Share;
import com.brilezo.model.UserCover;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;
import com.brilezo.view.CommonListView;
import com.brilezo.view.CommonWebView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitysDetailActivity extends BaseActivity {

    private PullToRefreshScrollView mPullToRefreshScroolView;
    private TextView mReplyEnter;
    private EditText mReplyContent;
    private CommonWebView webView = null;
    /**
     * url, description and title are set only by the intro response. initData reads them, so any
     * call before that response works with the empty defaults and a null title.
     */
    private String url = "";
    private String description = "";
    private String id = "";
    private int type = 0;
    private String title;
    /**
     * One map reused for every reply; each successful post overwrites its "type" and "num" entries
     * in the same object.
     */
    private Map<String, Integer> maps = null;

    private View mView;
    private TextView mCommentNum;
    private TextView mReadNum;
    private LinearLayout mBeautyWrap;
    private LinearLayout mBeautyCover;
    private CommonListView mActivityReply;
    private TextView noReply;

    private List<ActivitiesReply> activitiesReplieList;
    private ActivitiesDetailsAdapter adapter;

    /**
     * Replies posted successfully on this screen so far. It is sent back as "num", so the list
     * screen gets the total added during this visit.
     */
    private int num = 0;
    /**
     * Last loaded reply page; getReplyList reads it only for load-more and resets it to 1 on
     * refresh.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitys_detail);
        initView();
    }

    private void initView() {
        setLeftBtnClick(true);
        setTitleStr("活动详情");
        maps = new HashMap<String, Integer>();
        mPullToRefreshScroolView = (PullToRefreshScrollView) findViewById(R.id.activity_activities_details_scroll);
        mReplyEnter = (TextView) findViewById(R.id.activity_activities_details_tv_reply);
        mReplyContent = (EditText) findViewById(R.id.activity_question_detail_et_answer);
        // The middle section is inflated without a parent and then added as the scroll view's
        // content, so every lookup of its child views goes through mView.
        mView = getLayoutInflater().inflate(R.layout.activity_activities_details_middle, null);
        mReplyEnter.setOnClickListener(click);
        webView = (CommonWebView) mView.findViewById(R.id.activity_activities_details_middle_webview);
        mCommentNum = (TextView) mView.findViewById(R.id.activity_activities_details_middle_tv_comment);
        mReadNum = (TextView) mView.findViewById(R.id.activity_activities_details_middle_tv_read);
        mBeautyWrap = (LinearLayout) mView.findViewById(R.id.activity_activities_details_middle_rr_beauty_wrgp);
        mBeautyCover = (LinearLayout) mView.findViewById(R.id.activity_activities_details_middle_ll_header_reads);
        mActivityReply = (CommonListView) mView.findViewById(R.id.activity_activities_details_middle_clv_activity_reply);
        noReply = (TextView) mView.findViewById(R.id.activity_activities_details_middle_tv_no_reply);
        mPullToRefreshScroolView.addView(mView);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);

        activitiesReplieList = new ArrayList<ActivitiesReply>();
        adapter = new ActivitiesDetailsAdapter(this, activitiesReplieList);
        mActivityReply.setAdapter(adapter);
        setPullScoll();
        // The extras are read before either request because both requests send id. If an extra is
        // absent, getStringExtra gives null and getIntExtra gives the default 0.
        try {
            id = getIntent().getStringExtra("id");
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {

        }
        // Both requests go out together. Their callbacks update different views, so either may
        // finish first.
        getuserViewsList();
        getReplyList(true);
        CommonUtils.hideSoftInput(this);
    }

    /**
     * Login is checked first, then non-blank text, then the network, so a logged-out user who taps
     * with an empty box is sent to login rather than shown the empty-reply toast.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppContext.isLogin()) {
                startActivity(new Intent(ActivitysDetailActivity.this, LoginActivity.class));
            } else if (mReplyContent.getText().toString().trim().length() > 0) {
                if (!isNetworkConnected()) {
                    toast(getStr(R.string.network_error));
                } else {
                    addReply();
                }
            } else {
                toast("回复内容不能为空");
            }
        }
    };

    private void addReply() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("user_id", AppContext.getUserInfo().getUser_id());
        map.put("content", mReplyContent.getText().toString().trim());
        OkHttpUtil.getInstance()
                .post()
                .host(Host.API)
                .method("user.activity.comments")
                .manageRequest(this)
                .syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, ActivitiesReply>() {
                    @Override
                    public void onSuccess(ActivitiesReply activitiesReply) {
                        try {
                            // Counts only replies the server accepted. The count is handed over
                            // before the screen's own updates, so the list screen gets it even if
                            // a later step throws.
                            num++;

                            maps.put("type", type);
                            maps.put("num", num);
                            // The "type" sent is the extra received on launch (1 or 2), which
                            // ActivitysActivity.updateData uses to choose the list to redraw.
                            AppContext.putActivityUpdate("ActivitysActivity", maps);
                            CommonUtils.hideSoftInput(ActivitysDetailActivity.this);
                            mReplyContent.setText("");
                            // The shown count is parsed and raised locally rather than fetched
                            // again, so "7" becomes "8". If the text is not a number, parseInt
                            // throws into the empty catch and the toast and reload do not run,
                            // though the steps above already have.
                            mCommentNum.setText(Integer.parseInt(mCommentNum.getText().toString()) + 1 + "");
                            toast("回复成功");
                            // Reloading from page 1 brings in the new reply and, through the
                            // refresh path, restores both pull directions.
                            getReplyList(true);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    private void initData() {
        // Order of choice: a non-empty url is loaded directly; with no url the description is
        // rendered as HTML with no base URL; with neither, url is loaded as it is.
        if (isEmpty(url)) {
            if (!isEmpty(description)) {
                webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
                LogUtil.e("...初始化数据...3#####." + description);
            } else {
                webView.loadUrl(url);
                LogUtil.e("...初始化数据...2." + url);
            }
        } else {
            webView.loadUrl(url);
            LogUtil.e("...初始化数据...1." + url);
        }
        LogUtil.e("...初始化数据..." + url);
        // The share entry is rebuilt on every call, from the title in the intro response and the
        // preview link with id appended.
        setTitleShare(true, new Share(getStr(R.string.app_name) + "--活动详情",
                title,
                getStr(R.string.share_default_img),
                getStr(R.string.share_activityPreview_url) + id));
    }

    private void setPullScoll() {
        mPullToRefreshScroolView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScroolView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the web content from the stored url and description without
                // calling the intro again, so the counts and avatars stay as first loaded.
                initData();
                getReplyList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getReplyList(false);
            }
        });
    }

    /**
     * A load-more asks for the next page, and the page counter takes it only once it arrives. An
     * empty result steps it back and limits the view to pull-down. A refresh restores both
     * directions. For example, after page 2 a pull-up asks for 3; if 3 is empty, page returns to 2
     * and pull-up stops until the next refresh.
     */
    private void getReplyList(final boolean isRefresh) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        final int requestPage = isRefresh ? 1 : page + 1;
        map.put("page", requestPage);
        OkHttpUtil.getInstance()
                .post()
                .host(Host.API)
                .method("user.activity.getcomments")
                .manageRequest(this)
                .syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<ActivitiesReply>>(mPullToRefreshScroolView) {
                    @Override
                    public void onSuccess(List<ActivitiesReply> activitiesReplies) {
                        // Set before the contents are checked; the step back below undoes it for
                        // an empty load-more page.
                        page = requestPage;
                        try {
                            if (isRefresh) {
                                activitiesReplieList.clear();
                                adapter.notifyDataSetChanged();
                                // Restores pull-up, which an earlier empty load-more page may have
                                // turned off.
                                mPullToRefreshScroolView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            if (!isRefresh) {
                                if (activitiesReplies.isEmpty()) {
                                    page--;
                                    mPullToRefreshScroolView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                            activitiesReplieList.addAll(activitiesReplies);
                        } catch (Exception e) {
                            LogUtil.e("....catch....");
                        } finally {
                            // Runs after every successful response: the no-reply label shows
                            // whenever the list is still empty, including an empty first page.
                            if (activitiesReplieList == null || activitiesReplieList.isEmpty()) {
                                noReply.setVisibility(View.VISIBLE);
                            } else {
                                noReply.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullToRefreshScroolView.onRefreshComplete();
                        }
                    }
                });
    }

    private void getuserViewsList() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("user_id", AppContext.getUserInfo().getUser_id());
        OkHttpUtil.getInstance()
                .post()
                .host(Host.API)
                .method("user.activity.intro")
                .manageRequest(this)
                .syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, Activities>() {
                    @Override
                    public void onSuccess(Activities activities) {
                        try {
                            // If any step here throws, for example isEmpty on a null viewer list,
                            // the empty catch leaves the rest of the screen untouched.
                            url = activities.getOut_link();
                            description = activities.getActivity_intro();
                            title = activities.getTitle();
                            // Called only after the three fields are set, so the first page load
                            // and the share entry use the response values.
                            initData();
                            mCommentNum.setText(activities.getComments() + "");
                            mReadNum.setText(activities.getViews() + "");
                            if (activities.getUser_views_list().isEmpty()) {
                                mBeautyWrap.setVisibility(View.GONE);
                            } else {
                                // 25dp is converted to pixels for the avatar size, while the 12
                                // side margins are raw pixels because setMargins takes pixels.
                                int mWidth = ImgUitl.dip2px(ActivitysDetailActivity.this, 25.0F);
                                for (UserCover userCover : activities.getUser_views_list()) {
                                    SimpleDraweeView draweeView = new SimpleDraweeView(ActivitysDetailActivity.this);
                                    LinearLayout.LayoutParams layoutParams =
                                            new LinearLayout.LayoutParams(mWidth, mWidth);
                                    layoutParams.setMargins(12, 0, 12, 0);
                                    draweeView.setLayoutParams(layoutParams);
                                    ImgUitl.setRoundImageUri(draweeView,
                                            Uri.parse(userCover.getUser_cover()),
                                            mWidth,
                                            mWidth);
                                    // Avatars are appended without clearing mBeautyCover; the
                                    // intro is requested only from initView, so each viewer in the
                                    // response is added once.
                                    mBeautyCover.addView(draweeView);
                                    mBeautyWrap.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the sharing SDK so that a share started from the title-bar
        // button can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
