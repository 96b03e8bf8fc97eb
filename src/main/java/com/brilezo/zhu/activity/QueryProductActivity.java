/*
 * Shows a paged, pull-to-refresh list of a branch's products and hands searching off to
 * ProductSearchActivity. onCreate reads the branch id and QueryForm from the Intent and injects
 * the views. initView then sets the captions, starts loading page 1 and wires pull-to-refresh,
 * while initEvent wires the search hint and row taps. getProductList keeps page and productList in
 * step: a pull-down reloads page 1 and replaces the rows, and a pull-up appends the next page.
 * Tapping a row opens ProductActivity with the branch and product id.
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
import com.brilezo.zhu.adapter.ProductListAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.Product;
import com.brilezo.zhu.model.QueryForm;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品查询
 */
public class QueryProductActivity extends BaseActivity {

    /**
     * Intent extra key for the QueryForm whose name becomes the title and whose id picks the
     * caption row.
     */
    public static final String QUERYFORM = "queryForm";
    @ViewInject(R.id.activity_query_form_listview)
    PullToRefreshListView listView;
    @ViewInject(R.id.activity_query_form_hint)
    private TextView hintTextView;
    @ViewInject(R.id.activity_query_form_linear_layout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.activity_query_form_row_one)
    TextView oneTextView;
    @ViewInject(R.id.activity_query_form_row_two)
    TextView twoTextView;
    @ViewInject(R.id.activity_query_form_row_three)
    TextView threeTextView;
    private String shopId;
    private QueryForm queryForm;
    List<Product> productList;
    ProductListAdapter productListAdapter;
    /**
     * Next page a pull-up requests; it advances only after a non-empty successful reply.
     */
    private int page = 1;

    /**
     * Caption rows indexed by QueryForm id; row 2 has two entries, so its third column is hidden
     * in initView.
     */
    private String[][] captions = {{"会员账号", "会员姓名", "账户余额"}, {"产品名称", "品牌", "分类"}, {"产品名称", "库存总量"}, {"姓名", "手机号", "状态"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_form_common);
        shopId = getIntent().getStringExtra("branchId");
        queryForm = (QueryForm) getIntent().getSerializableExtra(QUERYFORM);
        // Runs after setContentView so the annotated fields resolve against this layout before
        // initView uses them.
        ViewUtils.inject(this);
        setLeftBtnClick(true);
        setTitleStr(queryForm.getQueryName());
        initView();
        initEvent();
    }

    private void initView() {
        hintTextView.setHint("搜索产品名称、品牌、分类");
        // The in-place search header is removed entirely here; searching happens in
        // ProductSearchActivity instead.
        linearLayout.setVisibility(View.GONE);
        oneTextView.setText(captions[queryForm.getId()][0]);
        twoTextView.setText(captions[queryForm.getId()][1]);
        if (captions[queryForm.getId()].length < 3) {
            threeTextView.setVisibility(View.GONE);
        } else {
            threeTextView.setText(captions[queryForm.getId()][2]);
        }

        productList = new ArrayList<>();
        // Loading starts before the adapter is built; the adapter wraps this same productList, so
        // the rows added later show through it.
        getProductList(true);
        productListAdapter = new ProductListAdapter(productList, this);
        // Empty header view; together with the list's own leading position it makes row taps start
        // at position 2.
        listView.getRefreshableView().addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(productListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Header pull means reload from page 1 and replace; footer pull means fetch the
                // next page and append.
                if (refreshView.isHeaderShown()) {
                    getProductList(true);
                } else {
                    getProductList(false);
                }
            }
        });
    }

    private void initEvent() {
        // Tapping the hint opens the separate search screen, passing only the branch id.
        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryProductActivity.this, ProductSearchActivity.class);
                intent.putExtra("branchId", shopId);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 maps to productList index 0; lower positions are header positions and
                // are ignored.
                if (position - 2 >= 0) {
                    Intent intent = new Intent(QueryProductActivity.this, ProductActivity.class);
                    intent.putExtra("branchId", shopId);
                    intent.putExtra("productId", productList.get(position - 2).getProduct_id());
                    startActivity(intent);
                }
            }
        });
    }

    //获取产品列表
    private void getProductList(final boolean reset) {
        // Requests page `page` (1 for reset) of the branch's products. reset replaces the rows
        // instead of appending.
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The parameters are JSON-encoded into one "data" value for the GET request.
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);
        // A reset always asks for page 1 regardless of the counter.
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
                // The no-connection view is shown only when no products are loaded; otherwise the
                // current rows stay.
                if(productList.size() == 0){
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                // The list is restored and the spinner stopped before parsing, so a bad or empty
                // reply still ends the pull gesture.
                listView.showListView();
                listView.onRefreshComplete();
                try {
                    BackMsg<List<Product>> backMsg = gson.fromJson(result, new TypeToken<BackMsg<List<Product>>>() {
                    }.getType());
                    // Only status 10000 is applied. Another status, a null result or an empty page
                    // leaves the rows and page untouched.
                    if (backMsg.getStatus() == 10000) {
                        if (backMsg.getResult() != null) {
                            if (backMsg.getResult().size() != 0) {
                                // Example: after a reset reply page is 2; a pull-up requests 2 and
                                // a non-empty reply sets it to 3.
                                page = (reset ? 1 : page) + 1;
                                if (reset) {
                                    productList.clear();
                                }
                                productList.addAll(backMsg.getResult());
                                productListAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // No generation check exists here, so every successful reply is applied in arrival order.
        HttpRequestFactory.createHttpRequest().HttpGET("Userlist/producturl?", map, httpListener, "");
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
