/*
 * Shows a paged list of a branch's members, with an in-place search that swaps the list over to a
 * second adapter. onCreate reads the branch id and a QueryForm from the Intent. initView then sets
 * the column captions, starts loading page 1 and wires pull-to-refresh, and initEvents wires the
 * search box and the cancel button. Two parallel states exist, memberList/page for the full list
 * and searchList/searchPage for search results, and the searching flag decides which one refresh,
 * paging and row taps act on. searchGeneration lets a new search discard replies to older ones,
 * and tapping a row opens MemberActivity with the branch and customer id.
 */
package com.brilezo.zhu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.zhu.adapter.MemberListAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.Member;
import com.brilezo.zhu.model.QueryForm;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryMemberActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the QueryForm that onCreate reads for the
     * title and the captions row.
     */
    public static final String QUERYFORM = "queryForm";
    @ViewInject(R.id.activity_query_form_btn)
    private ImageView cancelBtn;
    @ViewInject(R.id.activity_query_form_edit)
    private EditText editText;
    @ViewInject(R.id.activity_query_form_listview)
    private PullToRefreshListView listView;
    @ViewInject(R.id.activity_query_form_hint)
    private TextView hintTextView;
    @ViewInject(R.id.activity_query_form_linear_layout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.activity_query_form_row_one)
    private TextView oneTextView;
    @ViewInject(R.id.activity_query_form_row_two)
    private TextView twoTextView;
    @ViewInject(R.id.activity_query_form_row_three)
    private TextView threeTextView;
    /**
     * Column captions indexed by QueryForm id. Row 2 has only two entries, so for id 2 initView
     * hides the third column; an id outside 0 to 3 makes the indexing throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[][] captions = {{"会员账号", "会员姓名", "账户余额"}, {"产品名称", "品牌", "分类"}, {"产品名称", "库存总量"}, {"姓名", "手机号", "状态"}};
    private String shopId;
    private QueryForm queryForm;
    private List<Member> memberList;
    private MemberListAdapter memberListAdapter;
    private List<Member> searchList;
    private MemberListAdapter searchListAdapter;
    /**
     * Next full-list page a pull-up asks for. It only moves after a non-empty successful reply, so
     * it stays 1 until page 1 has loaded.
     */
    private int page = 1;
    /**
     * Next search page a pull-up asks for while searching; it is reset to 1 each time a new search
     * is submitted.
     */
    private int searchPage = 1;
    /**
     * Bumped on each submitted search. Every search request captures the value it was sent with,
     * and its success handler drops the reply if the value has moved on since.
     */
    private int searchGeneration = 0;
    /**
     * True while search results are shown; refresh, paging and row taps all branch on it to pick
     * the search list or the full list.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_form_common);
        // Sent as branch_id in every request and forwarded to MemberActivity on a row tap.
        shopId = getIntent().getStringExtra("branchId");
        queryForm = (QueryForm) getIntent().getSerializableExtra(QUERYFORM);
        // Must follow setContentView because the annotated views are looked up in that layout;
        // initView and initEvents use the injected fields, so they run after it.
        ViewUtils.inject(this);
        setLeftBtnClick(true);
        setTitleStr(queryForm.getQueryName());
        initView();
        initEvents();
    }

    private void initEvents() {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box reveals the search header again by alpha alone, without changing
                // its visibility.
                linearLayout.setAlpha(1.0f);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setAlpha(0.0f);
                //收软键盘
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
                // Leaving search returns to the full-list adapter; searchList keeps its rows until
                // the next search clears them.
                searching = false;
                listView.setAdapter(memberListAdapter);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searching = true;
                    listView.setAdapter(searchListAdapter);
                    // Old results are cleared before the request goes out, so the previous query's
                    // rows are not shown while the new reply is pending.
                    searchList.clear();
                    searchListAdapter.notifyDataSetChanged();
                    searchPage = 1;
                    // Bumped before sending, so any reply still pending from an earlier query
                    // fails the generation check in onSuccess.
                    searchGeneration++;
                    searchMembers(true, editText.getText().toString().trim());
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });
    }

    private void initView() {
        //默认是会员列表
        hintTextView.setHint("搜索会员姓名、手机号");
        // The search header starts invisible; the edit box click and the cancel button toggle its
        // alpha.
        linearLayout.setAlpha(0.0f);
        oneTextView.setText(captions[queryForm.getId()][0]);
        twoTextView.setText(captions[queryForm.getId()][1]);
        if (captions[queryForm.getId()].length < 3) {
            threeTextView.setVisibility(View.GONE);
        } else {
            threeTextView.setText(captions[queryForm.getId()][2]);
        }

        memberList = new ArrayList<>();
        // The request is issued before the adapter exists. The adapter then wraps this same
        // memberList instance, so rows added to it later are what the adapter shows.
        getMemberList(true);
        memberListAdapter = new MemberListAdapter(memberList, this);
        searchList = new ArrayList<>();
        searchListAdapter = new MemberListAdapter(searchList, this);
        // An empty header view; the item click handler below treats positions 0 and 1 as non-data
        // positions.
        listView.getRefreshableView().addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));
        // BOTH enables pulling down, which reloads page 1, and pulling up, which appends the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(memberListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull reloads from page 1 and replaces the rows; a footer pull appends
                // the next page. Either way the text now in the box is used, not the text of the
                // last submitted search.
                if (refreshView.isHeaderShown()) {
                    if (searching) {
                        searchMembers(true, editText.getText().toString().trim());
                    } else {
                        getMemberList(true);
                    }
                } else {
                    if (searching) {
                        searchMembers(false, editText.getText().toString().trim());
                    } else {
                        getMemberList(false);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data rows start at position 2, so position 2 maps to index 0, position 5 to
                // index 3. The list used is the one the searching flag selects, matching the
                // adapter in place.
                if (position - 2 >= 0) {
                    Intent intent = new Intent(QueryMemberActivity.this, MemberActivity.class);
                    intent.putExtra("branchId", shopId);
                    intent.putExtra("customerId", (searching ? searchList : memberList).get(position - 2).getCustomer_id());
                    startActivity(intent);
                }
            }
        });
    }

    //查询会员
    private void searchMembers(final boolean reset, String content) {
        // Requests page searchPage (1 for reset) of members matching content in this branch. reset
        // replaces the current results instead of appending.
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The parameters are JSON-encoded and sent as a single "data" value.
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("content", content);
        paramsMap.put("branch_id", shopId);
        // A reset always asks for page 1, whatever searchPage holds.
        paramsMap.put("page", "" + (reset ? 1 : searchPage));
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", gson.toJson(paramsMap));
        System.out.println(gson.toJson(paramsMap));
        // Snapshot of the generation this request belongs to, compared in onSuccess.
        final int generation = searchGeneration;
        HttpListener httpListener = new HttpListener() {
            Gson gson = new Gson();

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                // On failure the spinner stops and the rows already loaded stay as they are.
                listView.showListView();
                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                // The no-connection view replaces the list only when nothing is loaded, so
                // existing results stay visible.
                if(searchList.size() == 0){
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                // The refresh indicator is ended before the stale check, so a discarded reply
                // still finishes the pull gesture.
                listView.showListView();
                listView.onRefreshComplete();
                // Example: "ab" is searched with generation 1, then "abc" with 2. When the reply
                // for "ab" arrives it sees 1 != 2 and returns without touching searchList.
                if (generation != searchGeneration) {
                    return;
                }
                try {
                    BackMsg<List<Member>> backMsg = gson.fromJson(result, new TypeToken<BackMsg<List<Member>>>(){}.getType());
                    // Only status 10000 is accepted. Any other status, or a null or empty result,
                    // leaves the rows and searchPage unchanged, so pulling up past the last page
                    // adds nothing.
                    if (backMsg.getStatus() == 10000) {
                        if (backMsg.getResult() != null) {
                            if (backMsg.getResult().size() != 0) {
                                // After a reset reply searchPage becomes 2; the next pull-up
                                // requests 2 and, if rows come back, sets it to 3.
                                searchPage = (reset ? 1 : searchPage) + 1;
                                if (reset) {
                                    searchList.clear();
                                }
                                searchList.addAll(backMsg.getResult());
                                searchListAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Exception e) {
                    // A parse error is only printed; the list and page counter stay as they were.
                    e.printStackTrace();
                }
            }
        };
        HttpRequestFactory.createHttpRequest().HttpGET("Userlist/userlistss?", map, httpListener, "");
    }

    //获取会员列表
    private void getMemberList(final boolean reset) {
        // Requests page `page` (1 for reset) of the branch's full member list. reset replaces the
        // rows instead of appending. Paging and error handling match searchMembers.
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Same request shape as the search without "content". There is no generation check here,
        // so every successful reply is applied.
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);
        paramsMap.put("page", "" + (reset ? 1 : page));
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", gson.toJson(paramsMap));
        System.out.println(gson.toJson(paramsMap));
        HttpListener httpListener = new HttpListener() {
            Gson gson = new Gson();

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                listView.showListView();
                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                // As in the search, the no-connection view appears only when no members are
                // loaded.
                if(memberList.size() == 0){
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                listView.showListView();
                listView.onRefreshComplete();
                try {
                    BackMsg<List<Member>> backMsg = gson.fromJson(result, new TypeToken<BackMsg<List<Member>>>(){}.getType());
                    if (backMsg.getStatus() == 10000) {
                        if (backMsg.getResult() != null) {
                            if (backMsg.getResult().size() != 0) {
                                // Example: a reset reply sets page to 2; a pull-up then requests
                                // page 2, and a non-empty reply moves page to 3.
                                page = (reset ? 1 : page) + 1;
                                if (reset) {
                                    memberList.clear();
                                }
                                memberList.addAll(backMsg.getResult());
                                memberListAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The full list uses its own endpoint, separate from the search endpoint.
        HttpRequestFactory.createHttpRequest().HttpGET("Userlist/userlist?", map, httpListener, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
