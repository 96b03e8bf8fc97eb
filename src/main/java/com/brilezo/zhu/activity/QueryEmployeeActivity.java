/*
 * Shows a paged list of one branch's employees, with pull-down reload and pull-up load-more, and a
 * separate search mode. Two lists, each with its own adapter, hold the normal and the search
 * results. The searching flag decides which adapter the list view shows and which request the
 * refresh listener sends. Both requests send the user token, branch id, page and text as JSON
 * under "data" to the same endpoint. On success they either replace their list or append to it,
 * then move their own page counter. searchGeneration makes late replies from an earlier search get
 * dropped.
 */
package com.brilezo.zhu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.brilezo.zhu.adapter.EmployeeListAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.Employee;
import com.brilezo.zhu.model.QueryForm;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryEmployeeActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the QueryForm; onCreate reads it and casts it
     * back.
     */
    public static final String QUERYFORM = "queryForm";
    @ViewInject(R.id.activity_query_form_listview)
    private PullToRefreshListView listView;

    @ViewInject(R.id.activity_query_form_linear_layout)
    private LinearLayout linearLayout;

    @ViewInject(R.id.activity_query_form_hint)
    private TextView hintTextView;

    @ViewInject(R.id.activity_query_form_edit)
    private EditText editText;

    @ViewInject(R.id.activity_query_form_btn)
    private ImageView cancelBtn;

    /**
     * True while search results are shown, from a keyboard search until cancel is tapped.
     */
    private boolean searching = false;

    @ViewInject(R.id.activity_query_form_row_one)
    private TextView oneTextView;

    @ViewInject(R.id.activity_query_form_row_two)
    private TextView twoTextView;

    @ViewInject(R.id.activity_query_form_row_three)
    private TextView threeTextView;

    /**
     * Backing list for employeeListAdapter; it is cleared and appended in place, so the adapter
     * sees each change after notifyDataSetChanged.
     */
    private List<Employee> employeeList;

    private EmployeeListAdapter employeeListAdapter;

    private List<Employee> searchList;

    private EmployeeListAdapter searchListAdapter;

    private QueryForm queryForm;

    private String shopId;

    /**
     * Header captions chosen by queryForm.getId(), so the id must be 0 to 3 or the lookup throws
     * ArrayIndexOutOfBoundsException; row 2 has only two entries, which hides the third column.
     */
    private String[][] captions = {{"会员账号","会员姓名","账户余额"}, {"产品名称","品牌","分类"},
            {"产品名称","库存剩余"}, {"姓名","手机号","状态"}};

    /**
     * Page sent on the next load-more; after a successful first-page load it is 2.
     */
    private int page = 1;

    private int searchPage = 1;

    /**
     * Raised on each new search; every search request captures it so that replies to an older
     * query can be told apart.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_form_common);

        shopId = getIntent().getStringExtra("branchId");
        queryForm = (QueryForm) getIntent().getSerializableExtra(QUERYFORM);
        // Must run before initView and initEvents, which use the injected view fields.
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
                // The search bar starts at alpha 0 in initView; tapping the field shows it.
                linearLayout.setAlpha(1.0F);
            }
        });

        // Cancel hides the bar and keyboard, leaves search mode and puts back the normal adapter;
        // employeeList is untouched, so no reload is needed.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setAlpha(0.0F);
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
                searching = false;
                listView.setAdapter(employeeListAdapter);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions fall through.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searching = true;
                    // Old rows are cleared and notified before the request so they vanish at once,
                    // and the page is reset and the generation raised before the send.
                    listView.setAdapter(searchListAdapter);
                    searchList.clear();
                    searchListAdapter.notifyDataSetChanged();
                    searchPage = 1;
                    searchGeneration++;
                    searchEmployee(true,editText.getText().toString());
                }
                // Returning false leaves the action to the default handling as well.
                return false;
            }
        });
    }

    private void initView(){

        hintTextView.setHint("搜索员工姓名、手机号");
        // At alpha 0 the bar is invisible, but it still takes up its space in the layout.
        linearLayout.setAlpha(0.0F);

        oneTextView.setText(captions[queryForm.getId()][0]);
        twoTextView.setText(captions[queryForm.getId()][1]);

        if(captions[queryForm.getId()].length < 3){
            threeTextView.setVisibility(View.GONE);
        }else {
            threeTextView.setText(captions[queryForm.getId()][2]);
        }


        // Created before the first request, because the callbacks read and fill this list.
        employeeList  = new ArrayList();
        getEmployeeList(true);
        employeeListAdapter = new EmployeeListAdapter(employeeList,this);
        //search
        searchList = new ArrayList();
        searchListAdapter = new EmployeeListAdapter(searchList,this);

        // Adds an empty row from the noneview layout ahead of the data rows.
        listView.getRefreshableView().addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));

        // BOTH turns on pull-down (header) and pull-up (footer) refreshing.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(employeeListAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down reloads page 1 of the current mode, and pull-up fetches that mode's
                // next page; search refreshes use the trimmed field text.
                if (refreshView.isHeaderShown()) {//下拉刷新
                    if(searching){
                        searchEmployee(true,editText.getText().toString().trim());
                    }else {
                        getEmployeeList(true);
                    }

                } else {//上拉加载更多
                    if(searching){
                        searchEmployee(false,editText.getText().toString().trim());
                    }else {
                        getEmployeeList(false);
                    }
                }
            }
        });

    }

    /**
     * addTop true asks for page 1 and replaces searchList; false asks for searchPage and appends
     * to it.
     */
    private void searchEmployee(final boolean addTop, String content){
        Map<String,String> paramsMap = new HashMap();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);
        paramsMap.put("page",""+(addTop ? 1 : searchPage));
        paramsMap.put("content",content);

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        // The whole parameter map is sent as one JSON string under the single query key "data".
        map.put("data", gson.toJson(paramsMap));
        // Captured now so the reply can be checked against the searchGeneration current when it
        // arrives.
        final int generation = searchGeneration;

        final HttpListener httpListener = new HttpListener() {

            Gson gson = new Gson();

            @Override
            public void onFailure(HttpException error, String message) {

                super.onFailure(error, message);
                // The empty view appears only when nothing is listed, so a failed load-more keeps
                // the rows already shown.
                if (searchList.size() == 0) {
                    listView.showNoDataView();
                }

                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                if (searchList.size() == 0) {
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();

            }

            @Override
            public void onSuccess(String result) {
                // These run before the generation check, so a stale reply still stops the refresh
                // indicator.
                listView.showListView();
                listView.onRefreshComplete();
                // Example: a search for "a" is sent with generation 1, then "b" with 2; when the
                // reply for "a" arrives, 1 != 2 and it is dropped. Refreshes inside one search
                // keep the same generation.
                if (generation != searchGeneration) {
                    return;
                }

                try {

                    BackMsg<List<Employee>> backMsg = gson.fromJson(result,
                            new TypeToken<BackMsg<List<Employee>>>() {
                            }.getType());

                    // Only status 10000 with a non-empty result is applied; otherwise the list and
                    // searchPage stay as they were, which also ends paging when the server returns
                    // nothing.
                    if (backMsg.getStatus() != 10000 || backMsg.getResult() == null || backMsg.getResult().size() == 0) {
                        if (searchList.size() == 0) {
                            listView.showNoDataView();
                        }
                        return;
                    }
                    // Example: a reload sets searchPage to 2; a load-more from 2 asks for page 2
                    // and on success sets 3.
                    searchPage = (addTop ? 1 : searchPage) + 1;

                    // Cleared only after a good reply, so a failed reload keeps the old rows.
                    if (addTop) {
                        searchList.clear();
                    }

                    searchList.addAll(backMsg.getResult());
                    if (searchList.size() == 0) {
                        listView.showNoDataView();
                    }
                    searchListAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // Same endpoint as getEmployeeList; only the content text and the page counter differ.
        HttpRequestFactory.createHttpRequest().HttpGET("AppShopManage/employeelist?", map, httpListener, "");
    }

    /**
     * Loads the unfiltered list with empty content, using page and employeeList; it has no
     * generation guard.
     */
    private void getEmployeeList(final boolean addTop){
        Map<String,String> paramsMap = new HashMap();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);
        paramsMap.put("page",""+(addTop ? 1 : page));
        paramsMap.put("content","");

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", gson.toJson(paramsMap));

        final HttpListener httpListener = new HttpListener() {

            Gson gson = new Gson();

            @Override
            public void onFailure(HttpException error, String message) {

                super.onFailure(error, message);
                if (employeeList.size() == 0) {
                    listView.showNoDataView();
                }

                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                if (employeeList.size() == 0) {
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();

            }

            @Override
            public void onSuccess(String result) {
                listView.showListView();
                listView.onRefreshComplete();

                try {

                    BackMsg<List<Employee>> backMsg = gson.fromJson(result,
                            new TypeToken<BackMsg<List<Employee>>>() {
                            }.getType());

                    if (backMsg.getStatus() != 10000 || backMsg.getResult() == null || backMsg.getResult().size() == 0) {
                        if (employeeList.size() == 0) {
                            listView.showNoDataView();
                        }
                        return;
                    }
                    // Example: a reload sets page to 2; a load-more at page 3 asks for 3 and on
                    // success sets 4.
                    page = (addTop ? 1 : page) + 1;

                    if (addTop) {
                        employeeList.clear();
                    }

                    employeeList.addAll(backMsg.getResult());
                    if (employeeList.size() == 0) {
                        listView.showNoDataView();
                    }

                    employeeListAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        HttpRequestFactory.createHttpRequest().HttpGET("AppShopManage/employeelist?", map, httpListener, "");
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
