/*
 * Shows a paged inventory list for one branch, with pull-down reload and pull-up load-more into
 * one list with one page counter. The search bar container is hidden. Tapping the hint opens
 * InventorySearchActivity with the branch id, and tapping a row opens InventoryActivity for that
 * row's product. Requests send the user token, branch id, page and empty content as JSON under
 * "data".
 */
package com.brilezo.zhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.brilezo.zhu.adapter.InventoryListAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.Inventory;
import com.brilezo.zhu.model.QueryForm;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryInventoryActivity extends BaseActivity {

    /**
     * Intent extra key for the serialized QueryForm read in onCreate.
     */
    public static final String QUERYFORM = "queryForm";
    @ViewInject(R.id.activity_query_form_listview)
    PullToRefreshListView listView;

    @ViewInject(R.id.activity_query_form_linear_layout)
    private LinearLayout linearLayout;

    @ViewInject(R.id.activity_query_form_hint)
    private TextView hintTextView;

    @ViewInject(R.id.activity_query_form_row_one)
    TextView oneTextView;

    @ViewInject(R.id.activity_query_form_row_two)
    TextView twoTextView;

    @ViewInject(R.id.activity_query_form_row_three)
    TextView threeTextView;

    /**
     * Backing list for inventoryAdapter, changed in place and read by index in the item click
     * handler.
     */
    List<Inventory> inventoryList;

    InventoryListAdapter inventoryAdapter;

    private QueryForm queryForm;

    private String shopId;

    /**
     * Captions chosen by queryForm.getId(), which must be 0 to 3; row 2 has two entries, so the
     * third column is hidden for it.
     */
    private String[][] captions = {{"会员账号","会员姓名","账户余额"}, {"产品名称","品牌","分类"},
            {"产品名称","库存总数"}, {"姓名","手机号","状态"}};

    /**
     * Page sent on the next load-more; it becomes 2 after a successful first-page load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_form_common);
        shopId = getIntent().getStringExtra("branchId");
        queryForm = (QueryForm) getIntent().getSerializableExtra(QUERYFORM);
        // Must run before initView and initEvents, which use the injected fields.
        ViewUtils.inject(this);
        setLeftBtnClick(true);
        setTitleStr(queryForm.getQueryName());
        initView();
        initEvents();
    }



    private void initView(){

        hintTextView.setHint("搜索产品名称、品牌、分类");
        // GONE removes the search bar container from the layout entirely.
        linearLayout.setVisibility(View.GONE);

        oneTextView.setText(captions[queryForm.getId()][0]);
        twoTextView.setText(captions[queryForm.getId()][1]);
        if(captions[queryForm.getId()].length < 3){
            threeTextView.setVisibility(View.GONE);
        }else {
            threeTextView.setText(captions[queryForm.getId()][2]);
        }



        // Created before the first request, because the callbacks fill this list.
        inventoryList = new ArrayList();
        getInventoryList(true);
        inventoryAdapter = new InventoryListAdapter(inventoryList,this);

        // Adds an empty row from the noneview layout ahead of the data rows, which shifts item
        // positions.
        listView.getRefreshableView().addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));

        // BOTH enables both pull-down reload and pull-up load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(inventoryAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (refreshView.isHeaderShown()) {//下拉刷新
                    getInventoryList(true);
                } else {//上拉加载更多
                    getInventoryList(false);
                }
            }
        });


    }

    private void initEvents(){

        // Search happens on its own screen, which gets only the branch id.
        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryInventoryActivity.this, InventorySearchActivity.class);
                intent.putExtra("branchId",shopId);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first two rows of the list are header rows
                if(position - 2 >= 0){
                    Intent intent = new Intent(QueryInventoryActivity.this, InventoryActivity.class);
                    // Example: position 2 is the first data row and maps to inventoryList index 0,
                    // so position 5 maps to index 3.
                    intent.putExtra("productId",inventoryList.get(position - 2).getProduct_id());
                    intent.putExtra("branchId",shopId);
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * addTop true asks for page 1 and replaces inventoryList; false asks for page and appends to
     * it.
     */
    private void getInventoryList(final boolean addTop){
        Map<String,String> paramsMap = new HashMap();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);
        paramsMap.put("page",""+(addTop ? 1 : page));
        paramsMap.put("content","");

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        // The parameter map is sent as a single JSON string under the query key "data".
        map.put("data", gson.toJson(paramsMap));

        final HttpListener httpListener = new HttpListener() {

            Gson gson = new Gson();

            @Override
            public void onFailure(HttpException error, String message) {

                super.onFailure(error, message);
                // The empty view appears only if nothing is listed, so a failed load-more keeps
                // the current rows.
                if (inventoryList.size() == 0) {
                    listView.showNoDataView();
                }

                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                if (inventoryList.size() == 0) {
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();

            }

            @Override
            public void onSuccess(String result) {
                listView.showListView();
                // Called in every callback so the pull indicator always stops.
                listView.onRefreshComplete();

                try {

                    BackMsg<List<Inventory>> backMsg = gson.fromJson(result,
                            new TypeToken<BackMsg<List<Inventory>>>() {
                            }.getType());

                    // Only status 10000 with a non-empty result is applied; otherwise page and the
                    // list stay as they were.
                    if (backMsg.getStatus() != 10000 || backMsg.getResult() == null || backMsg.getResult().size() == 0) {
                        if (inventoryList.size() == 0) {
                            listView.showNoDataView();
                        }
                        return;
                    }
                    // Example: a reload sets page to 2; a load-more at 2 asks for page 2 and on
                    // success sets 3.
                    page = (addTop ? 1 : page) + 1;

                    // Cleared only after a good reply, so a failed reload keeps the old rows.
                    if (addTop) {
                        inventoryList.clear();
                    }

                    inventoryList.addAll(backMsg.getResult());
                    if (inventoryList.size() == 0) {
                        listView.showNoDataView();
                    }

                    inventoryAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    // A parse error is printed and swallowed, leaving the list as it was.
                    ex.printStackTrace();
                }
            }
        };

        HttpRequestFactory.createHttpRequest().HttpGET("AppShopManage/inventory?", map, httpListener, "");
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
