/*
 * Shows a paged question list in a pull-to-refresh list that can be pulled from both ends: pulling
 * down reloads page 1 and pulling up fetches the next page. getAnswersList posts a search.question
 * request with the current order and page. Its callback replaces or appends the results, keeps
 * mPage pointing at the next page, and picks the list, empty, failure or no-connection view.
 * Choosing a sort reloads from page 1, and the static onResumeRefresh flag forces the same reload
 * the next time the fragment resumes.
 */
package com.brilezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.actvity.AnswerDetailsActivity;
import com.brilezo.adapter.AnswersListAdapter;
import com.brilezo.business.Answers;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问答（底部第3个TAB）：问题列表，标题栏右边可选排序方式（最新/最热）
 */
public class AnswersFragment extends BaseFragment {

    /**
     * Used both as the visible title and as the name returned by getFragmentName.
     */
    public static final String TAG = "问答";

    /**
     * 发布问题、修改昵称或头像后置为true，下次显示时重新加载
     */
    public static boolean onResumeRefresh = false;

    @ViewInject(R.id.head_title)
    private TextView titleTextView;
    /** 排序方式按钮 */
    @ViewInject(R.id.answers_type)
    private TextView typeTextView;
    /** 排序方式面板 */
    @ViewInject(R.id.answers_type_panel)
    private View typePanel;
    @ViewInject(R.id.answers_list)
    private PullToRefreshListView pullToListView;

    private AnswersListAdapter listAdapter;
    private List<Answers> mResultData;
    /**
     * Sort key sent as the order parameter; this class assigns only "new" and "hot", starting with
     * "new".
     */
    private String order = "new";
    /**
     * Page to request on the next load-more. It is reset to 1 and then advanced past each page
     * that returns items, e.g. after a refresh that returns items it becomes 2.
     */
    private int mPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answers, container, false);
        ViewUtils.inject(this, view);
        titleTextView.setText(TAG);
        // mResultData must exist before the adapter and before the first load, since every
        // callback reads its size.
        mResultData = new ArrayList<Answers>();
        listAdapter = new AnswersListAdapter(getActivity(), mResultData,
                new xUtilsImageLoader(getActivity().getApplicationContext(), R.drawable.android_default_head, R.drawable.android_default_head));
        pullToListView.setAdapter(listAdapter);
        // BOTH enables pulls from top and bottom; onRefresh tells them apart with isHeaderShown,
        // which is true for a top pull and makes that load a refresh.
        pullToListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getAnswersList(refreshView.isHeaderShown());
            }
        });
        // The initial load is a refresh, so it asks for page 1 and replaces the list.
        getAnswersList(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onResumeRefresh) {
            // The flag is cleared before loading, so a later resume does not reload again unless
            // the flag is set anew.
            onResumeRefresh = false;
            getAnswersList(true);
        }
    }

    /**
     * Returns false before onCreateView has injected the panel, because typePanel is still null
     * then.
     */
    public boolean isShowAnswersType() {
        return typePanel != null && typePanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike isShowAnswersType, this does not guard against null, so it needs the view already
     * created.
     */
    public void dissmissAnswersType() {
        typePanel.setVisibility(View.GONE);
    }

    @OnClick({R.id.answers_type, R.id.answers_type_new, R.id.answers_type_hot})
    public void onTypeClick(View v) {
        switch (v.getId()) {
            case R.id.answers_type:
                // The sort button only toggles the panel and returns, so it neither changes order
                // nor reloads.
                typePanel.setVisibility(isShowAnswersType() ? View.GONE : View.VISIBLE);
                return;
            case R.id.answers_type_new:
                order = "new";
                break;
            case R.id.answers_type_hot:
                order = "hot";
                break;
        }
        // The cast requires both option views to be TextViews. Their label is copied onto the sort
        // button, then the panel is hidden and the list reloads from page 1 with the new order.
        typeTextView.setText(((TextView) v).getText());
        dissmissAnswersType();
        getAnswersList(true);
    }

    @OnItemClick(R.id.answers_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list's header rows, so the header count is subtracted to index
        // mResultData; e.g. with one header, position 3 maps to item 2.
        int size = pullToListView.getRefreshableView().getHeaderViewsCount();
        startActivity(new Intent(getActivity(), AnswerDetailsActivity.class).putExtra("id", mResultData.get(position - size).getQuestion_id()));
    }

    private void getAnswersList(final boolean isRefresh) {
        Map<String, Object> map = new HashMap<String, Object>();
        // keyword is always empty here, so only order and page vary between requests.
        map.put("keyword", "");
        map.put("order", order);
        // A refresh always asks for page 1, whatever mPage holds; a load-more asks for mPage.
        map.put("page", isRefresh ? 1 : mPage);
        // The host activity must be a BaseActivity for this cast; the map is sent as JSON under
        // the search.question method.
        AppContext.getHtmlUitls().xUtils((BaseActivity) getActivity(), HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("search.question", JsonUtil.toJson(map), ""), null, new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onError(String msg) {
                        // onRefreshComplete comes first in each of the three callbacks, so the
                        // pull indicator stops whatever the outcome.
                        pullToListView.onRefreshComplete();
                        // With nothing loaded yet, the failure view replaces the list; with items
                        // already shown, the list stays and msg is toasted.
                        if (mResultData.size() == 0) {
                            pullToListView.showLoadFailView(msg);
                        } else {
                            toast(msg);
                        }
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        pullToListView.onRefreshComplete();
                        try {
                            // A missing result key or unparsable JSON throws into the catch, which
                            // toasts a network error and leaves the items and mPage unchanged.
                            List<Answers> list = JsonUtil.fromJson(json.getString("result"), new TypeToken<List<Answers>>() {
                            }.getType());
                            if (list != null && !list.isEmpty()) {
                                // Old items are cleared and mPage is reset only here, after a
                                // non-empty reply, so a refresh that errors or fails to parse
                                // keeps the old list.
                                if (isRefresh) {
                                    mResultData.clear();
                                    mPage = 1;
                                }
                                mResultData.addAll(list);
                                // mPage advances only after items arrive, so an empty load-more
                                // asks for the same page again next time.
                                mPage++;
                                pullToListView.showListView();
                            } else if (mResultData.size() == 0 || isRefresh) {
                                mResultData.clear();
                                mPage = 1;
                                pullToListView.showNoDataView();
                            }
                            // Runs on every path that does not throw, so the adapter sees any
                            // clear or addAll.
                            listAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            toast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onNoConn() {
                        pullToListView.onRefreshComplete();
                        // Unlike onError, this calls showNoConnView however many items are already
                        // loaded.
                        pullToListView.showNoConnView();
                    }
                });
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
