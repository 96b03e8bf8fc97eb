/*
 * Lets the user search one branch's products by keyword, narrowed by a brand and a category picked
 * from a two-group expandable list, and shows the results in a pull-to-refresh list that loads
 * further pages on pull-up. onCreate reads the branch id and injects views; initView then fills
 * both filter groups with two asynchronous lookups and sets up the result list, and initEvents
 * wires the search key, filter picks and item taps. Every search path ends in getProductList,
 * which reads the chosen brand and category ids from titles and the keyword from the text field.
 * The shared page counter and searchGeneration decide which page comes next and which replies
 * still apply, and tapping a result opens ProductActivity for that product.
 */
package com.brilezo.zhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import com.brilezo.view.MyEditText;
import com.brilezo.zhu.adapter.ProductListAdapter;
import com.brilezo.zhu.adapter.ProductSearchAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.Brand;
import com.brilezo.zhu.model.Category;
import com.brilezo.zhu.model.ExpandableTitle;
import com.brilezo.zhu.model.Product;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchActivity extends BaseActivity {
    @ViewInject(R.id.activity_product_search_edit)
    private MyEditText editText;
    @ViewInject(R.id.activity_product_search_expandable_listview)
    private ExpandableListView expandableListView;
    @ViewInject(R.id.activity_product_search_listview)
    private PullToRefreshListView listView;
    private ProductSearchAdapter searchAdatper;

    /**
     * Holds exactly two group headers: index 0 is the brand filter and index 1 the category
     * filter; the id stored on each is sent as brand_id or type_id, and a null id means no filter.
     */
    List<ExpandableTitle> titles;

    private List<Product> productList;
    private ProductListAdapter productListAdapter;
    /**
     * Next page to request on a pull-up load; each successful reply sets it to the requested page
     * plus one.
     */
    private int page = 1;
    /**
     * Raised by every fresh search (addTop), so a reply from an earlier search can be recognised
     * and dropped; a load-more reuses the current value and stays valid until a newer search
     * starts.
     */
    private int searchGeneration = 0;
    /**
     * Filled by getBrandList and getCategoryList; these are the same list objects the search
     * adapter holds, so appending to them and notifying the adapter updates the filter groups.
     */
    private List<Brand> brandList;
    private List<Category> categoryList;
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);

        // The branch id is sent as branch_id in all three requests and passed on to
        // ProductActivity.
        shopId = getIntent().getStringExtra("branchId");
        setLeftBtnClick(true);
        setTitleStr("产品搜索");

        // Views must be injected before initView and initEvents, which use the annotated fields.
        ViewUtils.inject(this);

        initView();

        initEvents();
    }

    private void initView() {
        listView.showListView();
        categoryList = new ArrayList<Category>();
        titles = new ArrayList<>();
        titles.add(new ExpandableTitle("全部品牌"));
        titles.add(new ExpandableTitle("全部分类"));
        brandList = new ArrayList<Brand>();
        categoryList = new ArrayList<Category>();
        searchAdatper = new ProductSearchAdapter(ProductSearchActivity.this, titles, brandList, categoryList);
        expandableListView.setAdapter(searchAdatper);

        getBrandList();
        getCategoryList();

        productList = new ArrayList<>();
        productListAdapter = new ProductListAdapter(productList, this);
        // An empty header row, so the list has header rows ahead of the products; the item click
        // handler relies on this offset.
        listView.getRefreshableView().addHeaderView(View.inflate(this.getApplicationContext(), R.layout.noneview, null));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(productListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and replaces the list; pull-up appends the page
                // stored in page.
                if (refreshView.isHeaderShown()) {
                    getProductList(true, editText.getText().toString().trim());
                } else {
                    getProductList(false, editText.getText().toString().trim());


                }
            }
        });
    }

    private void initEvents() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The addTop call asks for page 1 regardless; the reset keeps page consistent
                    // until the reply arrives.
                    page = 1;
                    getProductList(true, editText.getText().toString().trim());

                }
                // Returning false lets the default IME action handling continue as well.
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // There are only two groups, so expanding one collapses the other and at most one
                // filter list is open.
                for (int i = 0; i < 2; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                expandableListView.collapseGroup(groupPosition);

                // Group 0 lists brands and any other group lists categories; the pick is stored on
                // the matching title so the next request includes it.
                if (groupPosition == 0) {
                    titles.get(groupPosition).setValue(brandList.get(childPosition).getBrand_name());
                    titles.get(groupPosition).setId(brandList.get(childPosition).getBrand_id());
                } else {
                    titles.get(groupPosition).setValue(categoryList.get(childPosition).getType_title());
                    titles.get(groupPosition).setId(categoryList.get(childPosition).getType_id());
                }
                page = 1;
                productListAdapter.notifyDataSetChanged();
                getProductList(true, editText.getText().toString().trim());
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are header rows, so position 2 maps to productList index
                // 0; taps on the headers are ignored.
                if (position - 2 >= 0) {
                    Intent intent = new Intent(ProductSearchActivity.this, ProductActivity.class);
                    intent.putExtra("branchId", shopId);
                    intent.putExtra("productId", productList.get(position - 2).getProduct_id());
                    startActivity(intent);
                }

            }
        });
    }


    private void getProductList(final boolean addTop, String content) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        // A null id becomes an empty string, so the key is still sent with no filter value.
        paramsMap.put("type_id", titles.get(1).getId() == null ? "" : titles.get(1).getId());
        paramsMap.put("brand_id", titles.get(0).getId() == null ? "" : titles.get(0).getId());
        paramsMap.put("content", content);
        paramsMap.put("branch_id", shopId);
        // For example, with page at 3, a refresh asks for page 1 and a pull-up asks for page 3.
        paramsMap.put("page", (addTop ? 1 : page) + "");


        Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        // The whole parameter map is sent as one JSON string under the single key data.
        params.put("data", gson.toJson(paramsMap));
        // Pre-increment gives a fresh search a new number; for instance, a search for a gets 1 and
        // a search for b gets 2, so the late reply for a, still tagged 1, is dropped.
        final int generation = addTop ? ++searchGeneration : searchGeneration;

        HttpListener httpListener = new HttpListener() {
            private Gson gson = new Gson();

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                listView.showListView();
                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                // The no-connection view replaces the list only when nothing has been loaded yet;
                // already shown results stay visible.
                if (productList.size() == 0) {
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String s) {
                // The refresh indicator is stopped before the stale check, so even a dropped reply
                // ends the spinner.
                listView.showListView();
                listView.onRefreshComplete();
                if (generation != searchGeneration) {
                    return;
                }
                try {

                    BackMsg<List<Product>> backMsg = gson.fromJson(s, new TypeToken<BackMsg<List<Product>>>() {
                    }.getType());
                    // Only status 10000 changes the list; any other status, or a parse failure
                    // caught below, leaves list and page as they were.
                    if (backMsg.getStatus() == 10000) {
                        // For example, a successful pull-up for page 3 sets page to 4, and a
                        // successful refresh sets it to 2.
                        page = (addTop ? 1 : page) + 1;
                        if (addTop)
                            productList.clear();
                        if (backMsg.getResult() != null)
                            productList.addAll(backMsg.getResult());
                        productListAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };
        HttpRequestFactory.createHttpRequest().HttpGET("Userlist/search?", params, httpListener, "");

    }


    private void getBrandList() {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("page", "1");
        paramsMap.put("branch_id", shopId);


        Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", gson.toJson(paramsMap));

        HttpListener httpListener = new HttpListener() {
            private Gson gson = new Gson();

            @Override
            public void onSuccess(String s) {

                try {

                    BackMsg<List<Brand>> backMsg = gson.fromJson(s, new TypeToken<BackMsg<List<Brand>>>() {
                    }.getType());
                    if (backMsg.getStatus() == 10000) {
                        // Results are appended, so the group keeps whatever was added earlier; a
                        // null or empty result leaves the brand group unchanged.
                        if (backMsg.getResult() != null && backMsg.getResult().size() != 0) {
                            System.out.println("---------------" + backMsg.getResult().get(0).getBrand_id());
                            brandList.addAll(backMsg.getResult());
                            searchAdatper.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };
        // Only the first page of brands is requested; the reply is handled asynchronously in
        // onSuccess above.
        HttpRequestFactory.createHttpRequest().HttpGET("Userlist/productbrand?", params, httpListener, "");

    }

    private void getCategoryList() {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);
        paramsMap.put("page", "1");

        Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", gson.toJson(paramsMap));

        HttpListener httpListener = new HttpListener() {
            private Gson gson = new Gson();

            @Override
            public void onSuccess(String s) {

                try {

                    BackMsg<List<Category>> backMsg = gson.fromJson(s, new TypeToken<BackMsg<List<Category>>>() {
                    }.getType());
                    if (backMsg.getStatus() == 10000) {
                        // Categories are appended the same way as brands, and an empty or null
                        // result leaves the category group unchanged.
                        if (backMsg.getResult() != null && backMsg.getResult().size() != 0) {
                            System.out.println("---------------" + backMsg.getResult().get(0).getType_id());
                            categoryList.addAll(backMsg.getResult());
                            searchAdatper.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };
        HttpRequestFactory.createHttpRequest().HttpGET("Userlist/productcategory?", params, httpListener, "");

    }

}
