/*
 * Lists a shop's interactive posts under a header showing the owner's avatar, name and signature,
 * for the shop id passed as the intent extra "id". initView builds the header, the adapter and a
 * list that can be pulled in both directions, and intData starts the first load when an id is
 * present. Each pull calls getCommentsList, whose response either replaces the shared listData on
 * pull-down or appends to it on pull-up. The same response also updates the header from the owner
 * info it carries. Tapping the avatar opens that owner's profile page.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.InteractiveAdapter;
import com.brilezo.model.Interactive;
import com.brilezo.model.Interactives_bp;
import com.brilezo.model.UserInfo;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveActivity extends BaseActivity {
    /**
     * Shop id, sent as bp_id. When the intent has no id no first load happens, but later pulls
     * still send requests with this value.
     */
    private String id = "";
    /**
     * The page number is 1-based. It resets to 1 on a successful pull-down and goes up by one on
     * each successful pull-up.
     */
    private int page = 1;
    private InteractiveAdapter adapter = null;
    /**
     * Handed to the adapter and changed in place by getCommentsList, which then calls
     * notifyDataSetChanged. Assigning a new list to this field would not reach the adapter.
     */
    private List<Interactive> listData = null;
    private PullToRefreshListView pullToRefreshListView = null;
    private SimpleDraweeView mHeadCover;
    private TextView mBossName;
    private TextView mBossSign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving);
        initView();
        intData();
    }

    private void initView() {
        setLeftBtnClick(true);
        setTitleStr("商家活动");
        listData = new ArrayList<>();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.servingList_id);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The header is inflated once and passed to the adapter. setHeadView fills its avatar,
        // name and signature views later.
        View header = getLayoutInflater().inflate(R.layout.activity_interactive_head, null);
        header.setLayoutParams(layoutParams);
        mHeadCover = (SimpleDraweeView) header.findViewById(R.id.common_image_images);
        mBossName = (TextView) header.findViewById(R.id.t_headPortrait_name);
        mBossSign = (TextView) header.findViewById(R.id.t_headPortrait_summary);
        adapter = new InteractiveAdapter(getApplicationContext(), header, listData);
        pullToRefreshListView.setAdapter(adapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Asks the list's parents not to intercept touch events, so drags stay with the list.
        pullToRefreshListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommentsList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommentsList(false);
            }
        });
    }

    private void intData() {
        try {
            id = getIntent().getStringExtra("id");
            // Without a shop id no first page is requested; a missing or failing extra read only
            // logs.
            if (!StringUtils.isEmpty(id)) {
                getCommentsList(true);
            }
        } catch (Exception e) {
            LogUtil.e("美粒互动-获取店铺id异常");
        }
    }

    /**
     * The page number moves only when the response arrives successfully.
     */
    private void getCommentsList(boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("bp_id", id);
        // For example, after two successful pull-ups page is 3. A pull-up then asks for 4 and a
        // pull-down asks for 1. A failed request leaves page at 3.
        final int requestPage = isRefresh ? 1 : page + 1;
        params.put("page", requestPage);
        OkHttpUtil.getInstance()
                .post()
                .manageRequest(this).syncUI("加载中...")
                .host(Host.API)
                .method("beauty_parlor.interactive.list")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, Interactives_bp>(pullToRefreshListView) {
                    @Override
                    public void onSuccess(Interactives_bp interactivesBp) {
                        page = requestPage;
                        try {
                            // A pull-down empties the list first, so afterwards it holds only page
                            // 1, even when that page is empty. A pull-up appends, and an empty or
                            // missing page adds nothing.
                            if (isRefresh) {
                                listData.clear();
                                adapter.notifyDataSetChanged();

                            }
                            if (interactivesBp != null) {
                                if (interactivesBp.getBp_interactives() != null && !interactivesBp.getBp_interactives().isEmpty()) {
                                    listData.addAll(interactivesBp.getBp_interactives());
                                }
                                // The header is rewritten from any page whose response carries
                                // owner info, not just the first.
                                if (interactivesBp.getBp_bossinfo() != null) {
                                    setHeadView(interactivesBp.getBp_bossinfo());
                                }

                            }
                        } catch (Exception ex) {
                            // The finally block still runs after this return. So the adapter is
                            // notified and the pull state ends even when handling the response
                            // fails.
                            return;
                        } finally {
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }
    /**
     * Each field is set only when non-null, so a missing value keeps the previous text. The click
     * listener is attached only when a cover is present, and it opens HisDetailsActivity with the
     * owner's id under the userId key that activity reads.
     */
    private void setHeadView(final UserInfo userInfo) {
        if (userInfo.getUser_cover() != null) {
            // The avatar is drawn round at 70 dp square, with the size converted to pixels for
            // this screen.
            ImgUitl.setRoundImageUri(mHeadCover, Uri.parse(userInfo.getUser_cover()), ImgUitl.dip2px(this, 70.0F), ImgUitl.dip2px(this, 70.0F));
            mHeadCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InteractiveActivity.this, HisDetailsActivity.class).putExtra("userId", userInfo.getUser_id()));
                }
            });
        }
        if (userInfo.getUser_nickname() != null) {
            mBossName.setText(userInfo.getUser_nickname());
        }
        if (userInfo.getPersional_sign() != null) {
            mBossSign.setText(userInfo.getPersional_sign());
        }
    }
}
